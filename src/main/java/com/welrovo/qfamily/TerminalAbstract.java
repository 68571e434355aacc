/*
 * Collects device identity and network details into one static map shared by every terminal
 * instance; subclasses supply the SIM, phone-number, audio, reset and upgrade behaviour.
 * getTerminalInfo rebuilds the map from the saved register record or the SIM, lets the subclass
 * add its SIM entries, then adds the device id, IP, serial, MAC, Wi-Fi and OS fields and logs the
 * result. saveRegisterInfoAfterLogin and updateTerminalInfo later rewrite the phone entry and
 * store SIM data in the register table, building the map first if it is null. cLearTerminalInfoMap
 * drops the map so the next update rebuilds it.
 */
package com.welrovo.qfamily;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.welrovo.qfamily.db.TableRegisterInfo;
import com.welrovo.qfamily.kit.ToolKit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.conn.util.InetAddressUtils;

public abstract class TerminalAbstract {
	private static final String TAG = TerminalAbstract.class.getSimpleName();

	/**
	 * Taken from QFamilyApp.getContext() when each instance is created rather than passed in by
	 * the caller.
	 */
	protected Context mContext = QFamilyApp.getContext();

	public abstract int[] getAudioMode();

	public abstract void reset();

	/**
	 * The base is ready unconditionally; a subclass whose setup finishes asynchronously overrides
	 * this.
	 */
	public boolean isInitedOK() {
		return true;
	}

	/**
	 * @return [0-手机号, 1-序列号, 2-订阅id]
	 */
	protected String[] getSimCardInfo() {
		// Feeds the subclass's own phone number into the abstract overload as the default, which
		// must return a three-element [phone, serial, subscriber id] array.
		return getSimCardInfo(getPhoneNumber());
	}

	/** @return 手机号 */
	protected abstract String getPhoneNumber();

	protected abstract String[] getSimCardInfo(String defaultPhoneNum);

	protected abstract void addSimCards();

	public abstract boolean isSimCardReady();

	protected abstract int getTerminalType();

	/** 能否自动升级 */
	protected boolean canAutoUpdate(int updateMode) {
		// Automatic update is refused by default, so the base upgrade reports false without
		// starting anything.
		return false;
	}

	/**
	 * prepare upgrade<br>
	 * @param updateMode 升级模式
	 * @param downloadUrl 软件包下载地址
	 * @param newVersion 新版本
	 * @param oldVersion 旧版本
	 */
	public boolean upgrade(String downloadUrl, String newVersion, String oldVersion, int updateMode) {
		return canAutoUpdate(updateMode);
	}

	// [mac, ssid, ip]
	private String[] getWifiInfo() {
		// Records whether this method switched Wi-Fi on, so it can switch it back off and leave
		// the user's setting as it found it.
		boolean okOpen = false;
		final String[] wifiInfo = new String[3];

		final WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		int state = wifi.getWifiState();
		// A radio that is still enabling counts as on, so it is neither forced on nor switched off
		// afterwards.
		if (WifiManager.WIFI_STATE_ENABLED != state && WifiManager.WIFI_STATE_ENABLING != state) {
			wifi.setWifiEnabled(true);
			okOpen = true;
		}

		final WifiInfo wInfo = wifi.getConnectionInfo();
		String mac = wInfo.getMacAddress();
		// The MAC is upper-cased; a null or empty MAC becomes "".
		wifiInfo[0] = (mac == null || "".equals(mac)) ? "" : mac.toUpperCase();
		wifiInfo[1] = wInfo.getSSID();
		wifiInfo[2] = ToolKit.intToIp(wInfo.getIpAddress());

		if (okOpen) {
			wifi.setWifiEnabled(false);
		}
		return wifiInfo;
	}

	/**
	 * Walks every interface and keeps one non-loopback IPv4 address per interface name; a later
	 * address on the same interface overwrites an earlier one.
	 */
	public static String getHostIp() {
		String hostIp = null;
		Map<String, String> map = new HashMap<String, String>();
		try {
			String ipv4;
			Enumeration<NetworkInterface> nilist = NetworkInterface.getNetworkInterfaces();
			while (nilist.hasMoreElements()) {
				NetworkInterface ni = nilist.nextElement();
				String ifName = ni.getName();
				Enumeration<InetAddress> ialist = ni.getInetAddresses();
				while (ialist.hasMoreElements()) {
					InetAddress address = ialist.nextElement();
					ipv4 = address.getHostAddress();
					if (!address.isLoopbackAddress() && InetAddressUtils.isIPv4Address(ipv4)) {
						map.put(ifName, ipv4);
					}
				}
			}
			hostIp = map.containsKey("eth0") ? map.get("eth0") : (String) map.values().toArray()[0];
		} catch (Exception ex) {
		}

		return hostIp;
	}

	/**
	 * Returns null when the file does not exist, otherwise its whole contents read in 1024-char
	 * chunks.
	 */
	private String loadFileAsString(String fileName) throws IOException {
		String result = null;
		File file = new File(fileName);

		if (file.exists()) {
			final int BUFFER_SIZE = 1000;
			StringBuffer fileData = new StringBuffer(BUFFER_SIZE);
			BufferedReader reader = new BufferedReader(new FileReader(file));
			char[] buf = new char[1024];
			int numRead = 0;
			while ((numRead = reader.read(buf)) != -1) {
				String readData = String.valueOf(buf, 0, numRead);
				fileData.append(readData);
			}
			reader.close();
			result = fileData.toString();
		}

		return result;
	}

	private String getEtherNetMacAddress() {
		String result = "";

		try {
			String mac = loadFileAsString("/sys/class/net/eth0/address");
			// The first 17 characters hold an address in the form XX:XX:XX:XX:XX:XX, which drops
			// the line ending the file may have; a missing file gives "".
			result = mac == null ? "" : mac.toUpperCase().substring(0, 17);
		} catch (IOException e) {
		}

		return result;
	}

	private String getSerialNo() {
		try {
			// SystemProperties is not public SDK API, so it is reached by reflection; get is
			// static, so the receiver passed to invoke is ignored. Any failure is logged and "" is
			// returned.
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			String serialno = (String) get.invoke(c, "ro.serialno");
			if (serialno != null) {
				return serialno;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	private String getDeviceId() {
		TelephonyManager telMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = telMgr.getDeviceId();
		if (deviceId == null) {
			deviceId = "";
		}

		return deviceId;
	}

	private static final String OS_NAME = "Android";
	/**
	 * Static, so every instance and subclass reads and writes the same map; it stays null until
	 * getTerminalInfo runs.
	 */
	protected static Map<String, Object> mTerminalInfoMap = null;

	/**
	 * Slot 0 uses the bare keys and slot n appends n, so slot 2 writes "phone_number2". An empty
	 * phone number is not stored, but the serial and subscriber id always are.
	 */
	protected static void addSimCardInfo(int slot, String[] result) {
		if (!"".equals(result[0])) {
			mTerminalInfoMap.put("phone_number" + (0 == slot ? "" : String.valueOf(slot)), result[0]);
		}
		mTerminalInfoMap.put("sim_serial_number" + (0 == slot ? "" : String.valueOf(slot)), result[1]);
		mTerminalInfoMap.put("subscriber_id" + (0 == slot ? "" : String.valueOf(slot)), result[2]);
	}

	protected static void addWifiInfo(String[] wifiInfo) {
		mTerminalInfoMap.put("mac_wifi", wifiInfo[0]);
		mTerminalInfoMap.put("wifi_ssid", wifiInfo[1]);
		mTerminalInfoMap.put("wifi_ip", wifiInfo[2]);
	}

	/** 获取注册信息 */
	protected String[] getRegisterInfo() {
		// A null result means no saved record, and getTerminalInfo then falls back to querying the
		// SIM.
		return TableRegisterInfo.getRegisterInfo();
	}

	/**
	 * Collect device information such as the device id, the operating system<br>
	 * Map<String, Object>: <br>
	 * {<br>
	 * "phone_number" : "" // 多卡设备这个是第一张卡的手机号<br>
	 * "sim_serial_number" : "" // 多卡设备这个是默认卡的sim卡序列号<br>
	 * "subscriber_id" : "" // 多卡设备这个是默认卡的sim卡用户id<br>
	 * "sim_count" : "" // sim卡数量<br>
	 * // (第几张卡从1开始, 第0张用上面的key)<br>
	 * "phone_number1" : "" // 第1张卡的11位手机号<br>
	 * "sim_serial_number1" : "" // 第1张卡的序列号<br>
	 * "subscriber_id1" : "" // 第1张卡的sim卡用户id<br>
	 * "phone_number2" : "" // 第2张卡的11位手机号<br>
	 * "sim_serial_number2" : "" // 第2张卡的序列号<br>
	 * "subscriber_id2" : "" // 第2张卡的sim卡用户id<br>
	 * "device_id" : "" // 设备id<br>
	 * "local_ip_address" : "" // 本地ip地址<br>
	 * "serial_no" : "" // 设备序列号<br>
	 * "mac_ethernet" : "" // 以太网MAC地址<br>
	 * "mac_wifi" : "" // wlanMAC地址<br>
	 * "wifi_ssid" : "" // wlanID<br>
	 * "wifi_ip" : "" // wlanIP地址<br>
	 * "os_name" : "" // 操作系统名称<br>
	 * "os_version" : "" // 操作系统版本号<br>
	 * "terminal_model" : "" // 设备型号<br>
	 * "service_company_name" : "" // eg: 中国移动 or 中国联通<br>
	 * }
	 */
	public Map<String, Object> getTerminalInfo() {
		// Each call replaces the map, so a map returned by an earlier call is no longer the one
		// later updates write to.
		mTerminalInfoMap = new HashMap<String, Object>();

		String[] result = getRegisterInfo();
		if (null == result) {
			result = getSimCardInfo();
		}
		addSimCardInfo(0, result);
		// Runs after slot 0 is written, so the subclass's SIM entries can add to or replace those
		// keys.
		addSimCards();
		mTerminalInfoMap.put("device_id", getDeviceId());
		mTerminalInfoMap.put("local_ip_address", getHostIp());
		mTerminalInfoMap.put("serial_no", getSerialNo());
		mTerminalInfoMap.put("mac_ethernet", getEtherNetMacAddress());
		String[] wifiInfo = getWifiInfo();
		addWifiInfo(wifiInfo);
		mTerminalInfoMap.put("os_name", OS_NAME);
		mTerminalInfoMap.put("os_version", Build.VERSION.RELEASE);
		mTerminalInfoMap.put("terminal_model", Build.MODEL);
		// The string's resource id is looked up by name through ResourceManager before the
		// resource is read.
		mTerminalInfoMap.put("service_company_name", mContext.getResources().getString(ResourceManager.getString("service_company_name")));

		dumpTerminalInfo();
		return mTerminalInfoMap;
	}

	protected String mPhoneNumber;

	/**
	 * save register info after login<br>
	 * 注册表无记录/手机号为空/手机号与本次登录的不一致时, 更新设备信息并将手机号, 序列号, 订阅id写入注册表
	 */
	public void saveRegisterInfoAfterLogin(String phoneNumber) {
		// The number is normalised before it is compared. The device data and register are
		// refreshed only when there is no record, the saved number is empty, or it differs from
		// this login; the same number as the saved one does nothing.
		phoneNumber = ToolKit.getPhoneNumber(phoneNumber);
		String[] result = getRegisterInfo();
		if (null == result || null == result[0] || result[0].length() == 0 || !phoneNumber.equals(result[0])) {
			mPhoneNumber = phoneNumber;
			updateTerminalInfo(phoneNumber);

			// 将此刻获取的信息保存入注册表以备下次使用
			result = getSimCardInfo(phoneNumber);
			TableRegisterInfo.insertRegisterInfo(result);
		}
	}

	/** 刷新间接设备信息中的电话号码 */
	protected void updateTerminalInfo(String phoneNumber) {
		phoneNumber = ToolKit.getPhoneNumber(phoneNumber);

		// Builds the map first if it has not been built or was cleared.
		if (mTerminalInfoMap == null) {
			getTerminalInfo();
		}

		String oldPhoneNumber = (String) mTerminalInfoMap.get("phone_number");
		// Compares without regard to case; only on a change are the SIM data queried again, stored
		// in the register, and the serial and subscriber id replaced. The phone_number entry is
		// overwritten either way.
		if (null == oldPhoneNumber || !oldPhoneNumber.equalsIgnoreCase(phoneNumber)) {
			String[] result = getSimCardInfo(phoneNumber);

			TableRegisterInfo.insertRegisterInfo(result);

			mTerminalInfoMap.put("sim_serial_number", result[1]);
			mTerminalInfoMap.put("subscriber_id", result[2]);
		}
		mTerminalInfoMap.put("phone_number", phoneNumber);
		dumpTerminalInfo();
	}

	/**
	 * Clears before nulling, so callers still holding the returned map see it emptied, and the
	 * next updateTerminalInfo rebuilds it.
	 */
	public void cLearTerminalInfoMap() {
		if (null != mTerminalInfoMap) {
			mTerminalInfoMap.clear();
			mTerminalInfoMap = null;
		}
	}

	/**
	 * Logs every entry at debug level; the shared map must be non-null when this runs.
	 */
	private static void dumpTerminalInfo() {
		Set<Map.Entry<String, Object>> entrySet = mTerminalInfoMap.entrySet();
		for (Iterator<Map.Entry<String, Object>> it = entrySet.iterator(); it.hasNext();) {
			String key = it.next().getKey();
			Log.d(TAG, "dumpTerminalInfo() " + key + "=" + mTerminalInfoMap.get(key));
		}
	}
}
