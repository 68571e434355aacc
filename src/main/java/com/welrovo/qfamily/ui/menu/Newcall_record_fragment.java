/*
 * Call-history fragment that shows one grid cell per CallRecord and opens New_call_recordActivity
 * for the tapped cell. refreshAction rebuilds the list from TableCallRecord and drops records that
 * have no detail rows. It enriches each remaining record with its first detail row's state and
 * start time and with its missed-call count, then sets a new New_call_record_adpatar. It runs at
 * creation and whenever DBHelper reports a change in CallRecord or CallRecordDetail. Focus and
 * selection listeners enlarge the selected cell to 1.1 while the grid has focus. A message 19
 * reply shows the update dialog only while NewHomeActivity.hasShow is true, then clears that flag.
 */
package com.welrovo.qfamily.ui.menu;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.welrovo.qfamily.AppRunningInfo;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.db.CallRecord;
import com.welrovo.qfamily.db.CallRecordDetail;
import com.welrovo.qfamily.db.DBHelper;
import com.welrovo.qfamily.db.TableCallRecord;
import com.welrovo.qfamily.db.TableCallRecordDetail;
import com.welrovo.qfamily.kit.ToolKit;
import com.welrovo.qfamily.service.BackgroundService;
import com.welrovo.qfamily.service.ServerMessage;
import com.welrovo.qfamily.service.ServerOfQFamily;
import com.welrovo.qfamily.ui.UiKit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Newcall_record_fragment extends MenuAbstract implements
		DBHelper.DBTableDataChangedListener {

	private View rootView;
	private GridView call_record_listview;
	private New_call_record_adpatar call_record_adpter;
	private Map<String, Object> map;
	private List<CallRecord> mCallRecordList = new ArrayList<CallRecord>();
	/**
	 * The cell last enlarged; the selection and focus listeners scale it back down or up again.
	 */
	private View oldView;
	/**
	 * True only while the grid itself holds focus, so selections made without focus change no
	 * scale.
	 */
	private Boolean isGridViewFocus = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.new_call_record_fragment,
				container, false);
		BackgroundService.addListener(this);
		init();
		refreshAction();
		
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("phone_number", ToolKit.getPhoneNumber(AppRunningInfo.ACCOUNT_RELATIVE_QID));
		// 请求新版本信息
		ServerOfQFamily.sendMessage(19, data);

		call_record_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View view,
							int position, long id) {
						Intent intent = new Intent(Newcall_record_fragment.this
								.getActivity(), New_call_recordActivity.class);
						// position indexes mCallRecordList, the same list the adapter shows, so
						// the tapped cell and its extras match. The id is put as a long and
						// narrowed by the activity.
						intent.putExtra("name", mCallRecordList.get(position).getRelativeName());
						// The qid is turned into a phone number here, and the activity uses that
						// number both for display and as the callee's qid.
						intent.putExtra("phone_number", ToolKit.getPhoneNumber(mCallRecordList.get(position).getRelativeQid()));
						intent.putExtra("call_record_id", mCallRecordList.get(position).getCallRecordId());

						startActivity(intent);

					}
				});
		return rootView;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}

	private void init() {
		call_record_listview = (GridView) rootView
				.findViewById(R.id.call_record_gridView);
		// 去除系统默认的焦点效果
		call_record_listview.setSelector(new ColorDrawable(0));
		call_record_listview.setFocusable(true);
		// 获得item被选中事件
		call_record_listview
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Scrolls the new selection into view. While the grid has focus, it also
						// shrinks the previously enlarged cell to 1.0 and enlarges the new one to
						// 1.1 over 200 ms.
						call_record_listview.smoothScrollToPosition(position);
						if (oldView != null && isGridViewFocus)
							oldView.animate().scaleX(1f).scaleY(1f)
									.setDuration(200).start();
						if (view != null && isGridViewFocus) {
							view.animate().scaleX(1.1f).scaleY(1.1f)
									.setDuration(200).start();
							oldView = view;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		// 数据库数据变化时刷新
		DBHelper.getInstance().addListener(this);

		call_record_listview.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On gaining focus, the remembered cell and the current selection are enlarged
				// again. On losing focus, the selection is shrunk and remembered so it can be
				// enlarged next time.
				if (hasFocus) {
					isGridViewFocus = true;
					if (oldView != null) {
						oldView.animate().scaleX(1.1f).scaleY(1.1f)
								.setDuration(200).start();
						if (call_record_listview.getSelectedView() != null) {
							call_record_listview.getSelectedView().animate()
									.scaleX(1.1f).scaleY(1.1f)
									.setDuration(200).start();
							oldView = call_record_listview.getSelectedView();
						}
					}
				} else {
					isGridViewFocus = false;
					if (oldView != null && call_record_listview.getSelectedView() != null) {
						call_record_listview.getSelectedView().animate()
								.scaleX(1f).scaleY(1f).setDuration(200).start();
						oldView = call_record_listview.getSelectedView();
					}
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	
	@Override
	public void onServiceStateChanged(int connectState) {
	}
	@Override
	public int[][] getListeningMessages() {
		return new int[][] { 
				{ 19, 0, 0},};
	}
	@Override
	public void onMessageReceived(int msg, ServerMessage userBean) {
		switch (msg) {
		case 19:
			map = (HashMap<String, Object>)userBean.getData();
			// hasShow is a static flag on NewHomeActivity: the first non-empty reply that finds it
			// true shows the dialog and clears it, so later replies show nothing.
			if(map != null && map.size() != 0 && NewHomeActivity.hasShow){
				UiKit.checkUpdate(this.getActivity(), map,false);
				NewHomeActivity.hasShow = false;
			}
			break;

		default:
			break;
		}
	}
	@Override
	public boolean canBackgroundRunning() {
		return true;
	}
	@Override
	public boolean isAlive() {
		return true;
	}
	@Override
	public boolean isForeground() {
		return true;
	}
	@Override
	public void releaseDirectly() {
		
	}
	@Override
	public void onResume(){
		super.onResume();
	}

	/**
	 * Edits the list in place. After each removal, i is decremented so the element that shifted
	 * into slot i is not skipped. For example, with records A, B and C where B has no details, B
	 * is removed at i=1, i drops to 0, and the loop's increment brings it back to 1 to process C.
	 */
	private List<CallRecord> getAllCallRecord() {
		List<CallRecord> list = TableCallRecord.listCallRecord();
		if (list != null && list.size() != 0) {
			for (int i = 0; i < list.size(); i++) {
				CallRecord callRecord = list.get(i);
				int callRecordId = (int)callRecord.getCallRecordId();
				List<CallRecordDetail> lcrd = TableCallRecordDetail
						.getCallRecordDetails(callRecordId);
				if (lcrd != null && !lcrd.isEmpty()) {
					if(lcrd.size() > 0){
						// Detail row 0 supplies the state and time that the adapter turns into the
						// cell's icon and date.
						callRecord.setState(lcrd.get(0).getState());
						callRecord.setCreateTime(lcrd.get(0).getStartCallTime());
						// 未接来电次数：状态0与状态4之和
						callRecord.setTimes(TableCallRecordDetail.getCallRecordOfState(callRecordId, 0) + 
								TableCallRecordDetail.getCallRecordOfState(callRecordId, 4));
					}else{
						list.remove(i);
						i--;
						continue;
					}
					
				}else{
					list.remove(i);
					i--;
				}
				
			}
		}
		return list;
	}

	private void refreshAction() {
		// The same list object is cleared and refilled, since the click listener and the new
		// adapter both read mCallRecordList.
		mCallRecordList.clear();
		call_record_adpter = null;
		mCallRecordList.addAll(getAllCallRecord());
		CallRecord callRecord = null;
		if (mCallRecordList != null && !mCallRecordList.isEmpty()) {
			callRecord = mCallRecordList.get(0);
		}
		if (call_record_adpter != null){
			call_record_adpter = null;
		}
		// A new adapter is set on every refresh rather than notifying the old one.
		call_record_adpter = new New_call_record_adpatar(this.getActivity(), mCallRecordList);
		call_record_listview.setAdapter(call_record_adpter);
		call_record_adpter.notifyDataSetChanged();
	}
	
	@Override
	public String[] getListeningTables() {
		return new String[] { "CallRecord", "CallRecordDetail" };
	}

	@Override
	public void onDBTableDataChanged(String tableName) {
		// A change in either table reloads everything, and tableName is not inspected.
		refreshAction();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both registrations made in onCreateView and init are undone here, so the destroyed
		// fragment gets no further callbacks.
		DBHelper.getInstance().removeListener(this);
		BackgroundService.removeListener(this);
	}
}
