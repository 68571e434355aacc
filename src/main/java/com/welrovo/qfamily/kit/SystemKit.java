/*
 * Static helpers for screen and keyguard control, a system settings toggle, process queries and
 * SMS sending. unLock and release share two static locks. unLock creates each lock only if it is
 * null, then disables the keyguard, acquires the wake lock and sets keep-screen-on on the Activity
 * window. release frees both locks and nulls them, so the next unLock creates new ones.
 * lightFoever must run before setLockPatternEnabled, because it stores the ContentResolver that
 * setBoolean writes through.
 */
package com.welrovo.qfamily.kit;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.welrovo.qfamily.QFamilyApp;

import java.util.List;

public final class SystemKit {

	private static KeyguardManager.KeyguardLock kl;
	private static PowerManager.WakeLock wl;

	// Disables the keyguard, wakes the screen and keeps it on
	public static void unLock(Context context) {
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		if (kl == null) {
			kl = km.newKeyguardLock("unLock");
		}
		kl.disableKeyguard();
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		if (wl == null) {
			wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
			// Not reference counted, so however many times unLock acquires it, one release call
			// frees it.
			wl.setReferenceCounted(false);
		}
		// The context must be an Activity, since the next line casts it; any other Context throws
		// ClassCastException there.
		wl.acquire();
		((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public static void release() {
		if (wl != null) {
			wl.release();
			wl = null;
		}
		if (kl != null) {
			kl.reenableKeyguard();
			kl = null;
		}
	}

	private static ContentResolver mContentResolver;
	public static void lightFoever(boolean autoLock) {
		Context context = QFamilyApp.getContext();
		mContentResolver = context.getContentResolver();
		setLockPatternEnabled(autoLock);
	}

	/**
	 * @param enabled
	 *            Pass true to enable the lock pattern
	 * @see #setBoolean(String, boolean)
	 */
	public static void setLockPatternEnabled(boolean enabled) {
		setBoolean("lock_pattern_autolock", enabled);
	}

	private static void setBoolean(String systemSettingKey, boolean enabled) {
		// Stores 1 for true and 0 for false under the given key in Settings.System.
		Settings.System.putInt(mContentResolver, systemSettingKey, enabled ? 1 : 0);
	}

	// 判断Activity是否在最顶层
	public static boolean isTopContext(Context mContext) {
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);
		// Only the most recent task is fetched, and its top activity's package is compared with
		// this app's package name.
		ComponentName cn = runningTaskInfo.get(0).topActivity;
		String currentPackageName = cn.getPackageName();
		if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(mContext.getPackageName())) { return true; }
		return false;
	}

	public static boolean isServiceRunning(Context mContext, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		// Checks up to 1000 running services by exact class name; an empty list gives false at
		// once.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(1000);
		if (!(serviceList.size() > 0)) { return false; }
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	private static final String SENT_SMS_ACTION = "SENT_SMS_ACTION";
	private static final String KEY_PHONENUM = "phoneNum";

	public static void sendSMS(List<String> phoneNumberList, String message, Context mContext) {
		// 获取短信管理器
		SmsManager smsManager = SmsManager.getDefault();
		for (int i = 0; i < phoneNumberList.size(); i++) {
			Intent itSend = new Intent(SENT_SMS_ACTION);
			itSend.putExtra(KEY_PHONENUM, phoneNumberList.get(i));

			// Using request code i gives each recipient its own one-shot broadcast carrying that
			// number, and all parts sent to that number share it.
			PendingIntent mSendPI = PendingIntent.getBroadcast(mContext.getApplicationContext(), i, itSend, PendingIntent.FLAG_ONE_SHOT);
			// divideMessage splits long text into SMS-sized parts, and each part is sent
			// separately with no delivery intent.
			List<String> contents = smsManager.divideMessage(message);
			for (String sms : contents) {
				smsManager.sendTextMessage(phoneNumberList.get(i), null, sms, mSendPI, null);
			}
		}
	}

}
