/*
 * Shows the detail screen for one call record: the contact's name, number and avatar above a grid
 * of individual calls, with buttons to call back or delete the record. onCreate reads name,
 * phone_number and call_record_id from the launching Intent, binds views through init, and fills
 * the grid through refresh, which queries TableCallRecordDetail by call_record_id. onStop swaps
 * the grid out for the ly3 panel, and onResume swaps it back and reloads, so coming back from an
 * outgoing call shows fresh entries. Deleting removes the record through TableCallRecord and
 * closes the screen.
 */
package com.welrovo.qfamily.ui.menu;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrovo.qfamily.AppRunningInfo;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.db.CallRecordDetail;
import com.welrovo.qfamily.db.RelativeInfo;
import com.welrovo.qfamily.db.TableCallRecord;
import com.welrovo.qfamily.db.TableCallRecordDetail;
import com.welrovo.qfamily.kit.AvatarManager;
import com.welrovo.qfamily.kit.ToolKit;
import com.welrovo.qfamily.service.ServerMessage;
import com.welrovo.qfamily.ui.call.CallActivityAbstract;
import com.welrovo.qfamily.ui.widget.AbstractStandardActivity;
import com.welrovo.qfamily.CustomView.RoundImageView;
import com.welrovo.qfamily.ui.widget.ToastKit;

import java.util.List;

public class New_call_recordActivity extends AbstractStandardActivity implements
		View.OnClickListener {
	private GridView call_record_gridView;
	private My_call_record_d_adpter my_call_record_d_adpter;
	private TextView title_phone_number;
	private RoundImageView call_record_avatar;
	private TextView d_name;
	private TextView d_phone_number;
	private String phone_number;
	private String name;
	private Button call_btn;
	private Button delete_call_record_btn;
	private LinearLayout ly3;
	private int call_record_id;
	private RelativeLayout call_record_back;
	private Button tv_back_btn;
	/**
	 * Set true in onCreate; onResume touches the views only when it is true, because they are
	 * bound in init.
	 */
	private Boolean onCreat = false;

	private Button delete_friend_btn;

	protected void onResume() {
		super.onResume();
		// 返回本界面时恢复记录列表并重新加载数据
		if (onCreat == true) {
			ly3.setVisibility(View.INVISIBLE);
			call_record_gridView.setVisibility(View.VISIBLE);
			call_record_back.setVisibility(View.VISIBLE);
			// Focus returns to the call button, so key navigation starts there again.
			call_btn.requestFocus();
			my_call_record_d_adpter.notifyDataSetChanged();
			refresh();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onCreat = true;
		setContentView(R.layout.activity_new_call_record);
		init();
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		phone_number = intent.getStringExtra("phone_number");
		// The sender puts the id as a long; it is narrowed to int for the detail queries, and a
		// missing extra gives -1.
		call_record_id = (int) intent.getLongExtra("call_record_id", -1);
		// The title number comes from AppRunningInfo.ACCOUNT_RELATIVE_QID, not from the Intent
		// extras.
		String mPhoneNumber = ToolKit
				.getPhoneNumber(AppRunningInfo.ACCOUNT_RELATIVE_QID);
		title_phone_number.setText(mPhoneNumber);
		tv_back_btn.setOnClickListener(this);
		d_name.setText(name);
		d_phone_number.setText(phone_number);
		AvatarManager.setAvaterOfSomebody(call_record_avatar, null, phone_number, 0);
		call_btn.setOnClickListener(this);
		delete_call_record_btn.setOnClickListener(this);
		// 去除系统默认的焦点效果
		call_record_gridView.setSelector(new ColorDrawable(0));
		refresh();
	}

	protected int getTitleId() {
		return 0;
	}

	/**
	 * Builds a new adapter from a fresh TableCallRecordDetail query on each call instead of
	 * updating the old one, so the grid matches the current rows for call_record_id; onCreate and
	 * onResume both use it.
	 */
	private void refresh() {

		List<CallRecordDetail> callRecord_ds = TableCallRecordDetail
				.listCallRecordDetail(call_record_id);
		if (my_call_record_d_adpter != null) {
			my_call_record_d_adpter = null;
		}
		my_call_record_d_adpter = new My_call_record_d_adpter(this,
				callRecord_ds);
		call_record_gridView.setAdapter(my_call_record_d_adpter);
		my_call_record_d_adpter.notifyDataSetChanged();
	}

	@Override
	protected void init() {
		title_phone_number = (TextView) findViewById(R.id.title_phone_number);

		tv_back_btn = (Button) findViewById(R.id.tv_back_btn);
		call_record_avatar = (RoundImageView) findViewById(R.id.call_record_avatar);
		d_name = (TextView) findViewById(R.id.d_name);
		d_phone_number = (TextView) findViewById(R.id.d_phone_number);

		call_btn = (Button) findViewById(R.id.call_btn);
		delete_call_record_btn = (Button) findViewById(R.id.delete_call_record_btn);

		call_record_gridView = (GridView) findViewById(R.id.call_record_gridView);
		ly3 = (LinearLayout) findViewById(R.id.ly3);
		call_record_back = (RelativeLayout) findViewById(R.id.call_record_back);

	}

	/**
	 * No server messages are handled here, and getListeningMessages returns an empty array to
	 * match.
	 */
	@Override
	public void onMessageReceived(int msg, ServerMessage userBean) {

	}

	public int[][] getListeningMessages() {
		return new int[][] {};
	}

	/**
	 * While the screen is not visible, the grid and back area are hidden and ly3 is shown;
	 * onResume reverses this.
	 */
	protected void onStop() {
		super.onStop();
		ly3.setVisibility(View.VISIBLE);
		call_record_gridView.setVisibility(View.INVISIBLE);
		call_record_back.setVisibility(View.INVISIBLE);

	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.call_btn:

			// The callee is built only from the Intent's name and number, with phone_number stored
			// as the qid.
			RelativeInfo relativeOut = new RelativeInfo();
			relativeOut.setRelativeName(name);
			relativeOut.setRelativeQid(phone_number);
			CallActivityAbstract.startCallOutgoing(relativeOut, "1");
			// The grid is hidden at once, before onStop runs, as the call screen takes over.
			ly3.setVisibility(View.VISIBLE);
			call_record_gridView.setVisibility(View.INVISIBLE);
			call_record_back.setVisibility(View.INVISIBLE);

			break;

		case R.id.tv_back_btn:
			this.finish();
			break;
		case R.id.delete_call_record_btn:
			// The record is removed by both id and phone_number, and the screen then closes so the
			// user lands back on the list.
			ToastKit.showToast("删除成功");
			TableCallRecord.deleteCallRecord(call_record_id, phone_number);
			this.finish();
			break;
		}

	}
}
