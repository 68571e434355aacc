/*
 * Lists the relatives bound to this device and lets the user unbind several at once. init requests
 * the list with message 96. A successful reply to 96, or to the unbind request 97, clears the
 * selection and rebuilds the grid from list_of_binding_relative. Tapping a row toggles its
 * is_checked flag and its relative_qid in mUnBindingList, and the unbind button sends that list
 * with message 97.
 */
package com.welrovo.qfamily.ui.more;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;

import com.welrovo.qfamily.R;
import com.welrovo.qfamily.service.ServerMessage;
import com.welrovo.qfamily.service.ServerOfQFamily;
import com.welrovo.qfamily.ui.widget.AbstractStandardActivity;
import com.welrovo.qfamily.ui.widget.MultiSelectionListAdapter;
import com.welrovo.qfamily.ui.widget.StandardGridView;
import com.welrovo.qfamily.ui.widget.ToastKit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BindingDeviceListActivity extends AbstractStandardActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	
	private StandardGridView mGridView;
	/**
	 * This list is handed to the adapter once in init. It is cleared and refilled in place rather
	 * than replaced, so the adapter keeps seeing the same list.
	 */
	private List<Map<String, Object>> mBindingDeviceList = new ArrayList<Map<String, Object>>();
	private MultiSelectionListAdapter multiSelectionListAdapter;
	private Button bt1;// 解绑按钮
	private List<String> mUnBindingList = new ArrayList<String>();
	
	@Override
	protected void init() {
		setContentView(R.layout.binding_divice_list_activity);
		mGridView = (StandardGridView) findViewById(R.id.grid_manager_main_area);
		mGridView.setOnItemClickListener(this);
		mGridView.requestFocus();
		bt1 = (Button) findViewById(R.id.bt1);
		bt1.setOnClickListener(this);
		multiSelectionListAdapter = new MultiSelectionListAdapter(this, R.layout.os_multi_select_2line_list_item, mBindingDeviceList, null, false);
		mGridView.setAdapter(multiSelectionListAdapter);
		
		ServerOfQFamily.sendMessage(96, new HashMap<String, Object>());
	}
	
	@Override
	protected int getTitleId() {
		return R.string.binding_manager;
	}
	
	@Override
	public int[][] getListeningMessages() {
		return new int[][]{{96, 0, 1},
				{97, 1, 1}};
	}
	
	@Override
	public void onMessageReceived(int msg, ServerMessage messageBean) {
		switch (msg) {
			case 97:
			case 96:
				if (1 == messageBean.getState()) {
					mUnBindingList.clear();
					List<Map<String, Object>> datas = (List<Map<String, Object>>) messageBean
							.getData().get("list_of_binding_relative");
					notifyDataSetChanged(datas);
				}
				break;
		}
	}
	
	private void notifyDataSetChanged(List<Map<String, Object>> datas) {
		// An empty or missing list hides the unbind button and shows the nobody toast, but the
		// grid is still cleared below so old rows disappear.
		if (null == datas || datas.isEmpty()) {
			bt1.setVisibility(View.GONE);
			ToastKit.showToast(R.string.binding_manager_nobody);
		}
		else
			bt1.setVisibility(View.VISIBLE);
		mBindingDeviceList.clear();
		if (null != datas)
			mBindingDeviceList.addAll(datas);
		// Every row starts unchecked, and onItemClick relies on this flag being present when it
		// casts is_checked to Boolean.
		for (Map<String, Object> mData : mBindingDeviceList) {
			mData.put("is_checked", false);
		}
		multiSelectionListAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);
		final Map<String, Object> mData = mBindingDeviceList.get(position);
		// String.valueOf turns a missing qid into the text "null" rather than failing.
		final String qid = String.valueOf(mData.get("relative_qid"));
		boolean isChecked = (Boolean) mData.get("is_checked");
		// Toggling keeps the list free of duplicates: tapping row A twice adds its qid and then
		// removes it, leaving the list as it was.
		if (!isChecked) {
			if (!mUnBindingList.contains(qid))
				mUnBindingList.add(qid);
		}
		else
			mUnBindingList.remove(qid);
		mData.put("is_checked", !isChecked);
		checkBox.setChecked(isChecked ? false : true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt1:
			if(mUnBindingList == null || mUnBindingList.isEmpty())
				ToastKit.showToast(R.string.binding_manager_no);
			else {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("list_of_relative_qid", mUnBindingList);
				ServerOfQFamily.sendMessage(97, map);
			}
			break;
		}
	}

	
}
