/*
 * Shows the relatives passed in as "relative_match" in a grid, and after the user confirms in a
 * dialog, asks the server to bind the chosen relative to the service type from the intent. init
 * reads the extras and wires the adapter. A click captures the item's map, and the dialog's
 * confirm button sends message 152. The 152 reply closes the screen. focusItem remembers the last
 * clicked position so onResume can restore the grid selection.
 */
package com.welrovo.qfamily.ui.service;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.welrovo.qfamily.R;
import com.welrovo.qfamily.service.ServerMessage;
import com.welrovo.qfamily.service.ServerOfQFamily;
import com.welrovo.qfamily.ui.UiKit;
import com.welrovo.qfamily.ui.widget.AbstractStandardActivity;
import com.welrovo.qfamily.ui.widget.StandardGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 界面上部显示选中的社区服务，下方显示可定义为该服务的亲友列表
 */
public final class ServiceDefineActivity extends AbstractStandardActivity
		implements AdapterView.OnItemClickListener {

	private static final String TAG = "ServiceDefineActivity";

	/**
	 * Last clicked grid position, or -1 while nothing has been clicked, in which case
	 * refreshSelection leaves the grid alone.
	 */
	private int focusItem = -1;

	private StandardGridView mGridView;

	private String service_type, service_type_name;
	private ServiceDefineAdapter mServiceDefineAdapter;
	private List<Map<String, Object>> listResults = new ArrayList<Map<String, Object>>();

	@SuppressWarnings("unchecked")
	@Override
	protected void init() {
		setContentView(R.layout.service_define_activity);
		// The launching intent must carry extras holding the three keys read below.
		Bundle bundle = getIntent().getExtras();
		service_type_name = bundle.getString("service_type_name");
		service_type = bundle.getString("service_type");

		// Replaces the empty list created at declaration; each map should hold relative_nickname
		// and relative_qid, which the adapter and the click handler read.
		listResults = (List<Map<String, Object>>) bundle
				.getSerializable("relative_match");

		mGridView = (StandardGridView) findViewById(R.id.grid_manager_main_area);

		mServiceDefineAdapter = new ServiceDefineAdapter(this, listResults);
		mGridView.setAdapter(mServiceDefineAdapter);
		mGridView.setGravity(Gravity.CENTER);
		mGridView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshSelection();
	}

	private void refreshSelection() {
		if ((null != mServiceDefineAdapter) && (-1 != focusItem)) {
			int num = mServiceDefineAdapter.getCount();
			// A position past the end of a shrunken list moves to the last item, e.g. focusItem 5
			// with 3 items becomes 2.
			focusItem = (focusItem < num) ? focusItem : (num - 1);
			mGridView.setSelection(focusItem);
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.d(TAG, "onItemClick() " + position);

		focusItem = position;

		// Final so the confirm listener can still read this relative's qid after onItemClick
		// returns.
		final Map<String, Object> relative = (Map<String, Object>) mGridView
				.getItemAtPosition(position);
		mDialog = UiKit
				.showDialog(
						this,
						R.drawable.icon,
						getResources().getString(
								R.string.service_define_info,
								service_type_name),
						R.string.tip,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								Map<String, Object> data = new HashMap<String, Object>();
								data.put("service_type", service_type);
								data.put("relative_qid",
										relative.get("relative_qid"));
								// Only the service type and the chosen relative_qid are sent; the
								// screen stays open until the 152 reply reaches onMessageReceived.
								ServerOfQFamily.sendMessage(152, data);
							}
						}, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						}, null);

	}

	// ========== about server message ========== //
	@Override
	public void onMessageReceived(int msg, ServerMessage messageBean) {
		switch (msg) {
		case 152:
			// Any 152 message closes the screen; its contents are not inspected.
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public int[][] getListeningMessages() {
		return new int[][] { { 152, 0, 0 } };
	}

	@Override
	protected int getTitleId() {
		return R.string.service_define;
	}

	// ======== end =========//

}
