/*
 * Builds request messages as maps, queues them and sends them over a TCP connector, and opens that
 * connector on a background thread. The static fields mConnectingThread, mServerConnector and
 * mConnectListener are shared between the callers and the connecting thread. A message is first
 * built by createServerMessage and extended with a data map and a receiver id. sendServerMessage
 * then queues it, and sendMessageAction takes it off the queue, turns it into JSON, Base64-encodes
 * it and hands it to the connector. Sending only reaches the server after connectInThread has set
 * mServerConnector; before that sendMessageAction returns false.
 */
package com.welrovo.qfamily.service;

import android.os.Looper;
import android.util.Log;

import com.welrovo.qfamily.AppRunningInfo;
import com.welrovo.qfamily.QFamilyApp;
import com.welrovo.qfamily.Config.ConfigOfApplication;
import com.welrovo.qfamily.Config.ConfigOfRunning;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.mina.util.Base64;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 
 * 服务器通讯接口
 */
public final class ServerOfQFamily {
	/** 日志TAG */
	private static final String TAG = "ServerOfQFamily";
	/** 默认类型 */
	private static final int DEFAULT_TYPE = 0;
	/** 默认状态 */
	private static final int DEFAULT_STATE = 0;
	/**
	 * 默认接收帐号
	 */
	private static final String DEFAULT_RECEIVE_ID = "0";

	/**
	 * Non-null only while a connection attempt runs; while it is set, further connect calls only
	 * swap the listener and start no second thread.
	 */
	private static Thread mConnectingThread;
	/**
	 * Written by the connecting thread; every send returns false while it is still null.
	 */
	private static ServerConnector mServerConnector;
	private static ServerConnectorHandler.ServerConnectionListener mConnectListener;

	/**
	 * One Jackson mapper serves both decodeToMessage and getJsonInfo.
	 */
	private static ObjectMapper mObjectMapper = new ObjectMapper();
	private static final int TIME_SLEEP = 3000;

	private ServerOfQFamily() {
	}

	/**
	 * Each offer in sendServerMessage is followed by one poll in sendMessageAction under the class
	 * lock, so a message normally leaves in the same call that queued it.
	 */
	private static ConcurrentLinkedQueue<HashMap<String, Object>> messageQueue = new ConcurrentLinkedQueue<HashMap<String, Object>>();

	/**
	 * @param messageCode
	 *            消息编号
	 * @return 始终返回true
	 */
	public static boolean onMessageReceived(int messageCode) {
		return true;
	}

	public static boolean reconnectInThread(ServerConnectorHandler.ServerConnectionListener listener) {
		return connectInThread(listener, true);
	}

	public static boolean connectInThread(ServerConnectorHandler.ServerConnectionListener listener) {
		return connectInThread(listener, false);
	}

	private static boolean connectInThread(ServerConnectorHandler.ServerConnectionListener listener,
			final boolean isReconnect) {
		// Set before the thread check, so a call made during an attempt still changes the listener
		// that the running thread passes to connectToServer.
		mConnectListener = listener;

		if (mConnectingThread == null) {
			mConnectingThread = new Thread(new Runnable() {
				public void run() {
					// android should have looper prepared or start handler is
					// impossible
					if (mServerConnector == null) {
						Log.d(TAG, "connectInThread() Looper.prepare()");
						Looper.prepare();
					}
					mServerConnector = ServerConnector.connectToServer(
							ConfigOfApplication.getTcpServerIp(),
							ConfigOfApplication.getTcpServerPort(),
							mConnectListener, isReconnect);
					// Cleared when run ends, so the next connect call creates a fresh thread.
					mConnectingThread = null;
					Log.d(TAG, "connectInThread() end.");
				}
			});
			mConnectingThread.start();
		}

		// Returns true whether or not a new thread was started.
		return true;
	}

	/**
	 * 发送服务器消息
	 * 
	 * @param hashMap
	 *            服务器数据，必须为{@link HashMap}模式，该值不能为null.
	 */
	private synchronized static boolean sendServerMessage(
			HashMap<String, Object> hashMap) {
		try {
			messageQueue.offer(hashMap);
			sendMessageAction();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private static boolean sendMessageAction() {
		try {

			// If the background service is not running, it is started and the caller waits 3000
			// ms; errors from this step are ignored.
			if (BackgroundService.getService() == null) {
				try {
					BackgroundService.startService(QFamilyApp.getContext());
					Thread.sleep(TIME_SLEEP);
				} catch (Exception e) {
				}
			}

			HashMap<String, Object> message = messageQueue.poll();
			String encodedMessage = getJsonInfo(message);
			if (ConfigOfApplication.isDebug())
				Log.i(TAG, "sendMessageAction() " + encodedMessage);
			// The JSON text is Base64-encoded; for example "{}" becomes "e30=".
			encodedMessage = new String(Base64.encodeBase64(encodedMessage
					.getBytes()), "utf-8");
			// When no connector exists, the message has already been polled off the queue and is
			// not sent again.
			return (mServerConnector == null) ? false : mServerConnector
					.sendServerMessage(encodedMessage);

		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}
	}

	/**
	 * 创建放入服务器的消息结构
	 * 
	 * @param msg
	 *            消息编号
	 * @return {@link HashMap}
	 */
	private static HashMap<String, Object> createServerMessage(int msg) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("relative_id_for_send",
				AppRunningInfo.ACCOUNT_RELATIVE_ID);
		map.put("method", String.valueOf(msg));
		map.put("app_version_name",
				ConfigOfApplication.getAppVersionName());
		map.put("app_version_code",
				String.valueOf(ConfigOfApplication.getAppVersionCode()));
		map.put("terminal_type",
				String.valueOf(ConfigOfApplication.getTerminalType()));
		// seat_id is added only when the app is not idle, using the table id from the loaded
		// running config.
		if (!QFamilyApp.getInstance().isIdleState()) {
			map.put("seat_id", ConfigOfRunning.load().mTableId);
		}
		return map;
	}

	// 将字符串转换成自定义类
	public static Object decodeToMessage(String serverMessage, Class<?> clazz) {
		try {
			// Returns null if the text cannot be parsed into clazz.
			return mObjectMapper.readValue(serverMessage, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// 将自定义类转换成Json字符串
	public static String getJsonInfo(Map<String, Object> map) {
		try {
			// Returns an empty string if the map cannot be written as JSON.
			return mObjectMapper.writeValueAsString(map);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 创建放入服务器的消息结构<br>
	 * 其中部分参数使用缺省值
	 * 
	 * @param msg
	 *            消息编号
	 * @param serverMsg
	 *            服务器消息data字段HashMap键值对
	 * @return {@link HashMap}
	 */
	public static HashMap<String, Object> createServerMessage(Integer msg,
			Map<String, Object> serverMsg) {
		// Unlike the private builder, this one never adds seat_id and fills receiver, type and
		// state with "0".
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("relative_id_for_send",
				AppRunningInfo.ACCOUNT_RELATIVE_ID);
		hashMap.put("method", String.valueOf(msg));
		hashMap.put("app_version_name",
				ConfigOfApplication.getAppVersionName());
		hashMap.put("app_version_code",
				String.valueOf(ConfigOfApplication.getAppVersionCode()));
		hashMap.put("terminal_type",
				String.valueOf(ConfigOfApplication.getTerminalType()));
		hashMap.put("hashmap_of_data", serverMsg);

		hashMap.put("relative_id_for_receive",
				DEFAULT_RECEIVE_ID);
		hashMap.put("type", String.valueOf(DEFAULT_TYPE));
		hashMap.put("state", String.valueOf(DEFAULT_STATE));
		return hashMap;
	}

	/**
	 * 向服务器发送消息
	 * 
	 * @param msg
	 *            消息编号
	 * @param serverMsg
	 *            服务器消息data字段HashMap键值对
	 */
	public static boolean sendMessage(final int msg, final String relativeId,
			final Map<String, Object> serverMsg) {
		// The base map from createServerMessage is extended with the data map and the receiver id
		// before queueing.
		HashMap<String, Object> hashMap = createServerMessage(msg);
		hashMap.put("hashmap_of_data", serverMsg);
		hashMap.put("relative_id_for_receive", relativeId);
		return sendServerMessage(hashMap);
	}

	public static boolean sendMessage(int msg) {
		HashMap<String, Object> hashMap = createServerMessage(msg);
		return sendServerMessage(hashMap);
	}

	public static boolean sendMessage(int msg, final Map<String, Object> serverMsg) {
		return sendMessage(msg, DEFAULT_RECEIVE_ID, serverMsg);
	}

	public static boolean sendMessage(int msg, String relativeId, int state) {
		return sendMessage(msg, relativeId, null);
	}

	public static void addRelative(String relativeId) {
		List<String> relativeList = new ArrayList<String>();
		// A single id is wrapped in a one-element list so both paths send the same message shape.
		relativeList.add(relativeId);
		addRelatives(relativeList);
	}

	public static void addRelatives(List<String> relativeList) {
		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("list_of_add_relative", relativeList);
		// Sent as message 12, with the list under "list_of_add_relative" and the default receiver
		// "0".
		sendMessage(12, dataMap);
	}

}
