/*
 * Runs a long-lived Android service that brings up the terminal, keeps a TCP connection to the
 * server, logs in, and turns each server message into a UI action, a reply, stored data or a
 * listener callback. Control runs through mHandler. Startup messages retry terminal init, then
 * connect and start a repeating network check. Connection callbacks update the static service
 * state and queue raw message strings, which the handler drains one at a time through
 * processServerMessage. There each message is decoded, dropped if its timestamp is older than the
 * last one seen, handled by method number, or passed to the registered ServiceListeners. Screen,
 * Home-key, boot and network events adjust the wake and Wi-Fi locks, foreground mode and
 * reconnection.
 */
package com.welrovo.qfamily.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.bairuitech.anychat.AnyChatCoreSDK;
import com.welrovo.qfamily.AppRunningInfo;
import com.welrovo.qfamily.ListenerForUi;
import com.welrovo.qfamily.QFamilyApp;
import com.welrovo.qfamily.ResourceManager;
import com.welrovo.qfamily.TerminalAbstract;
import com.welrovo.qfamily.Config.ConfigOfApplication;
import com.welrovo.qfamily.Config.ConfigOfRunning;
import com.welrovo.qfamily.config.ConfigOfVideo;
import com.welrovo.qfamily.db.CallRecord;
import com.welrovo.qfamily.db.CallRecordDetail;
import com.welrovo.qfamily.db.DBHelper;
import com.welrovo.qfamily.db.RelativeBookManager;
import com.welrovo.qfamily.db.TableCallRecord;
import com.welrovo.qfamily.db.TableCallRecordDetail;
import com.welrovo.qfamily.db.TableRegisterInfo;
import com.welrovo.qfamily.db.TableRelativeBook;
import com.welrovo.qfamily.kit.FileManager;
import com.welrovo.qfamily.kit.ToolKit;
import com.welrovo.qfamily.receiver.SystemEventReceiver;
import com.welrovo.qfamily.ui.UiKit;
import com.welrovo.qfamily.ui.call.AddToRelativeBook;
import com.welrovo.qfamily.ui.widget.FloatingMessageWindow;
import com.welrovo.qfamily.ui.widget.MyActivity;
import com.welrovo.qfamily.Utils.SharePrefsHelper;
import com.welrovo.qfamily.ui.widget.StandardDialogActivity;
import com.welrovo.qfamily.ui.widget.ToastKit;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 程序的后台运行服务
 */
@SuppressLint("HandlerLeak")
public class BackgroundService extends Service implements SystemEventReceiver.HomeKeyListener,
		SystemEventReceiver.ScreenEventListener {
	/**
	 * Preferences file "My_share", holding ACCOUNT_RELATIVE_ID. saveRegisterInfo writes it and
	 * method 169 clears it to "". checkNetworkOnTimer re-sends login 8 when this stored value is
	 * non-empty but the in-memory id is null.
	 */
	private SharePrefsHelper sharePrefsHelper = new SharePrefsHelper(
			QFamilyApp.getContext(), "My_share");
	private static final String TAG = "BackgroundService";

	/**
	 * IDLE means not started or already destroyed. startService only acts from IDLE with no live
	 * instance, and listeners only ever receive CONNECTED or DISCONNECTED.
	 */
	private static final int SERVICE_STATE_IDLE = 0;
	public static final int SERVICE_STATE_CONNECTED = 3;
	public static final int SERVICE_STATE_DISCONNECTED = 4;

	/**
	 * Listeners register with a table of rows {method number, toast on success flag, toast on
	 * failure flag}. onMessageReceived(int, String, ServerMessage) reads these rows, and a
	 * listener only gets callbacks while it is alive and either in the foreground or able to run
	 * in the background.
	 */
	public interface ServiceListener extends ListenerForUi {
		boolean canBackgroundRunning();

		void onServiceStateChanged(int state);

		int[][] getListeningMessages();

		/**
		 * 处理服务器消息
		 */
		void onMessageReceived(int msg, ServerMessage messageBean);
	}

	// 获取服务器ip地址的监听事件
	public interface obtainServerIp {
		/**
		 * Called once the server address is known. connectToServer passes an implementation that
		 * starts the TCP connection from inside this callback.
		 */
		public void sucess();
	}

	/**
	 * Set on the first screen-on event. Until then createRunningLock returns at once, so no lock
	 * is taken before any screen event.
	 */
	private boolean hasScreenInited;
	/**
	 * Set by the first MESSAGE_INIT_TERMINAL or by onBootCompleted. onNetworkChanged ignores every
	 * event until it is true.
	 */
	private boolean isBootCompleted;
	/**
	 * Makes QFamilyApp.initTerminal run only once across retries. login and MESSAGE_CONNECT do
	 * nothing until it is true.
	 */
	private boolean hasTerminalInited = false;

	/**
	 * Set in onCreate and cleared in onDestroy and logOut. The static entry points rely on it, and
	 * getService starts the service again when it is null.
	 */
	private static BackgroundService mBackgroundService;

	/**
	 * Raw server strings offered by mConnectListener. The handler polls one per
	 * MESSAGE_HAS_SERVER_MESSAGE, so messages are handled strictly in arrival order.
	 */
	private ConcurrentLinkedQueue<String> serverMessageQueue = new ConcurrentLinkedQueue<String>();

	/**
	 * With a two-second retry, terminal init is checked at most five times, about eight seconds in
	 * all, before connecting anyway.
	 */
	private static final int INIT_TERMINAL_TIMES = 5; // 初始化终端设备的次数
	private int mInitTerminalCounter;

	private WifiManager.WifiLock mWifiLock = null;
	private PowerManager.WakeLock mWakeLock = null;

	/**
	 * Takes locks only when the screen is off. That means a partial wake lock, plus a
	 * high-performance Wi-Fi lock when Wi-Fi is the connected network. On any other network an
	 * existing Wi-Fi lock is dropped. The null checks keep at most one of each lock held, so the
	 * reference counts stay at one.
	 */
	private void createRunningLock() {
		Log.d(TAG, "createRunningLock() " + hasScreenInited);
		if (!hasScreenInited) {
			return;
		}
		PowerManager pm = (PowerManager) this
				.getSystemService(Context.POWER_SERVICE);
		// With the screen on, no lock is needed, so any held locks are released instead.
		if (pm != null && pm.isScreenOn()) {
			releaseRunningLock();
			return;
		}
		if (mWakeLock == null && null != pm) {
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					QFamilyApp.getName() + "-WAKE");
			mWakeLock.setReferenceCounted(true);
			mWakeLock.acquire();
		}

		// 1 is ConnectivityManager.TYPE_WIFI, the first type getConnectedNetwork checks.
		// WIFI_MODE_FULL_HIGH_PERF exists from API 12.
		if (1 == getConnectedNetwork(this) && Build.VERSION.SDK_INT >= 12
				&& mWifiLock == null) {
			WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			if (null != wifiManager) {
				mWifiLock = wifiManager.createWifiLock(
						WifiManager.WIFI_MODE_FULL_HIGH_PERF,
						QFamilyApp.getName() + "-WIFI");
				mWifiLock.setReferenceCounted(true);
				mWifiLock.acquire();
			}
		} else if (null != mWifiLock) {
			mWifiLock.release();
			mWifiLock = null;
		}
	}

	/**
	 * Releases each held lock once and clears the field, so a later createRunningLock can acquire
	 * fresh ones.
	 */
	private void releaseRunningLock() {
		Log.d(TAG, "releaseRunningLock()");
		if (null != mWakeLock) {
			mWakeLock.release();
			mWakeLock = null;
		}

		if (null != mWifiLock) {
			mWifiLock.release();
			mWifiLock = null;
		}
	}

	/**
	 * - 对系统版本大于等于4.1时，使用 Notification.Builder
	 * 重写，使其不显示消息，只做为前台运行使用；
	 */
	@SuppressWarnings("deprecation")
	private void runForeground() {
		// 手机端屏幕点亮时无需前台运行
		if (ConfigOfApplication.getTerminalType() == 0) {
            // For terminal type 0 only: with the screen lit, the service leaves the foreground and
            // no notification is posted. Other terminal types always go to the foreground.
            PowerManager pm = (PowerManager) this
					.getSystemService(Context.POWER_SERVICE);
			Log.d(TAG, "runForeground() isScreenOn=" + pm.isScreenOn());
			if (pm.isScreenOn()) {
				stopForeground(true);
				return;
			}
		}

		// A fixed id, so repeated screen-off calls replace the same notification rather than
		// adding new ones.
		final int SETTINGS_ID = 20140425;
		Notification notify = null;
		// The builder gets no title, text or icon. build() is used from API 16, and the older
		// getNotification() before that.
		if (Build.VERSION.SDK_INT >= 16) {
			Notification.Builder builder = new Notification.Builder(this);
			notify = builder.build();
			notify.flags = Notification.FLAG_FOREGROUND_SERVICE;
		} else {
			Notification.Builder builder = new Notification.Builder(this);
			notify = builder.getNotification();
		}
		startForeground(SETTINGS_ID, notify);
	}

	/**
	 * Codes for mHandler.what. Each one is handled by the switch below, and any code without a
	 * case falls to default and is ignored.
	 */
	private static final int MESSAGE_CONNECTION_ERROR = 1;
	private static final int MESSAGE_INIT_TERMINAL = 2;
	private static final int MESSAGE_CONFIG_AND_CONNECT = 3;
	private static final int MESSAGE_CONNECT = 4;
	private static final int MESSAGE_LOGIN = 5;
	private static final int MESSAGE_CONNECT_DIRECTLY = 6;
	private static final int MESSAGE_CHECK_NETWORK_ON_TIMER = 7;
	private static final int MESSAGE_HAS_SERVER_MESSAGE = 8;
	private static final int MESSAGE_DELAY_PROCESSING = 9;
	private static final int MESSAGE_CLEAR_SYSTEM_CALL_MODE = 10;
	private static final int MESSAGE_LOGOUT_SYSTEM = 11;

	private static final int MESSAGE_ON_SCREEN_OFF = 12;
	private static final int MESSAGE_ON_SCREEN_ON = 13;
	
	private static final int MESSAGE_SHOW_MOBILE_DATA_INFO = 14;

	/**
	 * A no-argument Handler binds to the Looper of the thread that builds the service, so every
	 * case below runs on that one thread, one at a time.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "handleMessage() " + msg.what);
			switch (msg.what) {
			// Trace when the terminal never reports ready: runs at 0, 2, 4, 6 and 8 seconds push
			// the counter to 5, and the fifth run connects anyway.
			case MESSAGE_INIT_TERMINAL:
				isBootCompleted = true;
				// 终端仅初始化一次
				if (!hasTerminalInited) {
					hasTerminalInited = true;
					QFamilyApp.initTerminal();
				}

				boolean isInit = QFamilyApp.getTerminal().isInitedOK();
                ++mInitTerminalCounter;
				Log.d(TAG, "MESSAGE_INIT_TERMINAL " + isInit + ", "
						+ mInitTerminalCounter);
				if (isInit || mInitTerminalCounter >= INIT_TERMINAL_TIMES) {
					mHandler.sendEmptyMessage(MESSAGE_CONFIG_AND_CONNECT);
				} else {
					mHandler.sendEmptyMessageDelayed(MESSAGE_INIT_TERMINAL,
							TIME_DELAY_TWO_SECOND);
				}
				break;

			// Connects once and starts the network-check loop. checkNetworkOnTimer reschedules
			// itself from then on.
			case MESSAGE_CONFIG_AND_CONNECT:
				createRunningLock();
				connectToServer();
				mHandler.sendEmptyMessageDelayed(MESSAGE_CHECK_NETWORK_ON_TIMER, PowerStrategy.getInstance().getCheckNetworkTimeInterval());
				break;

			// Sent by onNetworkChanged. Unlike MESSAGE_CONNECT_DIRECTLY, it waits until the
			// terminal has been initialised.
			case MESSAGE_CONNECT:
				if (hasTerminalInited) {
					connectToServer();
				}
				break;

			case MESSAGE_CONNECT_DIRECTLY:
				connectToServer();
				break;

			// msg.obj must be an Integer method number, as getInfoOfVersionByReconnect sends.
			case MESSAGE_LOGIN:
				PowerStrategy.getInstance().start();
				login(((Integer) msg.obj).intValue());
				break;

			case MESSAGE_CHECK_NETWORK_ON_TIMER:
				checkNetworkOnTimer();
				break;

			// Handles one queued string. processServerMessage ends with notifyServerMessage, which
			// posts this code again while the queue is not empty.
			case MESSAGE_HAS_SERVER_MESSAGE:
				if (serverMessageQueue.size() != 0) {
					processServerMessage(serverMessageQueue.poll(), true);
				}
				break;

			// The retry of a message no listener claimed. isNew is false, so it is not queued for
			// a third try.
			case MESSAGE_DELAY_PROCESSING:
				processServerMessage((String) msg.obj, false);
				break;

			case MESSAGE_CLEAR_SYSTEM_CALL_MODE:
				BackgroundService.clearSystemCallMode();
				break;
			case MESSAGE_LOGOUT_SYSTEM:
				logOut();
				break;

			// The screen handlers are debounced by 300 ms in onScreenOn and onScreenOff, so only
			// the last of a quick on and off burst runs.
			case MESSAGE_ON_SCREEN_ON:
				releaseRunningLock();
				stopForeground(true);
				break;

			case MESSAGE_SHOW_MOBILE_DATA_INFO:
				QFamilyApp.getInstance().showMobileDataInfo();
				break;

			case MESSAGE_ON_SCREEN_OFF:
				createRunningLock();
				runForeground();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * All delays are in milliseconds.
	 */
	private static final int TIME_DELAY_SCREEN = 300;
	private static final int TIME_DELAY_TWO_SECOND = 2000;
	private static final int TIME_DELAY_FIVE_SECOND = 5000;
	private static final int TIME_DELAY_FIVE_MINUTE = 300000;
	private static final int TIME_DELAY_INIT_TERMINAL = 20 * 1000;
	private static final int SERVER_MESSAGE_DELAY_PROCESS_TIME = 3000; // 3秒钟以后逐条处理服务器消息

	/**
	 * Static, so the static entry points such as startService and addListener see the same state
	 * as the running instance.
	 */
	private static int mServiceState = SERVICE_STATE_IDLE;
	/**
	 * Listener to its message table. The concurrent map lets the loops below remove dead listeners
	 * through the iterator while walking it.
	 */
	private static ConcurrentHashMap<ServiceListener, int[][]> mServiceListeners = new ConcurrentHashMap<ServiceListener, int[][]>();
	/**
	 * connectToServer cycles its counter through 1 to 6. reconnectTime multiplies one of its
	 * random parts by this counter.
	 */
	private static final int CONNECT_TRY_MAX_TIMES = 5;
	private int mConnectTryCounter;
	/**
	 * Set by method 145. It is passed to the multi-video screen when method 142 opens it.
	 */
	private int mRelativeOfEnlarge;

	/**
	 * Timestamp of the last accepted server message, used to drop older ones.
	 */
	private long mLastMessageToken;

	/**
	 * Runs on every check interval. On a phone in night-sleep mode it releases the locks and
	 * returns without rescheduling, so the loop stops until MESSAGE_CONFIG_AND_CONNECT runs again.
	 * Otherwise, with a network up, it either schedules a reconnect three seconds later or
	 * re-sends login 8 when only the stored account id survives.
	 */
	private void checkNetworkOnTimer() {
		Log.i(TAG, "\u8fd9\u662f\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014checkNetworkOnTimer()"+ sharePrefsHelper.getString("ACCOUNT_RELATIVE_ID", ""));
		Log.d(TAG, "checkNetworkOnTimer() mServiceState=" + mServiceState
				+ ", " + AppRunningInfo.ACCOUNT_RELATIVE_ID);

		// 手机端夜间释放运行锁
		if (PowerStrategy.getInstance().canNightSleeping()
				&& ConfigOfApplication.isTerminalPhone()) {
			releaseRunningLock();
			return;
		}
		// Removing first keeps a single pending timer, even when this method is reached outside
		// the loop.
		mHandler.removeMessages(MESSAGE_CHECK_NETWORK_ON_TIMER);
		mHandler.sendEmptyMessageDelayed(MESSAGE_CHECK_NETWORK_ON_TIMER,
				PowerStrategy.getInstance().getCheckNetworkTimeInterval());

		if (-1 != getConnectedNetwork(this)) {
			// A reconnect is only tried when canConnectServer allows it. Removing the earlier
			// MESSAGE_CONNECT_DIRECTLY collapses repeated checks into one attempt.
			if (SERVICE_STATE_DISCONNECTED == mServiceState && canConnectServer()) {
				mHandler.removeMessages(MESSAGE_CONNECT_DIRECTLY);
				mHandler.sendEmptyMessageDelayed(MESSAGE_CONNECT_DIRECTLY,
						3000);
			} else if (null == AppRunningInfo.ACCOUNT_RELATIVE_ID
					&& !sharePrefsHelper.getString(
							"ACCOUNT_RELATIVE_ID", "").equals(
							"")) {

				login(8);
			}
		}
	}

	/**
	 * Sets DISCONNECTED before the service exists, so a second call before onCreate returns false
	 * instead of starting it twice. Returns whether a start was requested.
	 */
	public static boolean startService(Context context) {
		Log.d(TAG, "startService() " + mServiceState + ", "
				+ mBackgroundService);
		boolean result = false;
		if (SERVICE_STATE_IDLE == mServiceState && null == mBackgroundService) {
			mServiceState = SERVICE_STATE_DISCONNECTED;
			result = true;
			restartService(context);
		}
		return result;
	}

	/**
	 * An explicit start intent. onDestroy also calls this, so the service asks to be started again
	 * whenever it is destroyed.
	 */
	private static void restartService(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, BackgroundService.class);

		context.startService(intent);
	}

	/**
	 * Forces IDLE so that startService goes ahead. Context.startService does not create the
	 * service before returning, so the result can still be null right after a restart.
	 */
	public static BackgroundService getService() {
		if (null == mBackgroundService) {
			mServiceState = SERVICE_STATE_IDLE;
			startService(QFamilyApp.getContext());
		}
		return mBackgroundService;
	}

	public static boolean checkNetworkConnected(Context context) {
		// Asking for the service starts it again when it is gone.
		BackgroundService.getService();
		return -1 != getConnectedNetwork(context);
	}

	/**
	 * Runs five seconds after method 1. It shuts down neighbour discovery, drops listeners that
	 * cannot run in the background, releases locks and the connection through onDestroy, stops the
	 * service and ends the process.
	 */
	private void logOut() {
		mBackgroundService = null;
		NeighbourManager.exit();

		clearListeners();
		onDestroy();
		stopSelf();
		System.exit(0);
	}

	/**
	 * Started only, never bound, so binding returns no interface.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * mBackgroundService is assigned first because clearSystemCallMode returns without acting
	 * while it is null. Terminal init starts at once when the startup screen is running, otherwise
	 * after 20 seconds.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		mBackgroundService = this;
		runForeground();
		Log.d(TAG, "onCreate()");
		clearSystemCallMode();
		registerSystemEvent();
		// 初始化数据库
		DBHelper.getInstance();

		String[] registerInfo = TableRegisterInfo.getRegisterInfo();

		// 获取最后注册时间
		AppRunningInfo.USER_LAST_REGISTER_DATE = (null != registerInfo
				&& registerInfo.length > 3 && !"0"
				.equals(registerInfo[3].trim())) ? registerInfo[3] : null;

		if (UiKit.isStartupRunning()) {
			mHandler.sendEmptyMessage(MESSAGE_INIT_TERMINAL);
		} else {
			mHandler.sendEmptyMessageDelayed(MESSAGE_INIT_TERMINAL,
					TIME_DELAY_INIT_TERMINAL);
		}
	}

	@Override
	public void onDestroy() {
		// Resets the static state first, so getService and startService treat the service as gone.
		// All listeners are cleared here, not only the foreground-only ones.
		mServiceState = SERVICE_STATE_IDLE;
		mBackgroundService = null;

		releaseRunningLock();
		ServerConnector.release();
		mServiceListeners.clear();

		super.onDestroy();
		this.unregisterSystemEvent();
		restartService(this);
	}

	/**
	 * Drops and releases each listener that cannot run in the background, leaving only
	 * background-capable ones. Called on the Home key and on logout.
	 */
	public static void clearListeners() {
		Log.d(TAG, "clearListeners() size1=" + mServiceListeners.size());
		Map.Entry<ServiceListener, int[][]> entry;
		Iterator<Map.Entry<ServiceListener, int[][]>> entries = mServiceListeners
				.entrySet().iterator();
		while (entries.hasNext()) {
			entry = entries.next();
			// 释放掉不能后台运行的监听者
			if (!entry.getKey().canBackgroundRunning()) {
				entry.getKey().releaseDirectly();
				entries.remove();
			}
		}
		Log.d(TAG, "clearListeners() size2=" + mServiceListeners.size());
	}

	/**
	 * Handles one raw message. isNew is true for queue entries and false for the three-second
	 * retry. Every path that reaches the end schedules the next queued message.
	 */
	private void processServerMessage(String info, boolean isNew) {
		ServerMessage messageBean = (ServerMessage) ServerOfQFamily
				.decodeToMessage(info, ServerMessage.class);
		// A string that does not decode is skipped, and the queue moves on to the next message.
		if (null == messageBean) {
			notifyServerMessage();
			return;
		}
		String tmpTimeStamp = messageBean.getTimeStamp();
		if (null != tmpTimeStamp && tmpTimeStamp.length() != 0) {
			long timeStamp = Long.parseLong(tmpTimeStamp);
			// A stale message is dropped, but its stamp still becomes the token. Trace: token
			// 1000, stamp 900: dropped, token 900. A later stamp 950 is then accepted. Equal
			// stamps are never dropped.
			if (mLastMessageToken > timeStamp) {
				Log.d(TAG, "mLastMessageToken=" + mLastMessageToken + " ? "
						+ timeStamp);
				mLastMessageToken = timeStamp;
				notifyServerMessage();
				return;
			}
			mLastMessageToken = timeStamp;
		}

		Map<String, Object> data = messageBean.getData();
		int msg = messageBean.getMethod();
		ServerOfQFamily.onMessageReceived(msg);

		switch (msg) {
		// Echoes the timestamp back under -1, with app_is_idle "1" when the app is idle and "0"
		// otherwise.
		case -1: {
			data.put("time_stamp", messageBean.getTimeStamp());
			data.put("app_is_idle", String.valueOf(QFamilyApp.getInstance()
					.isIdleState() ? 1 : 0));
			ServerOfQFamily.sendMessage(-1, data);
			break;
		}

		// Shows the server text and schedules logout in five seconds. Clearing pending logout and
		// login messages first leaves only this one logout queued and no login after it.
		case 1:
			ToastKit.showToast(messageBean.getDesc());
			mHandler.removeMessages(MESSAGE_LOGOUT_SYSTEM);
			mHandler.removeMessages(MESSAGE_LOGIN);
			mHandler.sendEmptyMessageDelayed(MESSAGE_LOGOUT_SYSTEM,
					TIME_DELAY_FIVE_SECOND);
			break;

		// Incoming call. During an active or ringing phone call it replies 63 with the same fields
		// as sendOnBusy. If the app is busy, sendOnBusy replies. Otherwise the call screen opens
		// with the whole message as "call_incoming_data".
		case 3:
			// 系统通话中时拒绝来电
			TelephonyManager tm = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			int state = tm.getCallState();
			if (TelephonyManager.CALL_STATE_OFFHOOK == state
					|| TelephonyManager.CALL_STATE_RINGING == state) {
				Log.i("Y.L.", "IN TEL");
				HashMap<String, Object> in = new HashMap<String, Object>();
				String call_transferring = (String) data
						.get("call_transferring");
				in.put("relative_qid", data.get("relative_qid"));
				in.put("call_transferring",
						call_transferring == null ? "0" : call_transferring);
				ServerOfQFamily
						.sendMessage(63, in);
				return;
			} else {
				Log.i("Y.L.", "OUT TEL");
			}
			if (sendOnBusy(data)) {
				return;
			}
			Intent timeT = new Intent();
			Bundle callsb = new Bundle();
			callsb.putSerializable("call_incoming_data", messageBean);
			timeT.putExtras(callsb);
			timeT.setClass(this, QFamilyApp.getInstance()
					.getClassOfCallActivity());
			timeT.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.startActivity(timeT);
			break;

		// When the app is idle, it answers with method 16 and state "1" to the sender id taken
		// from the message.
		case 5:
			if (sendOnBusy(data)) {
				return;
			}
			data.put("state", String.valueOf(1));
			ServerOfQFamily.sendMessage(16,
					messageBean.getRelativeIdForSend(), data);
			break;

		// Login reply. On state 1 it stores the account data, fetches the main menu (login 25)
		// when the tab-host flag is set, and sends 150, whose reply case 150 stores missed calls.
		case 8:
			FloatingMessageWindow.hide();
			if (1 == messageBean.getState() && data != null) {
				saveRegisterInfo(data);
				if (AppRunningInfo.getToTabHost()) {
					getInfoOfMainMenu();
				}
				ServerOfQFamily.sendMessage(150);
			}
			break;

		// A relative_book list updates the relative book. Without one, non-empty data deletes the
		// relative named by relative_qid, and empty data does nothing.
		case 12:
		case 13:
		case 56:
			List<HashMap<String, Object>> mRelativeBookList = (List<HashMap<String, Object>>) (messageBean
					.getData().get("relative_book"));
			if (null != mRelativeBookList) {
				RelativeBookManager.getInstance().processRelativeData(messageBean);
			} else if (messageBean.getData().size() > 0) {
				TableRelativeBook
						.deleteRelative((String) messageBean.getData().get(
								"relative_qid"));
			}
			break;

		case 102:
		case 103:
		case 104:
		case 172:
			RelativeBookManager.getInstance().processRelativeData(messageBean);
			break;

		// Both methods refuse while busy. Otherwise a non-blank room_id is stored as an integer
		// and the camera devices are released. Method 17 opens the video screen, and 121 passes
		// the message to the existing video screen instead.
		case 17:
		case 121:
			if (sendOnBusy(data)) {
				return;
			}
			Log.d(TAG, messageBean.getDesc());
			if (data != null && data.size() > 0) {
				String roomId = (String) data.get("room_id");
				if (null != roomId && !("").equals(roomId.trim())) {
					AppRunningInfo.setRoomId(Integer.valueOf(roomId.trim()));
				}
			}
			// 重置摄像头状态
			AnyChatCoreSDK.releaseDevices();
			if (msg == 17) {
				Bundle sb = new Bundle();
				sb.putSerializable("video_data", messageBean);
				Intent timeTick = new Intent();
				timeTick.putExtras(sb);
				timeTick.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				timeTick.setClass(this, QFamilyApp.getInstance()
						.getClassOfVideoActivity());
				this.startActivity(timeTick);
			} else {
				QFamilyApp.getInstance().getInstanceOfVideoActivity(
						messageBean);
			}
			break;

		case 91:// 评价视频服务
			// 显示评论弹框
			QFamilyApp.getInstance().popupActivityDialog(
					2, String.valueOf(data.get("evaluate_id")), messageBean);
			break;

		case 94: {
			// Opens MyActivity with the relative's name and qid, again as String.valueOf text.
			Intent relativeIntent = new Intent(getService(), MyActivity.class);
			relativeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			relativeIntent.putExtra("relative_name",
					String.valueOf(data.get("relative_name")));
			relativeIntent.putExtra("relative_qid",
					String.valueOf(data.get("relative_qid")));
			getService().startActivity(relativeIntent);
			break;
		}

		// Answers 99 with the timestamp, relative_id and the same idle flag as method -1.
		case 99: {
			HashMap<String, Object> reply = new HashMap<String, Object>();
			reply.put("time_stamp", messageBean.getTimeStamp());
			reply.put("relative_id", (String) data.get("relative_id"));
			reply.put("app_is_idle", String.valueOf(QFamilyApp.getInstance()
					.isIdleState() ? 1 : 0));
			ServerOfQFamily.sendMessage(99, reply);
			break;
		}

		// On state 1 the qid is register field 0 followed by the terminal type. Trace: "12345"
		// with type 0 gives "123450", or "" when no row exists. Local data is released before
		// sending 106 with the device identifiers.
		case 105:
			if (1 == messageBean.getState()) {
				String[] registerInfo = TableRegisterInfo.getRegisterInfo();
				String relativeId = "";
				if (null != registerInfo && registerInfo.length > 0) {
					relativeId = registerInfo[0]
							+ ConfigOfApplication.getTerminalType();
				}
				UiKit.releaseAllDataToActivate(this);

				Map<String, Object> infoMap = QFamilyApp.getTerminal()
						.getTerminalInfo();
				Map<String, Object> activateMap = new HashMap<String, Object>();
				activateMap.put("relative_qid", relativeId);
				activateMap.put("mac_wifi", infoMap.get("mac_wifi"));
				activateMap.put("device_id", infoMap.get("device_id"));
				activateMap.put("mac_ethernet", infoMap.get("mac_ethernet"));
				ServerOfQFamily.sendMessage(106, activateMap);
			}
			break;

		// Same reply as 99, plus list_of_add_relative, under method 108.
		case 108: {
			HashMap<String, Object> reply = new HashMap<String, Object>();
			reply.put("time_stamp", messageBean.getTimeStamp());
			reply.put("relative_id", (String) data.get("relative_id"));
			reply.put("app_is_idle", String.valueOf(QFamilyApp.getInstance()
					.isIdleState() ? 1 : 0));
			reply.put("list_of_add_relative", data.get("list_of_add_relative"));
			ServerOfQFamily.sendMessage(108, reply);
			break;
		}

		case 109:
			QFamilyApp.getInstance().popupActivityDialog(
					4, String.valueOf(data.get("relative_qid")), messageBean);
			break;

		case 127:
			if (1 == messageBean.getState()) {
				QFamilyApp.getInstance().popupActivityDialog(7, null, null);
			}
			break;

		// Adds this device's local IP to the received data and sends it back as 137.
		case 136:
			data.put("local_ip_address", TerminalAbstract.getHostIp());
			ServerOfQFamily.sendMessage(137, data);
			break;

		// When the app is idle, opens the multi-video screen with the message as "video_data".
		case 141:
			if (sendOnBusy(data)) {
				return;
			}
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("video_data", messageBean);
			intent.putExtras(bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(this, QFamilyApp.getInstance()
					.getClassOfMultiVideoActivity());
			this.startActivity(intent);

			break;

		// State 0 only shows the server text. Otherwise, when the app is idle, the relative to
		// enlarge is stored. If it is the sender itself, the own account id is stored instead.
		// Trace: relative_id 7 and enlarge 7 give ACCOUNT_RELATIVE_ID. The reply is 146 with state
		// "1".
		case 145:
			if (messageBean.getState() == 0) {
				ToastKit.showToast(messageBean.getDesc());
				break;
			}
			if (sendOnBusy(data)) {
				return;
			}
			int mRelativeId = Integer.parseInt(String.valueOf(data
					.get("relative_id")));
			mRelativeOfEnlarge = Integer.parseInt(String.valueOf(data
					.get("relative_id_of_enlarge")));
			if (mRelativeOfEnlarge == mRelativeId) {
				mRelativeOfEnlarge = Integer.valueOf(AppRunningInfo.ACCOUNT_RELATIVE_ID);
			}
			data.put("state", String.valueOf(1));
			ServerOfQFamily.sendMessage(146,
					messageBean.getRelativeIdForSend(), data);
			break;

		// Each missed call becomes a call record, plus one detail row whose start and end are both
		// the call time, state 0, linked by the new record id.
		case 150:
			if (1 == messageBean.getState()) {
				List<HashMap<String, Object>> logList = (List<HashMap<String, Object>>) data
						.get("list_of_missed_calls");
				if ((null != logList) && !logList.isEmpty()) {
					for (HashMap<String, Object> item : logList) {
						long callTime = Long.parseLong(String.valueOf(item
								.get("call_time")));
						CallRecord logRecord = new CallRecord();
						logRecord.setCreateTime(callTime);
						logRecord
								.setRelativeName(String.valueOf(item.get("relative_name")));
						logRecord
								.setRelativeQid(String.valueOf(item.get("relative_qid")));

						logRecord.setFlags(Integer.parseInt(String.valueOf(item
								.get("flags"))));

						long recordId = TableCallRecord
								.insertCallRecord(logRecord);
						CallRecordDetail logRecordDetail = new CallRecordDetail();
						logRecordDetail.setStartCallTime(callTime);
						logRecordDetail.setEndCallTime(callTime);
						logRecordDetail
								.setState(0);
						logRecordDetail.setCallRecordId(recordId);
						TableCallRecordDetail
								.insertCallRecordDetail(logRecordDetail);
					}
				}
			}
			break;

		// Phones also add the community service list to the relative book. Every terminal saves it
		// to the menu file.
		case 153:
			List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) messageBean
					.getData().get("community_service");
			if (ConfigOfApplication.isTerminalPhone()) {
				TableRelativeBook.addRelatives(list);
			}
			FileManager.saveMenu("menu-common-service.data", list);
			break;

		// Acts only when the app is idle and state is 1. A TV with non-null data runs the update
		// check, and every other case does nothing.
		case 170:
            if (QFamilyApp.getInstance().isIdleState()
            		&& 1 == messageBean.getState()) {
                if (messageBean.getData() == null) {
                    return;
                }

                if (ConfigOfApplication.isTv()) {
                    UiKit.checkUpdate(messageBean);
                }
            }
            break;

		// Clears the stored account id, then falls through to default so listeners still receive
		// 169.
		case 169:
			sharePrefsHelper.setString("ACCOUNT_RELATIVE_ID", "");
			// 继续交给监听者处理
		default:
			// Some methods get local handling here before going to the listeners. Methods 21 and
			// 142 skip the listeners by breaking when they act themselves.
			if (14 == msg) {
				clearSystemCallMode();
			} else if (21 == msg) {
				// Method 21 counts as proof of a connection. The update dialog (type 10) only
				// appears outside startup, when idle, for type 1 with update_mode "0" and when no
				// update dialog has been shown. A missing update_mode counts as -1.
				onStateChanged(SERVICE_STATE_CONNECTED);
				if (!UiKit.isStartupRunning()
						&& QFamilyApp.getInstance().isIdleState()) {
					int type = messageBean.getType();
					String updateModeStr = (String) data.get("update_mode");
					int mode = (null != updateModeStr ? Integer
							.parseInt(updateModeStr) : -1);
					if (type == 1 && mode == 0 && !StandardDialogActivity.hasShowUpdate) {
						QFamilyApp.getInstance().popupActivityDialog(
								10, null, messageBean);
					}
					break;
				}
			} else if (24 == msg || 95 == msg) {
				ToastKit.showToast(messageBean.getDesc());
			} else if (64 == msg) {
				if (messageBean.getState() == 1) {
					AddToRelativeBook.setListOFMapOfQid((List<Map<String, Object>>) messageBean
							.getData().get("relative_match"));
				}
			} else if (142 == msg) {
				// On an idle TV, opens the multi-video screen with the enlarge id stored by method
				// 145, and skips the listeners.
				if (QFamilyApp.getInstance().isIdleState()
						&& ConfigOfApplication.isTv()) {
					Intent timeTick = new Intent();
					Bundle sb = new Bundle();
					sb.putSerializable("video_data", messageBean);
					timeTick.putExtra("mRelativeOfEnlarge", mRelativeOfEnlarge);
					timeTick.putExtras(sb);
					timeTick.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					timeTick.setClass(this, QFamilyApp.getInstance()
							.getClassOfMultiVideoActivity());
					this.startActivity(timeTick);
					break;
				}
			} else if (148 == msg) {
				if (UiKit.isStartupRunning()) {
					UiKit.releaseAllDataToActivate(this);
				}
			} else if (22 == msg) {
				FileManager.saveMenu("menu-service.data",
						(List<HashMap<String, Object>>) data.get("community_service"));
			}
			// 无人接收的新消息稍后再处理一次
			if (!onMessageReceived(msg, info, messageBean) && isNew) {
				// By the time the retry runs, a newer message may have raised mLastMessageToken,
				// and then the retry is dropped as stale.
				Message delayMsg = mHandler.obtainMessage(
						MESSAGE_DELAY_PROCESSING, (Object) info);
				mHandler.sendMessageDelayed(delayMsg,
						SERVER_MESSAGE_DELAY_PROCESS_TIME);
				return;
			}
			break;
		}// end switch msg

		notifyServerMessage();
	}

	/**
	 * The hasMessages check keeps at most one drain request pending, however many strings arrive.
	 */
	private void notifyServerMessage() {
		if (!mHandler.hasMessages(MESSAGE_HAS_SERVER_MESSAGE)
				&& serverMessageQueue.size() > 0) {
			mHandler.sendEmptyMessage(MESSAGE_HAS_SERVER_MESSAGE);
		}
	}

	/**
	 * When the app is not idle, it replies 63 with relative_qid and call_transferring ("0" when
	 * missing) and returns true, so the caller stops handling the message.
	 */
	private boolean sendOnBusy(Map<String, Object> data) {
		boolean result = false;
		if (!QFamilyApp.getInstance().isIdleState()) {

			HashMap<String, Object> in = new HashMap<String, Object>();
			String call_transferring = (String) data.get("call_transferring");
			in.put("relative_qid", data.get("relative_qid"));
			in.put("call_transferring",
					call_transferring == null ? "0" : call_transferring);
			ServerOfQFamily.sendMessage(63, in);
			result = true;
		}
		return result;
	}

	/**
	 * Acts only on a real change. It resets the connect counter, releases and removes dead
	 * listeners, and notifies the rest when they are in the foreground or can run in the
	 * background.
	 */
	private void onStateChanged(int state) {
		Log.d(TAG, "onStateChanged() " + mServiceState + ", " + state
				+ ", size=" + mServiceListeners.size());
		if (mServiceState != state) {
			mServiceState = state;
			mConnectTryCounter = 0;
			Map.Entry<ServiceListener, int[][]> entry;
			Iterator<Map.Entry<ServiceListener, int[][]>> entries = mServiceListeners
					.entrySet().iterator();
			while (entries.hasNext()) {
				entry = entries.next();
				ServiceListener sl = entry.getKey();
				if (!sl.isAlive()) {
					sl.releaseDirectly();
					entries.remove();
				} else if (sl.isForeground() || sl.canBackgroundRunning()) {
					sl.onServiceStateChanged(mServiceState);
				}
			}
		}
	}

	/**
	 * Returns true if any listener took the message. Only the first matching row decides the
	 * toast. Trace: row {17,1,0}: state 1 shows the text, state 0 shows nothing. An exception ends
	 * the loop and returns what was found so far.
	 */
	private boolean onMessageReceived(int msg, String info,
			ServerMessage bean) {

		int[][] msgs;
		boolean hasReceiver = false;
		boolean needShow = true;

		try {
			Map.Entry<ServiceListener, int[][]> entry;
			Iterator<Map.Entry<ServiceListener, int[][]>> entries = mServiceListeners
					.entrySet().iterator();
			while (entries.hasNext()) {
				entry = entries.next();
				ServiceListener sl = entry.getKey();
				if (!sl.isAlive()) {
					sl.releaseDirectly();
					entries.remove();
					continue;
				}
				if (!sl.isForeground() && !sl.canBackgroundRunning()) {
					continue;
				}
				msgs = entry.getValue();
				if ((msgs != null) && (msgs.length != 0)) {
					for (int i = 0; i < msgs.length; i++) {
						// 每项为 {消息号, 成功时提示, 失败时提示}
						if (msg == msgs[i][0]) {
							if (needShow) {
								needShow = false;
								if (((bean.getState() == 1) && (1 == msgs[i][1]))
										|| ((bean.getState() == 0) && (1 == msgs[i][2]))) {
									ToastKit.showToast(bean.getDesc());
								}
							}
							sl.onMessageReceived(msg, bean);
							if (!hasReceiver) {
								hasReceiver = true;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return hasReceiver;
	}

	/**
	 * Keeps one listener per simple class name: an older instance of the same class is released
	 * and replaced. Adding the same instance again returns at once, without a state callback.
	 */
	public static void addListener(ServiceListener l) {
		if (null != l) {
			Log.d(TAG, "addListener() size1=" + mServiceListeners.size());
			Map.Entry<ServiceListener, int[][]> entry;
			Iterator<Map.Entry<ServiceListener, int[][]>> entries = mServiceListeners
					.entrySet().iterator();
			String name = l.getClass().getSimpleName();
			while (entries.hasNext()) {
				entry = entries.next();
				ServiceListener key = entry.getKey();
				if (key == l) {
					return;
				}
				if (name.equals(key.getClass().getSimpleName())) {
					key.releaseDirectly();
					entries.remove();
				}
			}
			Log.d(TAG, "addListener() size2=" + mServiceListeners.size());
			int[][] msgs = l.getListeningMessages();
			if (msgs == null) {
				// 空的 int[0][3]
				int[] dimensions = new int[] { 0, 3 };
				// Builds an empty int[0][3], so the dispatch loop skips this listener without null
				// checks.
				msgs = (int[][]) Array.newInstance(int.class, dimensions);
			}
			mServiceListeners.put(l, msgs);
			// Tells the new listener the current state at once.
			l.onServiceStateChanged(mServiceState);
		}
	}

	public static void removeListener(ServiceListener l) {
		if (null != mServiceListeners) {
			mServiceListeners.remove(l);
		}
	}

	/**
	 * Returns the first connected type in the order Wi-Fi, WiMAX, mobile and, from API 13,
	 * Ethernet, or -1 when none is connected.
	 */
	private static int getConnectedNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		int[] nets = null;
		if (Build.VERSION.SDK_INT >= 13) {
			int[] tmp = { ConnectivityManager.TYPE_WIFI,
					ConnectivityManager.TYPE_WIMAX,
					ConnectivityManager.TYPE_MOBILE,
					ConnectivityManager.TYPE_ETHERNET };
			nets = tmp;
		} else {
			int[] tmp = { ConnectivityManager.TYPE_WIFI,
					ConnectivityManager.TYPE_WIMAX,
					ConnectivityManager.TYPE_MOBILE };
			nets = tmp;
		}

		for (int index = 0; index < nets.length; index++) {
			if (BackgroundService.isNetworkConnected(cm, nets[index])) {
				Log.d(TAG, "getConnectedNetwork() net=" + nets[index]);
				return nets[index];
			}
		}
		Log.d(TAG, "getConnectedNetwork() net=-1");
		return -1;
	}

	private static boolean isNetworkConnected(ConnectivityManager cm, int network) {
		NetworkInfo info = cm.getNetworkInfo(network);
		// A type the device does not support returns null and counts as not connected.
		return (info == null) ? false : info.isConnected();
	}

	/**
	 * Set by onNetworkChanged to the last result of getConnectedNetwork, with -1 for none.
	 */
	private int mNetworkType = -1;

	public boolean isMobileNetwork() {
		return (ConnectivityManager.TYPE_MOBILE == mNetworkType) ? true : false;
	}

	/**
	 * Only for terminal type 0. Enabling turns mobile data on and rechecks the network at once.
	 * Either choice clears the dialog flag so the dialog can show again.
	 */
	public void setMobileDataEnable(boolean enable) {
		if (ConfigOfApplication.getTerminalType() == 0) {
			if (enable) {
				ToolKit.setMobileDataEnable(true);
				getService().onNetworkChanged();
			}
			isEnableMobileDataShowing = false;
		}
	}

	/**
	 * True while the mobile-data dialog is up. It stops popupMobileDataEnableDialog from opening a
	 * second one.
	 */
	private boolean isEnableMobileDataShowing = false;

	public void clearFlags() {
		isEnableMobileDataShowing = false;
	}

	/**
	 * Opens the dialog only on terminal type 0, when mobile is not the current network, the
	 * service is connected, no dialog is showing, the SIM is ready and mobile data is off. The
	 * flag takes the result of popupActivityDialog.
	 */
	private boolean popupMobileDataEnableDialog() {
		if (ConfigOfApplication.getTerminalType() == 0
				&& ConnectivityManager.TYPE_MOBILE != mNetworkType
				&& SERVICE_STATE_CONNECTED == mServiceState
				&& !isEnableMobileDataShowing
				&& QFamilyApp.getTerminal().isSimCardReady()
				&& !ToolKit.isMobileDataEnable()) {
			isEnableMobileDataShowing = QFamilyApp.getInstance()
					.popupActivityDialog(1, null,
							null);
		}
		return false;
	}

	/**
	 * Schedules terminal init five minutes after boot. hasTerminalInited still keeps initTerminal
	 * to a single call.
	 */
	public void onBootCompleted() {
		isBootCompleted = true;
		mHandler.sendEmptyMessageDelayed(MESSAGE_INIT_TERMINAL,
				TIME_DELAY_FIVE_MINUTE);
	}

	/**
	 * Ignored until boot or init has happened. Trace: while connected, losing the network moves
	 * the service to DISCONNECTED. While disconnected, regaining a network with registration
	 * schedules MESSAGE_CONNECT after two seconds.
	 */
	public void onNetworkChanged() {
		if (isBootCompleted) {
			mConnectTryCounter = 0;
			int newNetwork = getConnectedNetwork(this);
			Log.d(TAG, "onNetworkChanged() mServiceState=" + mServiceState
					+ ", newNetwork=" + newNetwork);
			boolean isNetworkConnected = (-1 == newNetwork) ? false : true;
			mNetworkType = newNetwork;
			if (!isNetworkConnected) {
				popupMobileDataEnableDialog();
			}

			Log.d(TAG, "onNetworkChanged() newNetwork=" + mNetworkType
					+ ", isNetworkConnected=" + isNetworkConnected);

			switch (mServiceState) {
			case SERVICE_STATE_CONNECTED: // 已连接时网络断开
				if (!isNetworkConnected) {
					mNetworkType = -1;
					onStateChanged(SERVICE_STATE_DISCONNECTED);
				}
				break;
			case SERVICE_STATE_DISCONNECTED: // 断开后重新连接上服务器
				// 如果网络状态依然可用，尝试连接，否则放到网络检测上处理
				if (isNetworkConnected && canConnectServer()) {
					mHandler.sendEmptyMessageDelayed(MESSAGE_CONNECT,
							TIME_DELAY_TWO_SECOND);
				}
				break;
			default: // 未初始化完成，无需处理
				break;
			}
		}
	}

	/**
	 * Receives connection events from ServerOfQFamily. State 1 means connected and 2 means
	 * disconnected.
	 */
	private ServerConnectorHandler.ServerConnectionListener mConnectListener = new ServerConnectorHandler.ServerConnectionListener() {
		@Override
		public void onServerStateChanged(int state) {
			Log.d(TAG, "onServerStateChanged() state=" + state);
			switch (state) {
			case 1: // 已连接
				mConnectTryCounter = 0;
				// Connected with a network: the startup screen gets the version check (21),
				// otherwise login 8 unless a login is already queued. The mobile-data info follows
				// after 300 ms.
				if (-1 != getConnectedNetwork(BackgroundService.this)) {
					onStateChanged(SERVICE_STATE_CONNECTED);

					if (UiKit.isStartupRunning()) {
						BackgroundService.this.getInfoOfVersion();
					} else if (!BackgroundService.this.mHandler
							.hasMessages(MESSAGE_LOGIN)) {
						Log.i(TAG,"\u8fd9\u662f----------------------------------------------onServerStateChanged\u53d1\u76848\u53f7\u6d88\u606f");
						BackgroundService.this.login(8);
					}
					// 手机：检查网络自动配置情况、弹窗
					mHandler.sendEmptyMessageDelayed(MESSAGE_SHOW_MOBILE_DATA_INFO, TIME_DELAY_SCREEN);
				}
				break;

			case 2: // 已断开
				// Disconnected. Without a network the mobile-data dialog is offered. With a
				// network, a reconnect is scheduled after a random delay, or pending reconnects
				// are cancelled when there is no registration.
				onStateChanged(SERVICE_STATE_DISCONNECTED);
				if (-1 == getConnectedNetwork(BackgroundService.this)) {
					popupMobileDataEnableDialog();
					Message networkConmsg = mHandler.obtainMessage(
								MESSAGE_CONNECTION_ERROR, Integer.valueOf(ResourceManager
										.getString("netouttime")));
					mHandler.sendMessage(networkConmsg);
				} else {
					mServiceState = SERVICE_STATE_DISCONNECTED;
					if (canConnectServer()) {
						mHandler.sendEmptyMessageDelayed(
								MESSAGE_CONNECT_DIRECTLY, reconnectTime());
					} else {
						mHandler.removeMessages(MESSAGE_CONNECT_DIRECTLY);
					}
				}
				break;

			default:
				break;
			}
		}

		// Any message shows the link is up, so the state becomes CONNECTED before the string is
		// queued and a drain is requested.
		@Override
		public void onMessageReceived(String info) {
			synchronized (info) {
				onStateChanged(SERVICE_STATE_CONNECTED);
				serverMessageQueue.offer(info);
				notifyServerMessage();
			}
		}
	};

	/**
	 * Sums three random parts in milliseconds: 0 to 59 seconds times the try counter, 0 to 119.9
	 * seconds in 0.1-second steps, and 0 to 119 seconds. Trace: counter 2 with draws 30, 500 and
	 * 10 gives 60000 + 50000 + 10000 = 120000.
	 */
	private int reconnectTime() {
		Random mRandom = new Random();
		int restartM = mRandom.nextInt(60) * 1000 * mConnectTryCounter;

		int restartU = mRandom.nextInt(1200) * 100;

		int restartS = mRandom.nextInt(120) * 1000;
		return restartM + restartU + restartS;
	}

	/**
	 * True when a register row exists, the startup screen is running, or the tab-host flag is set.
	 */
	private boolean canConnectServer() {
		return (TableRegisterInfo.getRegisterInfo() != null)
				|| UiKit.isStartupRunning() || (ConfigOfRunning.getHasToTabHost().hasToTabHost);
	}

	/**
	 * 连接TCP服务器，服务器地址为空时先获取地址
	 */
	public void connectToServer() {
		Log.d(TAG, "connectToServer() mConnectTryCounter=" + mConnectTryCounter
				+ ", state=" + mServiceState);
		// Does nothing while connected. The counter cycles: at 6 the next call resets it to 0 and
		// then counts to 1. With no server address and a working network, the address is fetched
		// first and the connection starts in that callback.
		if (SERVICE_STATE_CONNECTED != mServiceState) {
			if (mConnectTryCounter > CONNECT_TRY_MAX_TIMES) {
				mConnectTryCounter = 0;
			}
			mConnectTryCounter++;

			if (TextUtils.isEmpty(ConfigOfApplication.getTcpServerIp())
					&& -1 != getConnectedNetwork(this)) {
				Log.i(TAG, "getTcpServerIp");
				ConfigOfApplication
						.obtainIpAddress(new obtainServerIp() {
							@Override
							public void sucess() {
								ServerOfQFamily
										.connectInThread(mConnectListener);
							}

						});
			} else {
				ServerOfQFamily.connectInThread(mConnectListener);
			}
		}
	}

	/**
	 * Cancels any queued MESSAGE_LOGIN, so a direct call replaces a scheduled one. It sends only
	 * once the terminal is initialised and connected, and returns false otherwise.
	 */
	private boolean login(int use) {
		mHandler.removeMessages(MESSAGE_LOGIN);
		boolean result = false;
		if (hasTerminalInited && (SERVICE_STATE_CONNECTED == mServiceState)) {
			Map<String, Object> data = QFamilyApp.getTerminal()
					.getTerminalInfo();
			if (null != AppRunningInfo.USER_LAST_REGISTER_DATE) {
				data.put("user_last_register_date",
						AppRunningInfo.USER_LAST_REGISTER_DATE);
			}
			// "0" when the app state is 0, "1" for any other state.
			data.put("app_foreground",
					String.valueOf((QFamilyApp.getInstance().getState() == 0) ? 0
							: 1));
			result = ServerOfQFamily.sendMessage(use, data);
		}
		return result;
	}

	/**
	 * Method 25, sent with the same terminal data as login.
	 */
	public boolean getInfoOfMainMenu() {
		return login(25);
	}

	public boolean getInfoOfAccount() {
		return login(0);
	}

	// 程序升级
	public boolean getInfoOfVersion() {
		// Resets the connect counter, then sends method 21 with the terminal data.
		mConnectTryCounter = 0;
		return login(21);
	}

	/**
	 * Reconnects and queues login 21 five seconds later through MESSAGE_LOGIN. That path also
	 * starts PowerStrategy. It always returns false.
	 */
	public boolean getInfoOfVersionByReconnect() {
		Log.i(TAG, "getInfoOfVersionByReconnect");
		Message timeT = mHandler.obtainMessage(MESSAGE_LOGIN,
				Integer.valueOf(21));
		mHandler.sendMessageDelayed(timeT, TIME_DELAY_FIVE_SECOND);
		ServerOfQFamily.reconnectInThread(mConnectListener);
		return false;
	}

	/**
	 * A null or empty map is ignored. Account ids go to AppRunningInfo, and relative_id also goes
	 * to the preferences. The last register date updates memory and the register row.
	 */
	public void saveRegisterInfo(Map<String, Object> aDataMap) {
		if (aDataMap == null || aDataMap.size() == 0)
			return;
		// 赋值
		AppRunningInfo.ACCOUNT_RELATIVE_ID = (String) aDataMap
				.get("relative_id");
		sharePrefsHelper.setString("ACCOUNT_RELATIVE_ID",
				(String) aDataMap.get("relative_id"));
		AppRunningInfo.ACCOUNT_RELATIVE_QID = (String) aDataMap
				.get("relative_qid");
		AppRunningInfo.ACCOUNT_BINDING_TV_QID = (String) aDataMap
				.get("relative_box");
		AppRunningInfo.ACCOUNT_TV_RELATIVE_QID = (String) aDataMap
				.get("guardian_qid");
		AppRunningInfo.GUARDIAN_SERVICE_FLAG = (String) aDataMap
				.get("guardian_service_flag");

		// 保存视频配置
		ConfigOfVideo.save(aDataMap);
		AppRunningInfo.ACCOUNT_RELATIVE_ID = (String) aDataMap
				.get("relative_id");

		QFamilyApp.getTerminal().saveRegisterInfoAfterLogin(
				AppRunningInfo.ACCOUNT_RELATIVE_QID);
		Object lastRegisterDate = aDataMap.get("user_last_register_date");
		String userLastRegisterdate = lastRegisterDate == null ? null
				: String.valueOf(lastRegisterDate);
		if (userLastRegisterdate != null) {
			AppRunningInfo.USER_LAST_REGISTER_DATE = userLastRegisterdate;
			if (TableRegisterInfo.getRegisterInfo() != null) {
				TableRegisterInfo.updateUserLastRegisterdate(
						TableRegisterInfo.getRegisterInfo()[0],
						userLastRegisterdate);
			}
		}
		// 添加超时参数
		String mIdelTimeOut = (String) aDataMap.get("idel_time_out");
		if (mIdelTimeOut != null && !"".equals(mIdelTimeOut)) {
			Long timeOut = Long.valueOf(mIdelTimeOut);
			if (timeOut != null && 0 != timeOut) {
				// Divides by the heartbeat interval before heart_beat_rate below replaces it, so
				// the old interval is used. Trace: 300 and 60 give 5. A zero timeout or rate is
				// ignored.
				ServerConnector.IDEL_TIMEOUT_FACTOR = (int) (timeOut / PowerStrategy.TIME_INTERVAL_HEARTBEAT_IDLE);
			}
		}
		String mHeartBeatRate = (String) aDataMap.get("heart_beat_rate");
		if (mHeartBeatRate != null && !"".equals(mHeartBeatRate)) {
			Integer rate = Integer.valueOf(mHeartBeatRate);
			if (rate != null && 0 != rate) {
				PowerStrategy.TIME_INTERVAL_HEARTBEAT_IDLE = rate;
			}
			// Pushes the new heartbeat interval to a live connector, if one exists.
			if (null != ServerConnector.getServerConnector()) {
				ServerConnector.getServerConnector().changeHeartBeatInterval(
						PowerStrategy.TIME_INTERVAL_HEARTBEAT_IDLE);
			}
		}

		// 启动局域网邻居发现
		NeighbourManager.listen();
		NeighbourManager.multicast();
		NeighbourManager.check(AppRunningInfo.ACCOUNT_BINDING_TV_QID,
				(String) aDataMap.get("local_ip_address"));
	}

	// 监听系统事件
	private void registerSystemEvent() {
		// One shared receiver for closed system dialogs (Home key), screen on, screen off and user
		// unlock. This service registers as its screen and Home listener. onDestroy undoes this.
		SystemEventReceiver systemEvent = SystemEventReceiver.getInstance();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_USER_PRESENT);
		this.registerReceiver(systemEvent, intentFilter);
		systemEvent.addScreenEventListener(this);
		systemEvent.addHomeKeyListener(this);
	}

	private void unregisterSystemEvent() {
		SystemEventReceiver systemEvent = SystemEventReceiver.getInstance();
		this.unregisterReceiver(systemEvent);
		systemEvent.removeHomeKeyListener(this);
		systemEvent.removeScreenEventListener(this);
	}

	// 延迟恢复系统通话音频模式
	public static void checkSystemCallMode() {
		// Restarts the two-second wait on every call, so the audio mode is only reset two seconds
		// after the last request. getService can be null just after a restart, and then nothing is
		// scheduled.
		BackgroundService service = getService();
		if (null == service) {
			return;
		}
		service.mHandler
				.removeMessages(MESSAGE_CLEAR_SYSTEM_CALL_MODE);
		service.mHandler.sendEmptyMessageDelayed(
				MESSAGE_CLEAR_SYSTEM_CALL_MODE, TIME_DELAY_TWO_SECOND);
	}

	/**
	 * Acts only on terminal type 0, with a live service, no active video and no ringing or active
	 * phone call. It then moves MODE_IN_CALL back to MODE_NORMAL and tells the app the call audio
	 * ended.
	 */
	public static void clearSystemCallMode() {
		if (mBackgroundService != null
				&& !QFamilyApp.getInstance().isVideoActive()
				&& ConfigOfApplication.getTerminalType() == 0) {
			TelephonyManager tm = (TelephonyManager) mBackgroundService
					.getSystemService(Context.TELEPHONY_SERVICE);
			int state = tm.getCallState();
			if (TelephonyManager.CALL_STATE_OFFHOOK == state
					|| TelephonyManager.CALL_STATE_RINGING == state) {
				return;
			}

			AudioManager am = (AudioManager) mBackgroundService
					.getSystemService(Context.AUDIO_SERVICE);
			Log.d(TAG, "clearSystemCallMode() getMode()=" + am.getMode());
			if (AudioManager.MODE_IN_CALL == am.getMode()) {
				am.setMode(AudioManager.MODE_NORMAL);
				QFamilyApp.getInstance().talkChanged(false);
			}
		}
	}

	/**
	 * Resets the dialog flag, hides the floating window, drops foreground-only listeners and
	 * clears the tab-host flag.
	 */
	@Override
	public void onHomeKeyPressed() {
		clearFlags();
		FloatingMessageWindow.hide();

		clearListeners();
		AppRunningInfo.setToTabHost(false);
	}

	@Override
	public void onScreenOn() {
		// The first screen-on allows createRunningLock to take locks from then on.
		if (!hasScreenInited) {
			hasScreenInited = true;
		}
		// Cancels both pending screen messages. Trace: off then on within 300 ms runs only the
		// screen-on handling.
		mHandler.removeMessages(MESSAGE_ON_SCREEN_ON);
		mHandler.removeMessages(MESSAGE_ON_SCREEN_OFF);
		mHandler.sendEmptyMessageDelayed(MESSAGE_ON_SCREEN_ON, TIME_DELAY_SCREEN);
		Log.d(TAG, "onScreenOn()");
	}

	@Override
	public void onScreenOff() {
		mHandler.removeMessages(MESSAGE_ON_SCREEN_ON);
		mHandler.removeMessages(MESSAGE_ON_SCREEN_OFF);
		mHandler.sendEmptyMessageDelayed(MESSAGE_ON_SCREEN_OFF,
				TIME_DELAY_SCREEN);
		Log.d(TAG, "onScreenOff()");
	}

	@Override
	public void onUserPresent() {
		Log.d(TAG, "onUserPresent()");
	}

}
