/*
 * Runs the app's startup screen. If the stored version code is lower than the app's, it opens the
 * guide activity once; otherwise it starts logging in through BackgroundService, with timed
 * retries. The mHandler messages drive the reconnect loop, the overall timeout, delayed login
 * retries, the main-menu launch and the final finish, and onMessageReceived cancels those timers
 * whenever a listened server message arrives. A successful login, registration or activation leads
 * to a main menu request; its reply is cached to "menu-main.data" and handed to toMainMenuAction,
 * which launches the menu and calls exit. The static instance field marks the activity as running,
 * and the handler ignores messages once it is cleared.
 */
package com.welrovo.qfamily.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.welrovo.qfamily.AppRunningInfo;
import com.welrovo.qfamily.QFamilyApp;
import com.welrovo.qfamily.ResourceManager;
import com.welrovo.qfamily.TerminalAbstract;
import com.welrovo.qfamily.Config.ConfigOfApplication;
import com.welrovo.qfamily.Config.ConfigOfRunning;
import com.welrovo.qfamily.db.TableCallRecord;
import com.welrovo.qfamily.db.TableImage;
import com.welrovo.qfamily.db.TableRegisterInfo;
import com.welrovo.qfamily.db.TableRelativeBook;
import com.welrovo.qfamily.kit.FileManager;
import com.welrovo.qfamily.kit.ToolKit;
import com.welrovo.qfamily.service.BackgroundService;
import com.welrovo.qfamily.service.ServerMessage;
import com.welrovo.qfamily.service.ServerOfQFamily;
import com.welrovo.qfamily.ui.widget.AbstractStandardActivity;
import com.welrovo.qfamily.ui.widget.CustomDialog;
import com.welrovo.qfamily.ui.widget.ToastKit;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StartupActivity extends AbstractStandardActivity {
	private static final String TAG = "StartupActivity";

	// Message
	private static final int MESSAGE_TO_MAINMENU = 1;
	/**
	 * Handler what-codes; removeMessages cancels by these values, so each must stay distinct.
	 */
	private static final int MESSAGE_RECONNECT = 2;
	private static final int MESSAGE_CONNECT_TIMEOUT = 3;
	private static final int MESSAGE_TO_LOGIN_DELAYED = 4;
	private static final int MESSAGE_FINISH = 5;

	public static final int ACTIVITY_REQUEST_CODE_ACTIVATE = 1;
	public static final int ACTIVITY_REQUEST_CODE_GUIDE = 2;
	/**
	 * Delay in ms before the first reconnect attempt after startLogin; the overall login timeout
	 * is the separate 30000 ms in startLogin.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	/**
	 * Five seconds, used both as the login retry delay and as the delay before MESSAGE_FINISH.
	 */
	private static final int DELAYED_TIME = 1000 * 5;

	/**
	 * Minimum time in ms the startup screen stays up before the main menu is launched, counted
	 * from mStartupTime.
	 */
	private static final int START_ACTIVITY_STAY_TIME = 1000;

	/**
	 * Set by activate so ActivateActivity is started at most once; also passed on as the
	 * just_activated extra.
	 */
	private boolean hasStartActivation = false;

	/**
	 * Set in init and cleared by exit or message 148; isRunning and the handler both test it.
	 */
	private static StartupActivity instance;

	private long mStartupTime;

	/**
	 * Static gate so the update prompt appears once; exit resets it.
	 */
	private static boolean hasShowUpdate = false;
	
	ProgressDialog mProgressDialog ;
	
	/**
	 * True while the guide activity is open; message 21 replies are ignored meanwhile.
	 */
	private boolean toGuideManageActivity = false;

	public static boolean isRunning() {
		return instance != null;
	}

	/**
	 * Sends message 170 with the phone number, resets the terminal and loads the running config,
	 * then either opens the guide or starts login.
	 */
	@Override
	protected void init() {
		setContentView(ResourceManager.getLayout("os_startup_activity"));

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("phone_number", ToolKit.getPhoneNumber(AppRunningInfo.ACCOUNT_RELATIVE_QID));
		ServerOfQFamily.sendMessage(170, data);
				
		instance = this;

		BackgroundService.clearSystemCallMode();

		TerminalAbstract terminal = QFamilyApp.getTerminal();
		if (terminal != null) {
			terminal.reset();
		}

		ConfigOfRunning config = ConfigOfRunning.load();
		ConfigOfApplication.obtainIpAddress();
		Log.i("hwx","版本号"+ config.versionCode);
		Log.i("hwx","版本号"+ ConfigOfApplication.getAppVersionCode());
		/*
		 * 引导页面
		 */
		if (config.versionCode < ConfigOfApplication.getAppVersionCode()) {
			// The new version is saved before the guide starts, so the guide appears only once per
			// version increase.
			config.versionCode = ConfigOfApplication.getAppVersionCode();

			ConfigOfRunning.save(config);

			Intent intent = new Intent(this, QFamilyApp.getInstance().getClassOfGuideManagerActivity());
			startActivityForResult(intent, ACTIVITY_REQUEST_CODE_GUIDE);
			
			toGuideManageActivity = true;
		} else {
			startLogin();
		}
	}

	/**
	 * Records mStartupTime for the stay-time calculation in message 25, then arms reconnect at 10
	 * s and timeout at 30 s; removing first keeps repeated calls from stacking timers.
	 */
	private void startLogin() {
		mStartupTime = System.currentTimeMillis();

		mHandler.removeMessages(MESSAGE_RECONNECT);
		mHandler.sendEmptyMessageDelayed(MESSAGE_RECONNECT, CONNECT_TIMEOUT);

		mHandler.removeMessages(MESSAGE_CONNECT_TIMEOUT);
		mHandler.sendEmptyMessageDelayed(MESSAGE_CONNECT_TIMEOUT, 30000);

		login();
	}

	/**
	 * Login proceeds only when startService returns false and both the service and the terminal
	 * exist; getInfoOfVersion returning true ends here, and every other path retries via
	 * MESSAGE_TO_LOGIN_DELAYED, which calls login again.
	 */
	private void login() {
		Log.d(TAG, "login()");
		if (!BackgroundService.startService(this)) {
			if (BackgroundService.getService() != null && QFamilyApp.getTerminal() != null) {
				// execute login task
				if (BackgroundService.getService().getInfoOfVersion()) {
					return;
				}
			}
		}
		// service just started or not ready yet: retry later
		mHandler.removeMessages(MESSAGE_TO_LOGIN_DELAYED);
		mHandler.sendEmptyMessageDelayed(MESSAGE_TO_LOGIN_DELAYED, DELAYED_TIME);
	}

	@Override
	public boolean canBackgroundRunning() {
		return true;
	}

	@Override
	protected int getTitleId() {
		return 0;
	}

	@Override
	public void onHomeKeyPressed() {
		exit();
	}

	@Override
	protected void onDestroy() {
		// Dismisses the update dialogs only when AutoUpdateManager.getInstance() returns null.
		if (autoUpdateManager != null && AutoUpdateManager.getInstance() == null) {
			autoUpdateManager.dismissNoticeDialog();
			autoUpdateManager.dismissDownloadDialog();
		}
		// Pending timers are removed so they cannot fire after destruction.
		mHandler.removeMessages(MESSAGE_RECONNECT);
		mHandler.removeMessages(MESSAGE_CONNECT_TIMEOUT);
		mHandler.removeMessages(MESSAGE_TO_LOGIN_DELAYED);
		super.onDestroy();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "handleMessage() msg=" + msg.what);
			// After exit or message 148 clear instance, late messages are ignored.
			if (instance == null) {
				return;
			}

			switch (msg.what) {
			case MESSAGE_RECONNECT: {
				Log.i(TAG, "MESSAGE_RECONNECT");
				showProgressDialog();
				// Without a TCP server IP it re-obtains the address and retries every second; once
				// an IP exists, one reconnect request goes to the service and nothing is
				// rescheduled.
				if (TextUtils.isEmpty(ConfigOfApplication.getTcpServerIp())) {
					ConfigOfApplication.obtainIpAddress();
					mHandler.sendEmptyMessageDelayed(MESSAGE_RECONNECT, 1000);

				} else {
					if (BackgroundService.getService() != null) {
						BackgroundService.getService().getInfoOfVersionByReconnect();
					}
				}
				break;
			}
			case MESSAGE_CONNECT_TIMEOUT: {
				// The timeout stops the reconnect loop; the dialog's button falls back to the
				// cached menu in showDialog.
				dismissProgressDialog();
				mHandler.removeMessages(MESSAGE_RECONNECT);
								
				mDialog = showDialog(ResourceManager.getDrawable("icon"),
						getResources().getString(ResourceManager.getString("login_timeout_and_check_network")),
						ResourceManager.getString("action"));
				break;
			}
			case MESSAGE_TO_LOGIN_DELAYED: {
				login();
				break;
			}
			case MESSAGE_TO_MAINMENU:
				// The flag is set first; the menu is launched only when idle or in video
				// surveillance, and otherwise the flag stays true.
				AppRunningInfo.setToTabHost(true);
				if (QFamilyApp.getInstance().isIdleState() || AppRunningInfo.isVideoSurveillance()) {
					toMainMenuAction((List<HashMap<String, Object>>) msg.obj, hasStartActivation, StartupActivity.this);
				}
			
				break;
			case MESSAGE_FINISH:
				exit();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public int[][] getListeningMessages() {
		// The first value of each row is a message type handled in onMessageReceived: 0, 25, 21,
		// 119 and 148.
		return new int[][] { { 0, 0, 0 }, { 25, 0, 0 }, { 21, 0, 0 }, { 119, 0, 0 }, { 148, 0, 0 }, };
	}

	private AutoUpdateManager autoUpdateManager;

	@Override
	public void onMessageReceived(int msg, ServerMessage message) {

		// Any listened message cancels all four timers, so branches that still need a timeout must
		// rearm one, as toMainMenuMessage does with MESSAGE_FINISH.
		mHandler.removeMessages(MESSAGE_RECONNECT);
		mHandler.removeMessages(MESSAGE_TO_LOGIN_DELAYED);
		mHandler.removeMessages(MESSAGE_CONNECT_TIMEOUT);
		mHandler.removeMessages(MESSAGE_FINISH);
		dismissProgressDialog();
		Log.d(TAG, "onMessageReceived()");

		switch (msg) {
		case 0: {
			// activation result
			if (1 == message.getState()) {
				toMainMenuMessage(message.getData());
			} else {
				ToastKit.showToast4Debug(message.getDesc());
				activate();
			}
			break;
		}
		case 21: {
			// auto login result
			if(!toGuideManageActivity){
				Log.d(TAG, "onMessageReceived() type=" + message.getType() + ", state=" + message.getState() + ", idle=" + QFamilyApp.getInstance().isIdleState());
				if (1 == message.getState()) {
					toMainMenuMessage(message.getData());
					break;
				}
				// Failed login is routed by type: 0 re-registers or resets, 1 carries update info,
				// 2 shows the description, 3 and 6 show the recharge dialog, and any other type
				// proceeds like success.
				switch (message.getType()) {
				case 0: {
					AppRunningInfo.setToTabHost(false);
					// In video surveillance mode the terminal registers itself again; otherwise
					// all local data is wiped before activation.
					if (ConfigOfApplication.isVideoSurveillance()) {
						autoLogin();
					} else {
						TableRelativeBook.clearRelatives();
						TableCallRecord.cleanCallRecord();
						TableImage.clearImages();
						FileManager.cleanGarbage();
						FileManager.cleanAll();
						TableRegisterInfo.cleanRegisterInfo();
						activate();
					}
					break;
				}
				case 1: {
					// Exits when the app is neither idle nor in video surveillance mode.
					if (!QFamilyApp.getInstance().isIdleState() && !AppRunningInfo.isVideoSurveillance()) {
						exit();
					} else {
						Map<String, Object> data = message.getData();
						if (data != null && data.size() > 0) {
							String updateMode = (String) data.get("update_mode");
							int uMode;
							// A missing update_mode becomes -1; a non-numeric string makes
							// parseInt throw NumberFormatException.
							if (updateMode == null) {
								uMode = -1;
							} else {
								uMode = Integer.parseInt(updateMode);
							}

							// Mode 1 skips any update prompt and goes straight to the account info
							// request.
							if (1 == uMode) {
								BackgroundService.getService().getInfoOfAccount();
								return;
							}
							String downloadUrl = (String) data.get("download_url");
							String versionName = (String) data.get("app_version_name");
							if (ConfigOfApplication.isTv()) {
								// On TV, a true result from the terminal's upgrade ends handling
								// with no prompt.
								if (QFamilyApp.getTerminal().upgrade(downloadUrl, versionName, null, uMode)) {
									break;
								}
							}

							if (hasShowUpdate) {
								break;
							} else {
								hasShowUpdate = true;
							}

							// On TV an AutoUpdateManager is built from the message and login
							// continues with account info; elsewhere UiKit.checkUpdate handles the
							// data.
							if (ConfigOfApplication.isTv()) {
								autoUpdateManager = new AutoUpdateManager(message);
								BackgroundService.getService().getInfoOfAccount();
							} else {
								UiKit.checkUpdate(this, data, false);
							}
						}
					}
					break;
				}
				case 2: {
					mDialog = showDialog(null, message.getDesc(), ResourceManager.getString("action"));
					break;
				}
				case 3:
				case 6: {
					// Types 3 and 6 share one dialog whose button requests account info.
					mDialog = showDialogForCdkeyOutTime(this, null, message.getDesc(), ResourceManager.getString("not_recharge_1"));
					break;
				}
				default:
					toMainMenuMessage(message.getData());
				}
			}
			break;
		}
		case 25: {
			// main menu result
			if (1 != message.getState()) {
				mDialog = showDialog(null, getResources().getString(ResourceManager.getString("noactivitymodel")), ResourceManager.getString("action"));
				return;
			}

			List<HashMap<String, Object>> myList = (List<HashMap<String, Object>>) message.getData().get("menu_info");
			if (myList == null || myList.isEmpty()) {
				mDialog = showDialog(null, getResources().getString(ResourceManager.getString("noactivitymodel")), ResourceManager.getString("action"));
				return;
			}

			// The menu is kept in memory and also written to "menu-main.data", which showDialog's
			// button reads back later.
			AppRunningInfo.menuInfo = myList;
			FileManager.saveMenu("menu-main.data", myList);

			// Example: a reply 400 ms after mStartupTime gives delayTime 400, so the menu message
			// is delayed by 1000 - 400 = 600 ms; at 1000 ms or more it is sent at once.
			long delayTime = System.currentTimeMillis() - mStartupTime;
			Log.d(TAG, "delay time=" + delayTime + ", " + (START_ACTIVITY_STAY_TIME - delayTime));
			Message msg1 = mHandler.obtainMessage(MESSAGE_TO_MAINMENU, myList);
			FileManager.cleanServicePath();

			ServerOfQFamily.sendMessage(22);
			if (delayTime >= START_ACTIVITY_STAY_TIME) {
				mHandler.sendMessage(msg1);
			} else {
				mHandler.sendMessageDelayed(msg1, START_ACTIVITY_STAY_TIME - delayTime);
			}
			break;
		}
		case 119: {
			// register result
			if (message.getState() == 1) {
				// Clearing comes first because clearData also wipes register info, which would
				// otherwise erase the info saved next.
				clearData();
				BackgroundService.getService().saveRegisterInfo(message.getData());
				BackgroundService.getService().getInfoOfMainMenu();
			}
			break;
		}
		case 148:
			// Unlike exit, this path leaves hasShowUpdate unchanged.
			instance = null;
		    finish();
			break;				
		}
	}
	
	/**
	 * Empties the relative book, call records, images and register info, then cleans stored files.
	 */
	static void clearData() {	
		TableRelativeBook.clearRelatives();
		TableCallRecord.cleanCallRecord();
		TableImage.clearImages();
		TableRegisterInfo.cleanRegisterInfo();
		FileManager.cleanGarbage();
		FileManager.cleanAll();	
	}
	

	private void activate() {
		// Returns early on repeat calls, so a second failure cannot open ActivateActivity again.
		if (hasStartActivation) {
			return;
		}
		hasStartActivation = true;
		Intent intent = new Intent(this, ActivateActivity.class);
		startActivityForResult(intent, ACTIVITY_REQUEST_CODE_ACTIVATE);
	}

	/**
	 * The terminal info is sent as message 119, whose reply is handled in case 119.
	 */
	private void autoLogin() {
		Map<String, Object> map = QFamilyApp.getTerminal().getTerminalInfo();
		ServerOfQFamily.sendMessage(119, map);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A null result intent is replaced so super always receives a non-null Intent.
		if (null == intent) {
			intent = new Intent();
		}
		Log.d(TAG, "onActivityResult() " + requestCode + ", " + resultCode);
		super.onActivityResult(requestCode, resultCode, intent);
		// Login starts after the guide returns, whatever its result code.
		if (ACTIVITY_REQUEST_CODE_GUIDE == requestCode) {
			toGuideManageActivity = false;
			startLogin();
		} else if (ACTIVITY_REQUEST_CODE_ACTIVATE == requestCode) {
			if (resultCode == RESULT_OK) {
				toMainMenuMessage(null);
			} else {
				exit();
			}
		}
	}

	/**
	 * Saves the register info when a map is given, requests the main menu and arms MESSAGE_FINISH;
	 * the menu reply cancels it, otherwise the activity exits after 5 s.
	 */
	private void toMainMenuMessage(Map<String, Object> map) {
		if (map != null) {
			BackgroundService.getService().saveRegisterInfo(map);
		}
		BackgroundService.getService().getInfoOfMainMenu();
		mHandler.removeMessages(MESSAGE_FINISH);
		mHandler.sendEmptyMessageDelayed(MESSAGE_FINISH, DELAYED_TIME);
	}

	/**
	 * Static, so it can be called with a cached menu; it starts the activity from the application
	 * context, which needs FLAG_ACTIVITY_NEW_TASK.
	 */
	public static void toMainMenuAction(List<HashMap<String, Object>> myList, final boolean hasStartActivation, Context mContext) {

		Bundle bundle = new Bundle();
		bundle.putSerializable("menu_info", (Serializable) myList);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		if (hasStartActivation) {
			intent.putExtra("just_activated", true);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Class<?> classTaget = QFamilyApp.getInstance().getClassOfMenuMain();
		intent.setClass(QFamilyApp.getContext(), classTaget);
		QFamilyApp.getContext().startActivity(intent);
		
		// Records that the tab host was reached and clears the pending flag set in
		// MESSAGE_TO_MAINMENU before sending message 150 and exiting.
		ConfigOfRunning.setHasToTabHost(true);
		AppRunningInfo.setToTabHost(false);
		ServerOfQFamily.sendMessage(150);
		exit();
	}

	private void showProgressDialog() {
		// An existing dialog is reused, and its title and message are refreshed on each show.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
		}
		mProgressDialog.setTitle(ResourceManager.getString("tip"));
		mProgressDialog.setMessage(getResources().getString(ResourceManager.getString("login_server")));
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
	}

	private void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			// Nulled so the next showProgressDialog builds a fresh dialog.
			mProgressDialog = null;
		}
	}

	/**
	 * Resets hasShowUpdate so a later startup may prompt again; a cleared instance makes repeat
	 * calls do nothing.
	 */
	public static void exit() {
		hasShowUpdate = false;
		if (instance != null) {
			instance.finish();
			instance = null;
		}
	}

	/**
	 * The button falls back to the cached menu: with no saved file it exits, otherwise it posts
	 * MESSAGE_TO_MAINMENU with the cached list.
	 */
	private CustomDialog showDialog(Integer icon, String message, final int touchKey) {
		return UiKit.showDialog(this, icon, message, touchKey, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				List<HashMap<String, Object>> myList = FileManager.readMenu("menu-main.data");				
				if (myList == null) {					
					exit();
				} else {
					Message msg = mHandler.obtainMessage(MESSAGE_TO_MAINMENU, myList);
					mHandler.sendMessage(msg);
				}
			}
		}, null, null);
	}

	/**
	 * 显示赠费用完对话框
	 */
	public static CustomDialog showDialogForCdkeyOutTime(Activity context, Integer logo, String message, int action) {
		// Dismissing requests account info so login can continue past the recharge notice.
		return UiKit.showDialog(context, logo, message, action, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				BackgroundService.getService().getInfoOfAccount();
			}
		}, null, null);
	}

}
