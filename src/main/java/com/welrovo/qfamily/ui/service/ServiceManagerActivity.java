/*
 * Lists community services in a grid; a tap calls the service's relative, and a long press opens a
 * menu to add a linked relative or toggle the service's common flag. init requests the list with
 * message 22. Each 22 reply recounts the services with common flag "1", saves the list to a file
 * and refreshes the grid. A toggle sends message 154, and a 154 reply with state 1 asks for the
 * list again, so countCommenService and the shown flags follow the server. Leaving the screen
 * sends message 153.
 */
package com.welrovo.qfamily.ui.service;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.welrovo.qfamily.QFamilyApp;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.kit.FileManager;
import com.welrovo.qfamily.service.ServerMessage;
import com.welrovo.qfamily.service.ServerOfQFamily;
import com.welrovo.qfamily.ui.call.CallActivityAbstract;
import com.welrovo.qfamily.ui.menu.MenuCommand;
import com.welrovo.qfamily.ui.relative.AddRelativeByPhoneActivity;
import com.welrovo.qfamily.ui.widget.AbstractStandardActivity;
import com.welrovo.qfamily.ui.widget.GridPopupMenu;
import com.welrovo.qfamily.ui.widget.StandardGridView;
import com.welrovo.qfamily.ui.widget.ToastKit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 定义社区服务为常用社区服务，或取消已定义的常用社区服务。
 * 服务用网格视图展示，可以通过长按弹出的命令来维护。
 * 
 * 常用服务最多设定 3个。
 */
public final class ServiceManagerActivity extends AbstractStandardActivity
		implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private static final String TAG = "ServiceManagerActivity";

	/**
	 * Upper bound checked in the long-press menu before a service may be marked common.
	 */
	private static final int COMMON_SERVICE_NUM = 3;

	/**
	 * Number of services whose common_service_flag is "1" in the latest 22 reply; reset to 0 on
	 * each reply.
	 */
	private int countCommenService = 0;

	private int focusItem = -1;

	private StandardGridView mGridView;
	private ServiceManagerAdapter mServiceManagerAdapter;
	private List<Map<String, Object>> mLists = new ArrayList<Map<String, Object>>();

	@Override
	protected void init() {

		setContentView(R.layout.grid_manager_activity);
		ServerOfQFamily.sendMessage(22);
		mGridView = (StandardGridView) findViewById(R.id.grid_manager_main_area);

		mServiceManagerAdapter = new ServiceManagerAdapter(this, mLists);
		mGridView.setAdapter(mServiceManagerAdapter);
		mGridView.setOnItemClickListener(this);
		mGridView.setOnItemLongClickListener(this);

	}

	/**
	 * Refills the same list object the adapter was built with, so notifyDataSetChanged is enough
	 * to redraw the grid.
	 */
	private void refreshListData(List<HashMap<String, Object>> datas) {
		mLists.clear();
		mLists.addAll(datas);
		mServiceManagerAdapter.notifyDataSetChanged();

	}

	public void showLongPressDialog(final Map<String, Object> dataBean) {

		// True when the service is not yet common (flag "0"), so the menu offers to set it; a
		// missing flag gives "null" and is treated as already common.
		final boolean set_common = ("0").equals(String.valueOf(dataBean
				.get("common_service_flag")));
		int[] itemImages = { R.drawable.relative_item_view,
				R.drawable.relative_item_family };

		String[] items;
		if (set_common) {
			items = getResources().getStringArray(
					R.array.service_manager_longclick_1);
		} else {
			items = getResources().getStringArray(
					R.array.service_manager_longclick_2);
		}

		mPopupMenu = new GridPopupMenu(this, String.valueOf(dataBean
				.get("service_type_name")), 0, itemImages, items,
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						switch (position) {

						case 0:// 添加关联亲友
							Intent intent = new Intent(ServiceManagerActivity.this,
									AddRelativeByPhoneActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra(
									AddRelativeByPhoneActivity.type_activity,
									AddRelativeByPhoneActivity.type_0);
							intent.putExtra("service_type",
									String.valueOf(dataBean.get("service_type")));
							intent.putExtra("service_type_name",
									(String) dataBean.get("service_type_name"));
							startActivity(intent);
							break;
						case 1:// 常用服务定义

							// 只有在选中状态的时候，才需要验证常用服务的数量；
							// 取消常用状态时不计数
							if (set_common
									&& (countCommenService >= COMMON_SERVICE_NUM)) {
								ToastKit.showToast(getResources()
										.getString(
												R.string.service_num,
												COMMON_SERVICE_NUM));
								break;

							}

							Map<String, Object> data = new HashMap<String, Object>();
							data.put("service_type",
									String.valueOf(dataBean.get("service_type")));
							// State "1" asks to mark the service common, and "0" asks to clear it.
							data.put("state", String
									.valueOf(set_common ? 1 : 0));
							ServerOfQFamily.sendMessage(154, data);
							break;

						default:
							break;
						}
						// Runs for every menu choice, including the capped case, and clears the
						// field so the next long press builds a fresh menu.
						mPopupMenu.dismiss();
						mPopupMenu = null;
					}
				});

		mPopupMenu.show();

	}

	@Override
	protected void onResume() {
		super.onResume();

		refreshSelection();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.d(TAG, "onItemClick() " + position);

		focusItem = position;

		Map<String, Object> dataBean = (Map<String, Object>) mGridView
				.getItemAtPosition(position);

		// Calls start only while the app reports an idle state; otherwise a toast is shown.
		if (!QFamilyApp.getInstance().isIdleState()) {
			ToastKit.showToast(R.string.video_surveillance_in_1);

		} else {
			CallActivityAbstract.startCallOutgoing((String) dataBean
					.get("relative_qid"), (String) dataBean
					.get("service_type_name"), MenuCommand
					.isTimeOutOfService(dataBean), "1");
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		focusItem = position;

		@SuppressWarnings("unchecked")
		Map<String, Object> dataBean = (Map<String, Object>) mGridView
				.getItemAtPosition(position);

		// Returning true consumes the long press, so the normal item click does not also fire.
		showLongPressDialog(dataBean);
		return true;

	}

	// ========== about server message ========== //
	@SuppressWarnings("unchecked")
	@Override
	public void onMessageReceived(int msg, ServerMessage messageBean) {
		switch (msg) {

		case 154:
			if (messageBean.getState() == 1) {
				ServerOfQFamily.sendMessage(22);
			}
			break;

		case 22:

			Map<String, Object> map = messageBean.getData();
			List<HashMap<String, Object>> datas = (List<HashMap<String, Object>>) map
					.get("community_service");
			countCommenService = 0;

			// An empty or missing list leaves the previous grid and file untouched, and the count
			// stays at 0.
			if (null != datas && !datas.isEmpty()) {
				FileManager.saveMenu("menu-service.data", datas);

				for (Map<String, Object> item : datas) {
					String common_service_flag = String.valueOf(item
							.get("common_service_flag"));
					if (("1").equals(common_service_flag)) {
						countCommenService++;
					}

				}
				refreshListData(datas);
			}
			break;

		default:
			break;
		}

	}

	@Override
	public int[][] getListeningMessages() {
		return new int[][] {
				{ 154, 1, 1 },
				{ 22, 0, 0 } };
	}

	@Override
	protected int getTitleId() {
		return R.string.service_manager;
	}

	// ======== end =========//

	private void refreshSelection() {
		if ((null != mServiceManagerAdapter) && (-1 != focusItem)) {
			int num = mServiceManagerAdapter.getCount();
			// A position past the end of a shrunken list moves to the last item, as on the define
			// screen.
			focusItem = (focusItem < num) ? focusItem : (num - 1);
			mGridView.setSelection(focusItem);
		}

	}

	@Override
	protected void onPause() {
		// 离开界面前通知服务器
		ServerOfQFamily.sendMessage(153);
		// After sending 153, the pause is held for one second before the superclass runs.
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		super.onPause();
	}

}
