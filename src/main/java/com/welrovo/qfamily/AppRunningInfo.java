/*
 * Process-wide static store of session data shared across the app: account and relative
 * identifiers, the APK file, call details, room and server numbers and UI flags. No field is
 * synchronized, and values live only in memory for the life of the process. Most getters return
 * the last value set, or the Java default before any set.
 */
package com.welrovo.qfamily;

import com.welrovo.qfamily.db.CallRecordDetail;
import com.welrovo.qfamily.db.RelativeInfo;
import com.welrovo.qfamily.service.ServerMessage;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Use to store the information of application while it's running
 */
public class AppRunningInfo {

	public static List<HashMap<String, Object>> menuInfo = null;

	public static String ACCOUNT_RELATIVE_QID;
	public static String ACCOUNT_RELATIVE_NAME = "";
	public static String ACCOUNT_TV_RELATIVE_QID;

	/**
	 * -1 marks a volume that was never set, and setVideoVolume replaces it.
	 */
	public static int mVideoVolume = -1;
	
	public static String ACCOUNT_BINDING_TV_QID;
	public static String ACCOUNT_RELATIVE_ID;

	public static String USER_LAST_REGISTER_DATE;

	public static String GUARDIAN_SERVICE_FLAG;

	public static File apkFile = null;
	
	/**
	 * 是否登陆成功后默认跳转到TabHostActivity
	 */
	private static boolean toTabHost = false;

	private static long videoQualityId;

	private static CallRecordDetail callRecordDetail = null;

	private static ServerMessage callServerMessage = null;

	private static RelativeInfo relativeInfo;

	/**
	 * roomId defaults to 0 and serverNo to null until their setters run.
	 */
	private static int roomId;

	private static String serverNo;

	private static boolean isVideoSurveillance;

	public static File getApkFile() {
		return apkFile;
	}

	public static void setApkFile(File apkFile) {
		AppRunningInfo.apkFile = apkFile;
	}
	
	public static int getVideoVolume() {
		return mVideoVolume;
	}
	
	public static void setVideoVolume(int videoVolume) {
		mVideoVolume = videoVolume;
	}

	/**
	 * 是否默认跳转到TabHostActivity
	 */
	public static boolean getToTabHost() {
		return toTabHost;
	}

	public static void setToTabHost(boolean toTabHost) {
		AppRunningInfo.toTabHost = toTabHost;
	}
	
	public static long getVideoQualityId() {
		return videoQualityId;
	}

	public static void setVideoQualityId(long videoQualityId) {
		AppRunningInfo.videoQualityId = videoQualityId;
	}

	public static CallRecordDetail getCallRecordDetail() {
		// Lazily creates an empty CallRecordDetail, so this getter never returns null, even right
		// after setCallRecordDetail(null); the created object is kept and returned on later calls.
		if (null == callRecordDetail) {
			callRecordDetail = new CallRecordDetail();
		}
		return callRecordDetail;
	}

	public static void setCallRecordDetail(
			CallRecordDetail serverFirstCallRecord) {
		callRecordDetail = serverFirstCallRecord;
	}

	public static ServerMessage getCallServerMessage() {
		// Unlike getCallRecordDetail, this returns null until setCallServerMessage stores a
		// message.
		return callServerMessage;
	}

	public static void setCallServerMessage(ServerMessage serverMessage) {
		callServerMessage = serverMessage;
	}

	public static RelativeInfo getRelativeInfo() {
		return relativeInfo;
	}

	public static void setRelativeInfo(RelativeInfo relativeInfo) {
		AppRunningInfo.relativeInfo = relativeInfo;
	}

	public static int getRoomId() {
		return roomId;
	}

	public static void setRoomId(int roomId) {
		AppRunningInfo.roomId = roomId;
	}

	public static String getServerNo() {
		return serverNo;
	}

	public static void setServerNo(String serverNo) {
		AppRunningInfo.serverNo = serverNo;
	}
	
	public static boolean isVideoSurveillance() {
		return isVideoSurveillance;
	}

	public static void setVideoSurveillance(boolean isVideoSurveillance) {
		AppRunningInfo.isVideoSurveillance = isVideoSurveillance;
	}

}
