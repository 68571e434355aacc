/*
 * Shows the relative book as a grid backed by a database cursor and keeps it current through one
 * Handler that serializes every reload. Start-up posts a local load after 0.1 s and a server
 * refresh after 3 s. The manager then reports success or timeout, and either report subscribes the
 * activity to table changes and reloads. Clicking a cell starts an outgoing call, and
 * long-pressing opens a menu whose choices send requests through ServerOfQFamily. Every handler
 * path rebuilds the cursor and then restores the remembered focus position.
 */
package com.welrovo.qfamily.ui.relative;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;

import com.welrovo.qfamily.AppRunningInfo;
import com.welrovo.qfamily.QFamilyApp;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.db.DBHelper;
import com.welrovo.qfamily.db.RelativeBookManager;
import com.welrovo.qfamily.db.RelativeBookManager.RelativeBookListener;
import com.welrovo.qfamily.db.RelativeInfo;
import com.welrovo.qfamily.db.TableRelativeBook;
import com.welrovo.qfamily.kit.ToolKit;
import com.welrovo.qfamily.service.ServerMessage;
import com.welrovo.qfamily.service.ServerOfQFamily;
import com.welrovo.qfamily.ui.UiKit;
import com.welrovo.qfamily.ui.call.CallActivityAbstract;
import com.welrovo.qfamily.ui.widget.AbstractStandardActivity;
import com.welrovo.qfamily.ui.widget.CustomDialog;
import com.welrovo.qfamily.ui.widget.GridPopupMenu;
import com.welrovo.qfamily.ui.widget.StandardGridView;
import com.welrovo.qfamily.ui.widget.ToastKit;
import com.welrovo.qfamily.constant.MessageKeys;

import java.util.HashMap;
import java.util.Map;

/**
 * 好友通讯录的显示界面，同时监听通讯录数据表TableRelativeBook，
 * 一旦通讯录数据库有变化，界面就会跟着刷新，这样可以把数据库和UI分离
 *
 */
public final class RelativeBookActivity extends AbstractStandardActivity implements OnItemClickListener, OnItemLongClickListener, DBHelper.DBTableDataChangedListener, RelativeBookListener {

	private final static String TAG = "RelativeBookActivity";

	private StandardGridView mGridView;

	private RelativeBookAdapter mRelativeBookAdapter;// 与通讯录表对应的适配器
	private Cursor mRelativeCursor; // 与通讯录表有关联的游标

	/**
	 * Relative chosen by the last long press; the menu and the rename dialog read it later, when
	 * the user acts.
	 */
	private RelativeInfo mCurrentRelative;

	/**
	 * With an interval of 0 and lastUpdatedTime starting at 0, the check in init passes, so each
	 * new instance schedules a server refresh.
	 */
	private static final long UPDATED_INTEVAL = 0; // 时间间隔
	private long lastUpdatedTime = 0;
	
	/**
	 * Last focused grid position, or -1 when none; refreshSelection clamps it to the current item
	 * count.
	 */
	private int focusItem = -1;
	
	private CustomDialog alertDialog;

	/**
	 * 初始化的一些操作
	 */
	@Override
	protected void init() {

		setContentView(R.layout.grid_manager_activity);
		mGridView = (StandardGridView) findViewById(R.id.grid_manager_main_area);
		mGridView.setOnItemClickListener(this);
		mGridView.setOnItemLongClickListener(this);

		// 延时从服务器更新通讯录，并从数据库加载数据
		if ((System.currentTimeMillis() - lastUpdatedTime) >= UPDATED_INTEVAL) {
			lastUpdatedTime = System.currentTimeMillis();
			// The server refresh is delayed so the screen can show local data first; messages
			// still pending are dropped in onDestroy.
			mHandler.sendEmptyMessageDelayed(MESSAGE_REFRESH_FROM_SERVER, TIME_DELAYED_REFRESH_FROM_SERVER);
		}
		mHandler.sendEmptyMessageDelayed(MESSAGE_LOAD_FROM_DB, TIME_DELAYED_LOAD_FROM_DB);
	}

	/**
	 * 重新加载通讯录游标，并刷新UI
	 */
	private void refreshData() {

		// The selection is read before the cursor is replaced, so it can be restored against the
		// new data.
		focusItem = mGridView.getSelectedItemPosition();
		// The old cursor is closed here before a new query replaces the reference.
		if (mRelativeCursor != null) {
			mRelativeCursor.close();
		}
		mRelativeCursor = TableRelativeBook.getRelatives();
		Log.d(TAG, "refreshData() count=" + mRelativeCursor.getCount());
		// The adapter is created only on the first load and later just swaps cursors, so the grid
		// keeps a single adapter.
		if (mRelativeBookAdapter == null) {
			mRelativeBookAdapter = new RelativeBookAdapter(this, mRelativeCursor);
			mGridView.setAdapter(mRelativeBookAdapter);
		} else {
			mRelativeBookAdapter.changeCursor(mRelativeCursor);
		}

		mRelativeBookAdapter.notifyDataSetChanged();
		refreshSelection();
	}

	@Override
	protected void onDestroy() {

		// Pending load and refresh messages are removed first, so no handler step runs against a
		// closed cursor after destruction.
		mHandler.removeCallbacksAndMessages(null);
		RelativeBookManager.getInstance().exitUi();
		DBHelper.getInstance().removeListener(this);
		if (mRelativeCursor != null) {
			mRelativeCursor.close();
			mRelativeCursor = null;
		}
		super.onDestroy();
	}


	/**
	 * 长按弹出对话框，根据长按条目，对列表作出操作，不同的item弹出的选项不同。
	 * 
	 * @param dataBean
	 */
	public void showLongPressDialog(RelativeInfo dataBean) {

		mCurrentRelative = dataBean;
		// A relative is intimate when every bit of FLAG_IS_INTIMACY is set in its flags; the
		// choice of menu labels and the toggle in case 3 both use this.
		final boolean is_intimacy = (dataBean.getFlags() & MessageKeys.FLAG_IS_INTIMACY) == MessageKeys.FLAG_IS_INTIMACY;
		String[] items;
		int[] itemImages;

		// 带有标志位2的条目没有亲密关系选项
		if ((dataBean.getFlags() & MessageKeys.FLAG_IS_CONTACT) == MessageKeys.FLAG_IS_CONTACT) {

			items = getResources().getStringArray(R.array.main_onlongclick);
			itemImages = new int[] {
				R.drawable.relative_item_modify,
				R.drawable.relative_item_delete,
				R.drawable.relative_item_view
			};
			
		} else {
			
			itemImages = new int[] {
					R.drawable.relative_item_modify,
					R.drawable.relative_item_delete,
					R.drawable.relative_item_view,
					R.drawable.relative_item_family
			};
			
			if (is_intimacy) {
				items = getResources().getStringArray(R.array.main_onlongclick_1);
			} else {
				items = getResources().getStringArray(R.array.main_onlongclick_2);
			}
		}

		OnItemClickListener itemListener = new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				// 修改显示姓名
				case 0: 
					modifyRelativeDialog();
					break;
				// 删除当前
				case 1:
					// Only the relative's qid goes into the request.
					Map<String, Object> data = new HashMap<String, Object>();
					data.put("relative_qid", mCurrentRelative.getRelativeQid());
					ServerOfQFamily.sendMessage(13, data);
					break;
				// 查看当前
				case 2: 
					Intent intent = new Intent();
					intent.putExtra("mCurrentRelative", mCurrentRelative);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(RelativeBookActivity.this, RelativeViewActivity.class);
					startActivity(intent);
					break;
				// 切换亲密关系
				case 3:
					Map<String, Object> userdata = new HashMap<String, Object>();
					// The flag sent is the opposite of the current state: an intimate relative
					// sends "0" and a non-intimate one sends "1".
					if (is_intimacy) {
						userdata.put("intimate_relationship_flag", "0");
					} else {
						userdata.put("intimate_relationship_flag", "1");
					}
					userdata.put("relative_qid", mCurrentRelative.getRelativeQid());
					userdata.put("relative_name", mCurrentRelative.getRelativeName());
					ServerOfQFamily.sendMessage(140, userdata);
					break;

				default:
					break;
				}
				// The menu is dismissed and its reference cleared after every choice, including
				// positions the switch does not handle.
				mPopupMenu.dismiss();
				mPopupMenu = null;
			}
		};
		
		mPopupMenu = new GridPopupMenu(this,  mCurrentRelative.getRelativeName(), 0, 
				itemImages, items, itemListener);		
		mPopupMenu.show();
	}

	/**
	 * 为系统条目定制长按菜单，只提供修改显示姓名
	 * @param dataBean
	 */
	public void showLongPressDialogIsSystem(RelativeInfo dataBean) { 
		// Only entry 0 (rename) has an action; any other entry just closes the dialog.
		mCurrentRelative = dataBean;
		alertDialog = new CustomDialog.Builder(this)
				.setTitle(mCurrentRelative.getRelativeName())
				.setContentView(R.layout.os_list_dialog)
				.setItems(getResources().getStringArray(R.array.main_onlongclick_issystem), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						// 修改显示姓名
						case 0: 
							modifyRelativeDialog();
							break;
						default:
							break;
						}
						dialog.dismiss();
					}
				})
				.create();
		alertDialog.show();
		alertDialog.setCanceledOnTouchOutside(false);
	};
	
	// 修改显示姓名的对话框
	private void modifyRelativeDialog() {

		String userName = mCurrentRelative.getRelativeName();
		// The qid is captured when the dialog opens, while the server id is read from
		// mCurrentRelative only when OK is pressed.
		final String qid = mCurrentRelative.getRelativeQid();
		final EditText editText = ToolKit.initEditTextOfModifyRelativeName(this, userName, qid);
		UiKit.modifyRelativeName(this, editText,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						HashMap<String, Object> data = new HashMap<String, Object>();
						data.put("relative_id", Long.valueOf(mCurrentRelative.getRelativeId())
								.toString()); // 服务器端Id
						// The trimmed input is passed to ToolKit.createRelativeNameFromQid
						// together with the qid, and the name that function returns is the one
						// sent as the nickname.
						String name = editText.getText().toString().trim();
						data.put("relative_qid", qid);
						name = ToolKit.createRelativeNameFromQid(qid, name);
						data.put("relative_nickname",name);// 显示姓名
						ServerOfQFamily.sendMessage(56, data);
						// The field is cleared after sending, so the shared EditText does not keep
						// the old text.
						editText.setText("");
						dialog.dismiss();
					}
				},
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resuming reapplies the remembered focus, because the grid selection may have been lost
		// while the activity was hidden.
		refreshSelection();
	}

	// 列表点击事件的处理
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Log.d(TAG, "onItemClick() " + position);

		// The position is recorded before the idle check, so focus is restored even when the call
		// is refused.
		focusItem = position;
		RelativeInfo dataBean = cursorItemToRelative(position);

		// Calls start only when the app is idle; otherwise a toast explains why and nothing else
		// happens.
		if (!QFamilyApp.getInstance().isIdleState()) {
			ToastKit.showToast(R.string.video_surveillance_in_1);
			return;
		}
		CallActivityAbstract.startCallOutgoing(dataBean, "1");
	}

	/**
	 * 长按列表条目，显示长按菜单
	 * 
	 * @param position
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		focusItem = position;
		RelativeInfo dataBean = cursorItemToRelative(position);
		// Customer-service clerk entries get no menu, but the event is still consumed.
		if(!dataBean.isCsClerk())
		{
			showLongPressDialog(dataBean);
		}

		// Returning true consumes the long press, so no ordinary click (and no call) follows it.
		return true;
	}

	/**
	 * 刷新后恢复焦点条目的选中位置，超出范围时选中最后一个条目
	 */
	private void refreshSelection() {
		if((null != mRelativeBookAdapter) && (-1 != focusItem)) {
			int count = mRelativeBookAdapter.getCount();
			// An out-of-range position moves to the last item; for example, focus 5 with 3 items
			// becomes 2, and with 0 items it becomes -1.
			focusItem = ((focusItem < count) ? focusItem : count - 1);
			mGridView.setSelection(focusItem);
		}
	}

	@Override
	public void onMessageReceived(int message, ServerMessage msg) {

	}

	@Override
	public int[][] getListeningMessages() {
		return null;
	}

	private static final int MESSAGE_LOAD_FROM_DB = 1; // 从数据库读取数据
	private static final int MESSAGE_REFRESH_FROM_SERVER = 2; // 从服务器更新数据
	private static final int MESSAGE_UPDATED_OK = 3;
	private static final int MESSAGE_DATA_CHANGED = 4;
	private static final int MESSAGE_TIMEOUT = 5;

	/**
	 * The local load runs well before the server refresh, so cached data appears quickly.
	 */
	private static final int TIME_DELAYED_LOAD_FROM_DB = 100; // 显示界面0.1s之后允许从数据库读取数据
	private static final int TIME_DELAYED_REFRESH_FROM_SERVER = 3000; // 显示界面3s钟之后允许向服务器更新数据

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MESSAGE_LOAD_FROM_DB: // 从数据库读取数据
				refreshData();
				break;
			case MESSAGE_REFRESH_FROM_SERVER: // 从服务器更新数据
				RelativeBookManager.getInstance().refreshRelativeBook(
						RelativeBookActivity.this);
				break;
			case MESSAGE_UPDATED_OK: // 刷新ok
			case MESSAGE_TIMEOUT: // 刷新超时，也要加载本地的数据
				// 更新UI
				DBHelper.getInstance().addListener(RelativeBookActivity.this);
				refreshData();
				break;
			case MESSAGE_DATA_CHANGED: // 数据库表中的数据有变化，更新UI
				// If no cursor exists yet, a change does a full load, which also creates the
				// adapter; otherwise the cursor is re-queried in place.
				if (mRelativeCursor == null) {
					refreshData();
				} else {
					mRelativeCursor.close();
					mRelativeCursor = TableRelativeBook.getRelatives();
					mRelativeBookAdapter.changeCursor(mRelativeCursor);
					mRelativeBookAdapter.notifyDataSetChanged();
				}
				refreshSelection();

				break;
			}
		}
	};

	@Override
	public void onRelativeBookTimeout() {
		// The manager's callbacks may run off the UI thread, so they only post a message and the
		// Handler does the work.
		mHandler.sendEmptyMessage(MESSAGE_TIMEOUT);
	}

	@Override
	public void onRelativeBookUpdated() {
		mHandler.sendEmptyMessage(MESSAGE_UPDATED_OK);
	}

	/**
	 * 返回标题的资源Id
	 */
	@Override
	protected int getTitleId() {
		return R.string.relative_list_msg2;
	}

	@Override
	public String[] getListeningTables() {
		return new String[] { "TableRelativeBook" };
	}

	@Override
	public void onDBTableDataChanged(String tableName) {
		// Posting to the Handler keeps cursor replacement on the same thread as the other reloads.
		mHandler.sendEmptyMessage(MESSAGE_DATA_CHANGED);
	}

	/**
	 * 根据小图标的位置找到对应的关系数据
	 * @param index 小图标的位置
	 * @return 位置对应的关系数据
	 */
	private RelativeInfo cursorItemToRelative(int index) {

		Log.d(TAG, "cursorItemToRelative() index=" + index);

		// Precondition: a cursor is loaded (the first load has run) and the index is within its
		// rows; the method reads the four columns from that row.
		mRelativeCursor.moveToPosition(index);
		RelativeInfo relativeInfo = new RelativeInfo();
		relativeInfo.setRelativeId(mRelativeCursor.getLong(mRelativeCursor
				.getColumnIndex("relative_id")));
		relativeInfo.setRelativeName(mRelativeCursor.getString(mRelativeCursor
				.getColumnIndex("relative_name")));
		relativeInfo.setRelativeQid(mRelativeCursor.getString(mRelativeCursor
				.getColumnIndex("relative_qid")));
		relativeInfo.setFlags(mRelativeCursor.getInt(mRelativeCursor
				.getColumnIndex("flags")));

		// Each click or long press also publishes the chosen relative to AppRunningInfo as shared
		// state.
		AppRunningInfo.setRelativeInfo(relativeInfo);
		return relativeInfo;

	}

}
