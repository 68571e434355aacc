/*
 * Lists the relatives bound to this account in a grid and lets the user unbind them through a
 * confirm popup. init sends message 96 and builds the adapter over mBindingDeviceList. Replies to
 * 96 or 97 with state 1 replace the contents of that list. Tapping a cell adds its relative_qid to
 * mUnBindingList and shows the popup. The yes button sends that list with message 97, the no
 * button discards it, and both close the popup.
 */
package com.welrovo.qfamily.ui.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.welrovo.qfamily.AppRunningInfo;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.kit.ToolKit;
import com.welrovo.qfamily.service.ServerMessage;
import com.welrovo.qfamily.service.ServerOfQFamily;
import com.welrovo.qfamily.ui.widget.AbstractStandardActivity;
import com.welrovo.qfamily.ui.widget.New_blind_window;
import com.welrovo.qfamily.ui.widget.StandardGridView;
import com.welrovo.qfamily.ui.widget.ToastKit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class New_blind_tvActivity extends AbstractStandardActivity implements OnClickListener,OnItemClickListener{
	private StandardGridView tv_gridView;
	private List<Map<String, Object>> mBindingDeviceList = new ArrayList<Map<String, Object>>();
	private New_blind_adpater new_blind_adpater;
	private Button tv_back_btn;
	private View mPopWindow;
	private New_blind_window new_blind_window;
	
	private TextView title_phone_number;
	
	/**
	 * Holds the qids picked since the last yes or no in the popup.
	 */
	private List<String> mUnBindingList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_new_blind_tv);
		
		// init must run before the lines below, because it assigns the back button, the grid and
		// the adapter they use.
		this.init();
		
		tv_back_btn.setOnClickListener(this);
		tv_gridView.setAdapter(new_blind_adpater);
		tv_gridView.setOnItemClickListener(New_blind_tvActivity.this);
		mPopWindow = LayoutInflater.from(this).inflate(R.layout.new_bl_window, null);
		new_blind_window = new New_blind_window(New_blind_tvActivity.this, mPopWindow , New_blind_tvActivity.this);
		title_phone_number.setText(ToolKit.getPhoneNumber(AppRunningInfo.ACCOUNT_RELATIVE_QID));
		
	}

	@Override
	protected int getTitleId() {
		return 0;
	}

	@Override
	protected void init() {
		// The request goes out with an empty map; its reply is handled in onMessageReceived.
		ServerOfQFamily.sendMessage(96, new HashMap<String, Object>());
		tv_back_btn = (Button) findViewById(R.id.tv_back_btn);
		tv_gridView = (StandardGridView) findViewById(R.id.tv_list);
		new_blind_adpater = new New_blind_adpater(New_blind_tvActivity.this, R.layout.new_blind_item, mBindingDeviceList);
		title_phone_number = (TextView) findViewById(R.id.title_phone_number);
	}

	@Override
	public int[][] getListeningMessages() {
		// Only messages 96 and 97 are handled in onMessageReceived.
		return new int[][] {{ 96, 0, 1 },
			{ 97, 1, 1 }};
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onMessageReceived(int what, ServerMessage message) {
		List<Map<String, Object>> list;
		switch(what){
		case 96:
		case 97:
			// Only a reply with state 1 refreshes the grid; any other state leaves the current
			// list on screen. The replies to both the initial query and an unbind carry
			// list_of_binding_relative, so after an unbind the grid shows the server's new list.
			if (1 == message.getState()) {
				list = (List<Map<String, Object>>) message.getData()
						.get("list_of_binding_relative");
				notifyDataSetChanged(list);
			}
		}
	}
	
	private void notifyDataSetChanged(List<Map<String, Object>> list) {
		// A null or empty list shows a toast, and the steps below still clear the grid.
		if ((list == null) || (list.isEmpty())) {
			ToastKit.showToast(R.string.binding_manager_nobody);
		}
		
		// The contents are copied into the list given to the adapter at creation, and
		// notifyDataSetChanged then redraws the grid from it.
		mBindingDeviceList.clear();
		if (list != null) {
			mBindingDeviceList.addAll(list);
		}
		new_blind_adpater.notifyDataSetChanged();
		
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.tv_back_btn:
			New_blind_tvActivity.this.finish();
			break;
		case R.id.yes_btn:{	
			Map<String, Object> map = new HashMap<String, Object>();
			// Sends every qid collected since the last yes or no, then clears the list for the
			// next selection.
			map.put("list_of_relative_qid", mUnBindingList);
			ServerOfQFamily.sendMessage(97, map);
			mUnBindingList.clear();
			new_blind_window.dismissblSelector();
		}
		break;
		case R.id.no_btn:
			mUnBindingList.clear();
			new_blind_window.dismissblSelector();
			break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// The qid is added after the popup is shown. Tapping several cells before answering adds
		// each of them, and tapping the same cell again adds its qid again.
		String qid = String.valueOf(mBindingDeviceList.get(position).get("relative_qid"));
		new_blind_window.showblSelector(findViewById(R.id.popLayout));
		mUnBindingList.add(qid);
	}

}
