/*
 * Shows the relative book as a single-line grid backed by a database cursor; a tap starts a call
 * and a long press opens a menu for that relative. Loading runs through mHandler on the main
 * thread. init schedules a local load and, when at least a minute has passed since the last one on
 * this instance, a server refresh through RelativeBookManager. The manager's updated or timeout
 * callback then registers the activity as a DBHelper table listener and reloads. Table changes
 * swap a fresh cursor into RelativeBook2Adapter, menu actions send request maps through
 * ServerOfQFamily.sendMessage, and onDestroy undoes the listeners, pending messages and cursor.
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
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.welrovo.qfamily.AppRunningInfo;
import com.welrovo.qfamily.QFamilyApp;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.db.DBHelper;
import com.welrovo.qfamily.db.RelativeBookManager;
import com.welrovo.qfamily.db.RelativeInfo;
import com.welrovo.qfamily.db.TableRelativeBook;
import com.welrovo.qfamily.kit.ToolKit;
import com.welrovo.qfamily.service.ServerMessage;
import com.welrovo.qfamily.service.ServerOfQFamily;
import com.welrovo.qfamily.ui.UiKit;
import com.welrovo.qfamily.ui.call.CallActivityAbstract;
import com.welrovo.qfamily.ui.widget.CustomDialog;
import com.welrovo.qfamily.ui.widget.GridPopupMenu;
import com.welrovo.qfamily.ui.widget.SingleLineGridActivity;
import com.welrovo.qfamily.ui.widget.ToastKit;
import com.welrovo.qfamily.constant.MessageKeys;

import java.util.HashMap;
import java.util.Map;

/**
 * 显示联系人列表
 */
public final class RelativeBook2Activity extends SingleLineGridActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, DBHelper.DBTableDataChangedListener,
		RelativeBookManager.RelativeBookListener {

	private static final String TAG = "RelativeBook2Activity";

	/**
	 * Delays in milliseconds: the local load runs 100 ms after init and the server refresh 3000 ms
	 * after.
	 */
	private final static int MESSAGE_LOAD_FROM_DB = 1;
	private final static int TIME_DELAYED_LOAD_FROM_DB = 100;

	private final static int MESSAGE_REFRESH_FROM_SERVER = 2;
	private final static int TIME_DELAYED_REFRESH_FROM_SERVER = 3000;

	private final static int MESSAGE_UPDATED_OK = 3;

	private final static int MESSAGE_DATA_CHANGED = 4;

	private final static int MESSAGE_TIMEOUT = 5;

	/**
	 * Minimum gap of 60000 ms between server refreshes started from init, measured against
	 * lastUpdatedTime.
	 */
	private final static long UPDATED_INTEVAL = 60000;

	private RelativeBook2Adapter mRelativeBookAdapter;

	private Cursor mRelativeCursor;

	private RelativeInfo mCurrentRelative;

	private CustomDialog alertDialog;

	/**
	 * Starting at 0 makes the first init always pass the interval check, because the current time
	 * minus 0 far exceeds 60000.
	 */
	private long lastUpdatedTime = 0;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_REFRESH_FROM_SERVER:
				RelativeBookManager.getInstance().refreshRelativeBook(RelativeBook2Activity.this);
				break;
			case MESSAGE_UPDATED_OK:
			// UPDATED_OK and TIMEOUT fall through to LOAD_FROM_DB, so after either outcome the
			// activity starts listening for table changes and then reloads the cursor.
			case MESSAGE_TIMEOUT:
				DBHelper.getInstance().addListener(RelativeBook2Activity.this);
			case MESSAGE_LOAD_FROM_DB:
				refreshData();
				break;
			case MESSAGE_DATA_CHANGED:
				// With no cursor yet, a full refreshData also builds the adapter; otherwise a new
				// query is swapped in, and CursorAdapter.changeCursor closes the previous cursor.
				if (null == mRelativeCursor) {
					refreshData();
				} else {
					mRelativeCursor = TableRelativeBook.getRelatives();
					mRelativeBookAdapter.changeCursor(mRelativeCursor);
					mRelativeBookAdapter.notifyDataSetChanged();
				}
				refreshSelection();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected BaseAdapter getAdapter() {
		return mRelativeBookAdapter;
	}

	@Override
	protected int getTitleId() {
		return R.string.relative_list_msg2;
	}

	@Override
	protected void init() {
		super.init();

		mGridView.setOnItemClickListener(this);
		mGridView.setOnItemLongClickListener(this);

		// Example: lastUpdatedTime is 0 on the first init, so the refresh is queued and the stamp
		// is set to now; a second init on the same instance within 60000 ms skips the refresh but
		// still reloads from the database.
		if (System.currentTimeMillis() - lastUpdatedTime >= UPDATED_INTEVAL) {
			lastUpdatedTime = System.currentTimeMillis();
			this.mHandler.sendEmptyMessageDelayed(MESSAGE_REFRESH_FROM_SERVER, TIME_DELAYED_REFRESH_FROM_SERVER);
		}
		this.mHandler.sendEmptyMessageDelayed(MESSAGE_LOAD_FROM_DB, TIME_DELAYED_LOAD_FROM_DB);
		
	}
	
	private void refreshData() {
		
		// The grid's current selection is saved into mFocusItem before the cursor underneath it is
		// replaced.
		mFocusItem = mGridView.getSelectedItemPosition();
		
		if(null != mRelativeCursor){
			mRelativeCursor = null;
		}

		mRelativeCursor = TableRelativeBook.getRelatives();
		Log.d(TAG, "refreshData() count="+mRelativeCursor.getCount());
		
		// The adapter is created and attached on the first load only; later loads reuse it, and
		// changeCursor closes the old cursor.
		if(mRelativeBookAdapter==null){
			mRelativeBookAdapter = new RelativeBook2Adapter(this, mRelativeCursor);
			mGridView.setAdapter(mRelativeBookAdapter);
		}else{
			mRelativeBookAdapter.changeCursor(mRelativeCursor);
		}
		
		// Item size comes from the grid item height dimension and spacing from px_10, both
		// truncated to whole pixels by the int cast.
		int itemWidth = (int) getResources().getDimension(R.dimen.grid_activity_item_height);
		int spacing = (int) getResources().getDimension(R.dimen.px_10);
		adjustViews(itemWidth, spacing);
		
	}

	@Override
	protected void onDestroy() {
		// Teardown order: stop manager callbacks and table notifications, then drop queued
		// messages so none reaches refreshData afterwards, and only then close the cursor.
		RelativeBookManager.getInstance().exitUi();
		DBHelper.getInstance().removeListener(this);
		mHandler.removeCallbacksAndMessages(null);
		if (mRelativeCursor != null) {
			mRelativeCursor.close();
			mRelativeCursor = null;
		}
		super.onDestroy();
	}

	/**
	 * 显示联系人对话框
	 * 
	 * @param dataBean
	 */
	public void showLongPressDialog(RelativeInfo dataBean) {
		mCurrentRelative = dataBean;
		
		String[] mainLongClick = null;
		
		int viewIcon = R.drawable.relative_item_view;
		int deleteIcon = R.drawable.relative_item_delete;
		int modifyIcon = R.drawable.relative_item_modify;
		int familyIcon = R.drawable.relative_item_family;
		
		Boolean is_intimacy = false;
		
		// Flags are bit masks: FLAG_IS_CONTACT selects the three-item menu; otherwise
		// FLAG_IS_INTIMACY picks the family or the friend label set for a four-item menu.
		int flags = dataBean.getFlags();
		
		if((flags&MessageKeys.FLAG_IS_INTIMACY) == MessageKeys.FLAG_IS_INTIMACY){
			is_intimacy = true;
		}
		
		// Icon order (modify, delete, view, family) matches the positions handled in the click
		// switch below, and the chosen string array supplies the labels in that same order.
		int[] imagesItem;
		if ((flags & MessageKeys.FLAG_IS_CONTACT) == MessageKeys.FLAG_IS_CONTACT) {
			mainLongClick = getResources().getStringArray(R.array.main_onlongclick);
			imagesItem = new int[] { modifyIcon, deleteIcon, viewIcon };
		} else {
			imagesItem = new int[]{modifyIcon,deleteIcon,viewIcon,familyIcon};//第4个为家人
			if(is_intimacy){//家人
				mainLongClick = getResources().getStringArray(R.array.main_onlongclick_1);
			}else{//朋友
				mainLongClick = getResources().getStringArray(R.array.main_onlongclick_2);
			}
		}

		// A final copy lets the anonymous listener read whether the relative is currently family.
		final boolean is_family = is_intimacy;
		
		mPopupMenu = new GridPopupMenu(this, mCurrentRelative.getRelativeName(), 0, 
				imagesItem,
				mainLongClick,
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						switch (position) {
						case 0: // 设置关系名
							modifyRelativeDialog();
							break;
						case 1: { // 删除该联系人
							final HashMap<String, Object> data = new HashMap<String, Object>();
							data.put("relative_qid", mCurrentRelative.getRelativeQid());
							// Only relative_qid is sent, with message id 13; the local list is not
							// edited here.
							ServerOfQFamily.sendMessage(13, data);
						}
							break;
						case 2: { // 查看
							Intent intent = new Intent();
							intent.putExtra("mCurrentRelative", mCurrentRelative);//将当前联系人信息丢入Intent
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.setClass(RelativeBook2Activity.this, RelativeViewActivity.class);
							startActivity(intent);
						}
							break;

						case 3: { // 设置好友关系
							Map<String, Object> data = new HashMap<String, Object>();
							// The flag toggles the current state: a family relative sends "0" and
							// any other sends "1", together with the qid and name.
							if(is_family){
								data.put("intimate_relationship_flag", "0");
							} else {
								data.put("intimate_relationship_flag", "1");
							}
							data.put("relative_qid", mCurrentRelative.getRelativeQid());
							data.put("relative_name", mCurrentRelative.getRelativeName());
							
							ServerOfQFamily.sendMessage(140, data);
						}
							break;
						default:
							break;
						}
						// Each choice, including unhandled positions, closes the menu and drops
						// the reference.
						mPopupMenu.dismiss();
						mPopupMenu = null;
					}

				});
		mPopupMenu.show();
	}

	/**
	 * 默认联系人，只能修改关系名。
	 * 
	 * @param dataBean
	 */
	public void showLongPressDialogIsSystem(RelativeInfo dataBean) {
		mCurrentRelative = dataBean;

		// Built-in relatives get a plain dialog. Its only handled item, index 0, opens the rename
		// dialog, and any other index just dismisses it.
		alertDialog = new CustomDialog.Builder(this).setTitle(mCurrentRelative.getRelativeName())
				.setContentView(R.layout.os_list_dialog)
				.setItems(getResources().getStringArray(R.array.main_onlongclick_issystem), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							modifyRelativeDialog();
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
	 * 修改 联系人 名
	 */
	private void modifyRelativeDialog() {
		final String userName = mCurrentRelative.getRelativeName();
		final String qid = mCurrentRelative.getRelativeQid();
		// ToolKit prefills the edit field from the current name and qid.
		final EditText editText = ToolKit.initEditTextOfModifyRelativeName(this, userName, qid);
		UiKit.modifyRelativeName(this, editText, new DialogInterface.OnClickListener() {
			/** 确定 */
			@Override
			public void onClick(DialogInterface dialog, int which) {
				HashMap<String, Object> data = new HashMap<String, Object>();
				// relative_id is sent as a decimal string. The typed name is trimmed and passed
				// through createRelativeNameFromQid with the qid, then sent as relative_nickname
				// under message id 56.
				data.put("relative_id", Long.valueOf(mCurrentRelative.getRelativeId()).toString());
				String name = editText.getText().toString().trim();
				data.put("relative_qid", qid);
				name = ToolKit.createRelativeNameFromQid(qid, name);
				data.put("relative_nickname", name);
				ServerOfQFamily.sendMessage(56, data);
				editText.setText("");
				dialog.dismiss();
			}
		}, new DialogInterface.OnClickListener() {
			/** 取消 */
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}, null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.d(TAG, "onItemClick() " + position);
		mFocusItem = position;

		RelativeInfo dataBean = cursorItemToRelative(position);

		// A call starts only when the app reports idle; otherwise only a toast is shown, though
		// cursorItemToRelative has already stored the relative in AppRunningInfo.
		if (!QFamilyApp.getInstance().isIdleState()) {
			ToastKit.showToast(R.string.video_surveillance_in_1);
		} else {
			CallActivityAbstract.startCallOutgoing(dataBean, "1");//通过亲情模式
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		mFocusItem = position;

		RelativeInfo dataBean = cursorItemToRelative(position);

		// Customer service clerks get no menu. Returning true consumes the long press in both
		// cases, so the grid does not also deliver a normal click.
		if (!dataBean.isCsClerk()) {
			showLongPressDialog(dataBean);
		}
		return true;
	}

	/**
	 * 将cursor转换成对象
	 * 
	 * @param position
	 * @return
	 */
	private RelativeInfo cursorItemToRelative(int position) {
		Log.d(TAG, "cursorItemToRelative() index=" + position);
		
		// Requires a loaded mRelativeCursor and a position within its row count; columns are
		// looked up by name on every call.
		mRelativeCursor.moveToPosition(position);
		
		RelativeInfo relativeBean = new RelativeInfo();
		relativeBean.setRelativeId(mRelativeCursor.getLong(mRelativeCursor.getColumnIndex("relative_id")));
		relativeBean.setRelativeName(mRelativeCursor.getString(mRelativeCursor.getColumnIndex("relative_name")));
		relativeBean.setRelativeQid(mRelativeCursor.getString(mRelativeCursor.getColumnIndex("relative_qid")));
		relativeBean.setFlags(mRelativeCursor.getInt(mRelativeCursor.getColumnIndex("flags")));

		// Side effect: the chosen relative becomes the app-wide current relative before it is
		// returned.
		AppRunningInfo.setRelativeInfo(relativeBean);

		return relativeBean;
	}

	@Override
	public int[][] getListeningMessages() {
		// No server message ids are subscribed; updates arrive through the relative book and table
		// listeners instead.
		return null;
	}

	@Override
	public void onMessageReceived(int messageId, ServerMessage inMsg) {

	}

	@Override
	public void onRelativeBookTimeout() {
		// Posts to mHandler, so the reload runs on the handler's thread and not on the caller's.
		this.mHandler.sendEmptyMessage(MESSAGE_TIMEOUT);
	}

	@Override
	public void onRelativeBookUpdated() {
		this.mHandler.sendEmptyMessage(MESSAGE_UPDATED_OK);
	}

	@Override
	public String[] getListeningTables() {
		// The table name DBHelper matches against; a change to it posts MESSAGE_DATA_CHANGED.
		return new String[] { "TableRelativeBook" };
	}

	@Override
	public void onDBTableDataChanged(String tableName) {
		this.mHandler.sendEmptyMessage(MESSAGE_DATA_CHANGED);
	}

}
