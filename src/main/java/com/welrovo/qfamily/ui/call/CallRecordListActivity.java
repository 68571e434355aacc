/*
 * Lists all call records in a grid, with a side panel showing the focused record's contact and at
 * most three of its details. On resume it marks all details as read, reloads the records, and
 * copies the state and start time from one detail into each record; the first record then fills
 * the panel. Moving the selection updates the panel, and a click dials the contact. A long press
 * asks the server about the contact, then posts a delayed message that opens a dialog to delete
 * the record, open CallRecordDetailActivity, or add the contact. Changes to the CallRecord or
 * CallRecordDetail tables reload the list and clamp the remembered focus.
 */
package com.welrovo.qfamily.ui.call;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welrovo.qfamily.AppRunningInfo;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.db.CallRecord;
import com.welrovo.qfamily.db.CallRecordDetail;
import com.welrovo.qfamily.db.DBHelper;
import com.welrovo.qfamily.db.RelativeInfo;
import com.welrovo.qfamily.db.TableCallRecord;
import com.welrovo.qfamily.db.TableCallRecordDetail;
import com.welrovo.qfamily.kit.ToolKit;
import com.welrovo.qfamily.service.ServerMessage;
import com.welrovo.qfamily.service.ServerOfQFamily;
import com.welrovo.qfamily.ui.widget.AbstractStandardActivity;
import com.welrovo.qfamily.ui.widget.CustomDialog;
import com.welrovo.qfamily.ui.widget.StandardGridView;

import java.util.ArrayList;
import java.util.List;

public class CallRecordListActivity extends AbstractStandardActivity
		implements AdapterView.OnItemSelectedListener,
		AdapterView.OnItemClickListener,
		DBHelper.DBTableDataChangedListener,
		AdapterView.OnItemLongClickListener{
	
	/**
	 * Message code for the delayed long-press dialog. Its obj carries the pressed CallRecord.
	 */
	private static final int MESSAGE_ADD_RELATIVE = 2;
	
	private StandardGridView mGridView;
	private TextView numberTextView;
	private TextView nameTextView;
	private ListView listView;

	private CallRecordListAdapter mCallRecordAdapter;
	private CallRecordDetailAdapter mCallRecordDetailAdapter;
	/**
	 * The side panel. It is hidden whenever there is no record to show.
	 */
	private LinearLayout mViceLayout;
	/**
	 * 通话详情的数据集合
	 */
	private List<CallRecordDetail> mCallRecordDetailList = new ArrayList<CallRecordDetail>();
	/**
	 * 通话记录的数据集合
	 */
	private List<CallRecord> mCallRecordList = new ArrayList<CallRecord>();

	@Override
	protected void init() {
		setContentView(R.layout.grid_manager_activity);
		
		DBHelper.getInstance().addListener(this);
		
		mGridView = (StandardGridView)findViewById(R.id.grid_manager_main_area);
		mGridView.setOnItemSelectedListener(this);
		mGridView.setOnItemClickListener(this);
		mGridView.setOnItemLongClickListener(this);
		
		mViceLayout = (LinearLayout)findViewById(R.id.grid_manager_vice_area);
		
	}
	
	@Override
	protected void onDestroy() {
		DBHelper.getInstance().removeListener(this);
		mHandler.removeMessages(MESSAGE_ADD_RELATIVE);
		super.onDestroy();
	}

	/**
	 * 通话详情区域是否需要初始化
	 */
	private boolean isViceNeedInit = true;
	/**
	 * Position restored after a reload. refreshSelection skips restoring while this is -1.
	 */
	private int focusItem = 0;
	/**
	 * Milliseconds between sending the server check in onItemLongClick and showing the dialog.
	 */
	private static final int TIME_DELAYED = 1000;
	
	/**
	 * Only a message whose obj is a CallRecord opens the dialog. Anything else is ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if(MESSAGE_ADD_RELATIVE == msg.what){
				Object obj = msg.obj;
				if(obj instanceof CallRecord){
					showLongClickDialog((CallRecord)obj);
				}
			}
		}
	};


	/**
	 * Clears and refills the same list object the adapter was built on, so notifyDataSetChanged is
	 * enough after the first call. The first record, or null when the list is empty, drives the
	 * panel.
	 */
	private void refreshAction() {
		
		mCallRecordList.clear();
		mCallRecordList.addAll(getAllCallRecord());
		CallRecord callRecord = null;
		if (mCallRecordList != null && !mCallRecordList.isEmpty()) {
			callRecord = mCallRecordList.get(0);
		}
		
		refreshCallRecordDetail(callRecord);
		
		if (mCallRecordAdapter == null) {
			mCallRecordAdapter = new CallRecordListAdapter(this, mCallRecordList);
			mGridView.setAdapter(mCallRecordAdapter);
		}
		mCallRecordAdapter.notifyDataSetChanged();
		
	}

	/**
	 * 点击通话记录时，直接给对应的联系人打电话
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.d("CallRecordController", "---userId---" + position);
		
		focusItem = position;
		
		// Builds the RelativeInfo from the record, using the record id as the relative id, and
		// makes it the current relative before starting the outgoing call.
		CallRecord callRecord = (CallRecord)mCallRecordAdapter.getItem(position);
		
		RelativeInfo dataBean = new RelativeInfo();
		dataBean.setRelativeId(callRecord.getCallRecordId());
		dataBean.setRelativeName(callRecord.getRelativeName());
		dataBean.setRelativeQid(callRecord.getRelativeQid());
		if(dataBean != null){
			AppRunningInfo.setRelativeInfo(dataBean);
		}
		CallActivityAbstract.startCallOutgoing(dataBean , "1");
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Keeps the side panel in step with the grid: moving focus to another cell reloads the
		// panel for that record.
		CallRecord callRecord = (CallRecord)mCallRecordAdapter.getItem(position);
		refreshCallRecordDetail(callRecord);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		focusItem = position;
		CallRecord callRecord = (CallRecord)mCallRecordAdapter.getItem(position);
		// The server check is sent first, and the dialog comes 1000 ms later. Removing pending
		// messages means rapid long presses show only the last pressed record's dialog.
		AddToRelativeBook.checkRelativeFromServer(callRecord.getRelativeQid());

		mHandler.removeMessages(MESSAGE_ADD_RELATIVE);
		mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_ADD_RELATIVE, callRecord), TIME_DELAYED);
		return true;
	}

	/**
	 * The options come from the second string array when ignoreRelative returns true for the qid.
	 * The indexes handled below are 0 delete, 1 open details, 2 add contact.
	 */
	private void showLongClickDialog(final CallRecord callRecord){
		String[] iterms = getResources().getStringArray(R.array.callreccord_onlongclick);
		
		if(AddToRelativeBook.ignoreRelative(callRecord.getRelativeQid())){
			iterms = getResources().getStringArray(R.array.callreccord_onlongclick2);
		}
		final CustomDialog alertDialog = new CustomDialog.Builder(this)
				.setTitle(callRecord.getRelativeName()).setContentView(R.layout.os_list_dialog).setItems(iterms, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							TableCallRecord.deleteCallRecord((int)callRecord.getCallRecordId(),callRecord.getRelativeQid());
							break;
						case 1:
							Intent intent = new Intent().setClass(CallRecordListActivity.this , CallRecordDetailActivity.class);
							// With CLEAR_TOP, an existing CallRecordDetailActivity in the task is
							// brought forward and the activities above it are finished, instead of
							// stacking a second copy.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("relative_qid", callRecord.getRelativeQid());
							// The key spelling must match what CallRecordDetailActivity reads. The
							// id is sent as a long, which is the type read there with
							// getLongExtra.
							intent.putExtra("call_cecord_id", callRecord.getCallRecordId());
							intent.putExtra("relative_name", callRecord.getRelativeName());
							// Passed on so the detail screen draws the same avatar and terminal
							// icon.
							intent.putExtra("flags",callRecord.getFlags());
							startActivity(intent);
							break;
						case 2:
							addRelative(callRecord.getRelativeQid(),callRecord.getRelativeName());
							break;

						default:
							break;
						}
						dialog.dismiss();
					}
				}).create();
		alertDialog.show();
		alertDialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * Asks for confirmation first. Only OK sends the contact to the server, as a single "qid=name"
	 * string, for example "123=Ann".
	 */
	public void addRelative(final String qid, final String name){
		
		new CustomDialog.Builder(this).setTitle(R.string.tip).setMessage(R.string.confirm_to_add_to_relative_book)
		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				ServerOfQFamily.addRelative(qid + "=" + name);
			}
		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}
	
	/**
	 * For each record, fetches the one detail that TableCallRecordDetail.getCallRecordDetail
	 * returns for its id and copies that detail's state and start time onto the record. A record
	 * with no detail keeps its own values.
	 */
	private List<CallRecord> getAllCallRecord(){
		List<CallRecord> list = TableCallRecord.listCallRecord();
		if(list != null && list.size() > 0){
			for(int i=0;i<list.size();i++){
				CallRecord callRecord = list.get(i);
				
				int callRecordId = (int)callRecord.getCallRecordId();
				
				CallRecordDetail callRecordDetail = TableCallRecordDetail.getCallRecordDetail((long) callRecordId);
				if(callRecordDetail != null){
					callRecord.setState(callRecordDetail.getState());
					callRecord.setCreateTime(callRecordDetail.getStartCallTime());
				}
			}
		}
		return list;
	}
	
	@Override
	public void onResume() {
		// Marks the details as read before loading, so the list is built after that update.
		TableCallRecordDetail.updateCallRecordDetailAllReaded();
		refreshAction();
		refreshSelection();
		super.onResume();
	}
	
	/**
	 * 获取最近的通话详细数据，最多3条
	 */
	private List<CallRecordDetail> getAllCallRecordDetail(long callRecordId) {
		// Keeps at most the first three rows in query order. For example, five details give
		// elements 0 to 2 as a subList view of the query result, while null or an empty list is
		// returned unchanged.
		List<CallRecordDetail> details = TableCallRecordDetail.listCallRecordDetail((int)callRecordId);
		if (details == null || details.isEmpty()) {
			return details;
		}
		if (details.size() <= 3) {
			return details;
		}
		return details.subList(0, 3);
	}
	
	/**
	 * 刷新二级的通话详情界面
	 * @param mCallRecord 当前的通话记录
	 */
	public void refreshCallRecordDetail(CallRecord mCallRecord) {
		// A null record hides the panel and leaves the cached views and detail list as they were.
		if(mCallRecord == null){
			mViceLayout.setVisibility(View.GONE);
		}else{
			String qid = mCallRecord.getRelativeQid();
			String name = mCallRecord.getRelativeName();
			long callRecordId = mCallRecord.getCallRecordId();
			
			mCallRecordDetailList.clear();
			mCallRecordDetailList.addAll(getAllCallRecordDetail(callRecordId));
			mViceLayout.setVisibility(View.VISIBLE);
			// The panel layout is inflated and added only once. Later calls reuse the cached name,
			// number and list views and only update their contents.
			if (isViceNeedInit) {
				isViceNeedInit = false;
				LinearLayout callRecord = (LinearLayout) getLayoutInflater()
						.inflate(R.layout.call_record_detail, null);
				mViceLayout.addView(callRecord);
	
				nameTextView = (TextView) callRecord
						.findViewById(R.id.name_textview);
				numberTextView = (TextView) callRecord
						.findViewById(R.id.number_textview);
				listView = (ListView) callRecord.findViewById(R.id.listView);
			}
			
			numberTextView.setText(ToolKit.getPhoneNumber(qid));
			nameTextView.setText(name);
			// The adapter is created once over mCallRecordDetailList. That list is cleared and
			// refilled in place above, so notifying the adapter picks up the new rows.
			if (mCallRecordDetailAdapter == null) {
				mCallRecordDetailAdapter = new CallRecordDetailAdapter(this, mCallRecordDetailList);
				listView.setAdapter(mCallRecordDetailAdapter);
			}
			mCallRecordDetailAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected int getTitleId() {
		return R.string.call_record;
	}

	@Override
	public int[][] getListeningMessages() {
		return null;
	}

	@Override
	public void onMessageReceived(int msg, ServerMessage messageBean) {
	}

	@Override
	public String[] getListeningTables() {
		return new String[]{"CallRecord",
				"CallRecordDetail"};
	}

	@Override
	public void onDBTableDataChanged(String tableName) {
		refreshAction();
		refreshSelection();
	}

	private static final int DETAIL_SHOW_COUNT = 3;
	
	/**
	 * Clamps the remembered position into the new range. For example, a focus of 5 with 3 records
	 * becomes 2. With 0 records it becomes -1, and later calls skip restoring until a click or
	 * long press sets the position again.
	 */
	private void refreshSelection() {
		if(null != mCallRecordAdapter && -1 != focusItem){
			int count = mCallRecordAdapter.getCount();
			focusItem = focusItem < count ? focusItem : count - 1;
			mGridView.setSelection(focusItem);
		}
	}
}
