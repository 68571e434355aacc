/*
 * Lists the relatives bound to this account and lets the user unbind them. onCreate sends message
 * 96 with an empty map. A reply to 96 or 97 with state 1 refills the list behind the grid's
 * adapter. Clicking a row queues its "relative_qid" and opens a confirm popup. "sure" sends the
 * queue as message 97 and "cancel" discards it.
 */
package com.welrovo.qfamily.ui.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welrovo.qfamily.AppRunningInfo;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.kit.ToolKit;
import com.welrovo.qfamily.service.ServerMessage;
import com.welrovo.qfamily.service.ServerOfQFamily;
import com.welrovo.qfamily.ui.widget.AbstractStandardActivity;
import com.welrovo.qfamily.ui.widget.MyOutWindow;
import com.welrovo.qfamily.ui.widget.StandardGridView;
import com.welrovo.qfamily.ui.widget.ToastKit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Blind_tv_list_activity extends AbstractStandardActivity
		implements AdapterView.OnItemClickListener, View.OnClickListener {

	private StandardGridView mGridView;
	/**
	 * This list is handed to the adapter once and is only ever refilled in place with clear and
	 * addAll, then notifyDataSetChanged. Replacing the reference would leave the adapter on the
	 * old list.
	 */
	private List<Map<String, Object>> mBindingDeviceList = new ArrayList<Map<String, Object>>();

	private Blind_adpatar adpatar;

	private MyOutWindow blind_window;
	private View mPopWindow;
	/**
	 * Only "sure" and "cancel" clear this list, so it holds every qid clicked since the last of
	 * those two.
	 */
	private List<String> mUnBindingList = new ArrayList<String>();
	private String qid;
	private TextView title_phone_number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blind_tv_list_activity);
		mGridView = (StandardGridView) findViewById(R.id.grid_manager_main_area);
		// UI事件的响应
		mGridView.setFocusableInTouchMode(true);
		mGridView.requestFocus();

		mGridView.setOnItemClickListener(this);

		adpatar = new Blind_adpatar(this, R.layout.bling_list_item,
				mBindingDeviceList);
		mGridView.setAdapter(adpatar);
		ServerOfQFamily
				.sendMessage(96,
						new HashMap<String, Object>());
		mPopWindow = LayoutInflater.from(this).inflate(R.layout.blind_tv_config,
				null);
		blind_window = new MyOutWindow(this, mPopWindow, this);
  
		title_phone_number = (TextView) findViewById(R.id.title_phone_number);
		title_phone_number.setText(ToolKit.getPhoneNumber(AppRunningInfo.ACCOUNT_RELATIVE_QID));

	}

	@Override
	protected int getTitleId() {
		return 0;
	}

	@Override
	protected void init() {
	}

	@Override
	public int[][] getListeningMessages() {
		return new int[][] { { 96, 0, 1 },
				{ 97, 1, 1 } };
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onMessageReceived(int msg, ServerMessage userBean) {
		switch (msg) {
		case 96:
		case 97:
			// Replies whose state is not 1 leave the shown list as it was.
			if (1 == userBean.getState()) {
				List<Map<String, Object>> list = (List<Map<String, Object>>) userBean.getData()
						.get("list_of_binding_relative");
				notifyDataSetChanged(list);
			}
			break;
		}
	}

	private void notifyDataSetChanged(List<Map<String, Object>> bindingDeviceList) {
		// Both null and empty show the "nobody" toast. The list is still cleared below, so the
		// grid ends up empty.
		if (null == bindingDeviceList || bindingDeviceList.isEmpty()) {
			ToastKit.showToast(R.string.binding_manager_nobody);
		}

		mBindingDeviceList.clear();
		if (null != bindingDeviceList) {
			mBindingDeviceList.addAll(bindingDeviceList);
		}
		adpatar.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// String.valueOf turns a missing "relative_qid" into the text "null" rather than throwing.
		qid = String.valueOf(mBindingDeviceList.get(position).get("relative_qid"));
		blind_window.showOutSelector(findViewById(R.id.popLayout));
		mUnBindingList.add(qid);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure:
			Map<String, Object> sendData = new HashMap<String, Object>();
			// The list object itself goes into the payload and is cleared right after the send.
			sendData.put("list_of_relative_qid", mUnBindingList);
			ServerOfQFamily.sendMessage(97, sendData);
			mUnBindingList.clear();
			blind_window.dismissOutSelector();

			break;
		case R.id.cancel:
			mUnBindingList.clear();
			blind_window.dismissOutSelector();
			break;
		}
	}
}
