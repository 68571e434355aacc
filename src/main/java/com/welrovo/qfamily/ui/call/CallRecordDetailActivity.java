/*
 * Shows one contact's call history as a grid under a header with the contact's name, number and
 * avatar. init reads the record id, qid, name and flags from the launching intent. Each resume and
 * each change to the CallRecord or CallRecordDetail tables asks for a refresh through a delayed
 * Handler message, and refreshAction then reloads the list. If the record id is -1, the entries
 * are looked up by qid instead. Tapping an entry dials the contact, and a long press opens a
 * dialog to delete that entry or dial.
 */
package com.welrovo.qfamily.ui.call;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovo.qfamily.AppRunningInfo;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.db.CallRecordDetail;
import com.welrovo.qfamily.db.DBHelper;
import com.welrovo.qfamily.db.RelativeInfo;
import com.welrovo.qfamily.db.TableCallRecordDetail;
import com.welrovo.qfamily.kit.AvatarManager;
import com.welrovo.qfamily.kit.ToolKit;
import com.welrovo.qfamily.service.ServerMessage;
import com.welrovo.qfamily.ui.widget.AbstractStandardActivity;
import com.welrovo.qfamily.ui.widget.CustomDialog;
import com.welrovo.qfamily.ui.widget.StandardGridView;

import java.util.ArrayList;
import java.util.List;

public final class CallRecordDetailActivity extends AbstractStandardActivity
		implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener,
		DBHelper.DBTableDataChangedListener {
	
	@SuppressWarnings("unused")
	private static final String TAG = "CallRecordDetailActivity";
	
	/**
	 * Delay in milliseconds before a requested refresh runs. Requests made within this window
	 * collapse into one reload.
	 */
	private static final int TIME_DELAYED = 200;
	
	private String mName = "";
	private String mQid = "";
	private int mFlags = 0; 
	public TextView type;
    public TextView tv1;
    public TextView tv2;
    private StandardGridView mGridView;
    private CallRecordDetailAdapter adapter;
    /**
     * Holds -1 when the launching intent carries no record id, which makes refreshAction query by
     * qid.
     */
    private long mCallRecordId;
    private ImageView photo;
    Bitmap bitmap;
    
    DBHelper dbHelper = DBHelper.getInstance();
    
    /**
     * 消息类型
     */
	private static final int MESSAGE_REFRESH = 1;
	
	/**
	 * 上一次有焦点的项
	 */
	private int focusItem = 0;

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, which
	 * is the UI thread, so refreshAction touches the views on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if(MESSAGE_REFRESH == msg.what){
				refreshAction();
			}
		}
	};

	@Override
	protected void init() {

		setContentView(R.layout.call_record_detail_activity);
		
		Intent intent = getIntent();
		// The -1 default is the sentinel that refreshAction checks to switch to the qid lookup.
		mCallRecordId = (int) intent.getLongExtra("call_cecord_id", -1);
		mQid = intent.getStringExtra("relative_qid");
		mName = intent.getStringExtra("relative_name");
		mFlags = intent.getIntExtra("flags",0);
		
		type = (TextView)findViewById(R.id.activity_title);
		
		tv1 = (TextView)findViewById(R.id.tv1);
		tv1.setText(mName);
		tv2 = (TextView)findViewById(R.id.tv2);
		tv2.setText(ToolKit.getPhoneNumber(mQid));
		
		mGridView = (StandardGridView)findViewById(R.id.grid_manager_main_area);
		mGridView.setOnItemClickListener(this);
		mGridView.setOnItemLongClickListener(this);
		// Paired with removeListener in onDestroy. getListeningTables names the tables that
		// trigger onDBTableDataChanged.
		DBHelper.getInstance().addListener(this);
		
		ImageView terminalType = (ImageView)findViewById(R.id.terminal_type);
		photo = (ImageView)findViewById(R.id.photo);
		
		AvatarManager.setAvatar(photo, terminalType, mQid, mFlags);
		
	}

	@Override
	public void onResume() {
		// Reloads on every return to the screen, so entries changed while the activity was hidden
		// show up.
		refreshCommand();
		super.onResume();
	}

	@Override
	protected void onDestroy(){
		DBHelper.getInstance().removeListener(this);
		
		AvatarManager.recycleBitmap(bitmap);
		super.onDestroy();
	}
	
	/**
	 * Uses the call record id as the relative id, stores the bean as the current relative in
	 * AppRunningInfo, then starts the outgoing call with it.
	 */
	private void callOut() {
		
		RelativeInfo dataBean = new RelativeInfo();
		dataBean.setRelativeId(mCallRecordId);
		dataBean.setRelativeName(mName);
		dataBean.setRelativeQid(mQid);
		
		AppRunningInfo.setRelativeInfo(dataBean);
		
		CallActivityAbstract.startCallOutgoing(dataBean , "1");
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Remembered so refreshSelection can restore focus near this position after the data
		// changes.
		focusItem = position;
		
		callOut();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		focusItem = position;
		
		showLongClickDialog((CallRecordDetail)adapter.getItem(position));
		
		return true;
	}
	
	/**
	 * Which action runs depends on the item index in the string array: index 0 deletes the pressed
	 * entry and index 1 dials. Any other index only dismisses the dialog.
	 */
	private void showLongClickDialog(final CallRecordDetail callRecordDetail){
		String[] iterms = getResources().getStringArray(R.array.callreccord_onlongclick3);
		final CustomDialog alertDialog = new CustomDialog.Builder(this)
				.setTitle(mName).setContentView(R.layout.os_list_dialog).setItems(iterms, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							// Both ids pass through their decimal string form. Integer.parseInt
							// throws NumberFormatException unless the detail id fits in an int.
							TableCallRecordDetail.deleteCallRecordDetail(Long.parseLong("" + callRecordDetail.getCallRecordId())
									, Integer.parseInt("" + callRecordDetail.getCallRecordDetailId()),mQid);
							break;
						case 1:
							callOut();
							break;

						default:
							break;
						}
						dialog.dismiss();
					}
				}).create();
		alertDialog.show();
		// Stops a touch outside the dialog from dismissing it, so it only closes after an item is
		// chosen.
		alertDialog.setCanceledOnTouchOutside(false);
	}
	
	@Override
	public int getTitleId() {
		return R.string.call;
	}

	@Override
	public int[][] getListeningMessages() {
		return null;
	}

	@Override
	public void onMessageReceived(int msg, ServerMessage messageBean) {
	}

	/**
	 * Removing any pending message first makes this a debounce. For example, onResume followed 50
	 * ms later by a table change gives one reload, 200 ms after the second request.
	 */
	private void refreshCommand(){
		mHandler.removeMessages(MESSAGE_REFRESH);
		mHandler.sendEmptyMessageDelayed(MESSAGE_REFRESH, TIME_DELAYED);
	}
	
	
	/**
	 * Builds a new adapter on every call instead of notifying the old one, so the grid always
	 * reflects the latest query result.
	 */
	private void refreshAction() {
		List<CallRecordDetail> list = null;
		if(-1 == mCallRecordId){
			list = TableCallRecordDetail.listCallRecordDetail(mQid);
		}else{
			list = TableCallRecordDetail.listCallRecordDetail((int)mCallRecordId);
		}
		// An empty result installs an empty adapter, so deleting the last entry clears the grid.
		if (list==null || list.size() == 0) {
			adapter = new CallRecordDetailAdapter(this, new ArrayList<CallRecordDetail>());
			mGridView.setAdapter(adapter);
		} else {
			adapter = new CallRecordDetailAdapter(this, list);
			mGridView.setAdapter(adapter);
		}
	}

	@Override
	public String[] getListeningTables() {
		return new String[] { "CallRecord",
				"CallRecordDetail" };
	}

	@Override
	public void onDBTableDataChanged(String tableName) {
		refreshCommand();
		// Runs right away, while the reload is still 200 ms away, so it works from the previous
		// adapter's count. With 5 items, a focus of 2 stays 2, but a focus of 4 (the last item)
		// moves to 3.
		refreshSelection();
	}
	
	private void refreshSelection() {
		if(null != adapter){
			mGridView.setSelection(focusItem < adapter.getCount() - 1 ? focusItem : focusItem - 1);
		}
	}
}
