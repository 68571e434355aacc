/*
 * Static helpers for an Android app, mostly reaching system services through the application
 * singleton returned by agoraApplication.getAppInstance(). Phone numbers are checked and
 * normalized around the +86 country code and an 11-digit length. The static wake lock and keyguard
 * lock are shared by unLock and release: unLock creates and takes them, and release undoes that
 * and clears them. Other helpers run shell commands (chmod, reading /proc/cpuinfo, ping on a
 * background thread that reports to a Handler), convert between dp and px, and size or wrap text
 * where each CJK character counts as two units.
 */
package com.welrovo.qfamily.Utils;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.welrovo.qfamily.Application.agoraApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ToolKit {
	public static final String TAG = "ToolKit";

	public static final String QNUMBER_PREFIX = "200";

	/**
	 * china mobile number length
	 */
	public static final int PHONE_NUMBER_LENGTH = 11;

	/**
	 * Passed to ping as -c (packet count) and -w (deadline in seconds).
	 */
	private static final int PING_TIMES = 1;
	private static final int PING_TIME_OUT = 5;
	private static final String PROC_CUPINFO = "/proc/cpuinfo";

	private static NotificationManager mNotifManager;

	private static PowerManager.WakeLock wl;

	private static KeyguardManager.KeyguardLock kl;

	private final static String COUNTRY_CODE = "+86";
	private static PendingIntent mPendingIntent;

	/**
	 * Characters-per-line fallback used by getNumOfSingleLine when the view has no width yet.
	 */
	private static int DEFALT_WIDTH = 10;

	/**
	 * A null view is ignored; otherwise the keyboard is hidden for that view's window.
	 */
	public static void hideKeyboard(View view) {
		if (null != view) {
			InputMethodManager imm = (InputMethodManager) agoraApplication.getAppInstance()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public static void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) agoraApplication.getAppInstance()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggling while no text is being accepted could show the keyboard instead, so it only
		// toggles when an editor has input.
		if (imm.isAcceptingText()) {
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public static void showKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) agoraApplication.getAppInstance()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Requests the keyboard for the view's window and also toggles it as a second route to
		// show it.
		imm.showSoftInputFromInputMethod(view.getWindowToken(), InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);
	}

	public static String getRelativeIdFromPeerName(String peername) {
		if (!StringUtils.isBlank(peername)) {
			// Drops the last two characters, so "13912345678ab" gives "13912345678"; a non-blank
			// name needs at least two characters or the end index goes negative.
			return peername.substring(0, peername.length() - 2);
		} else {
			return "";
		}
	}

	public static void unLock(Context context) {
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		// The keyguard lock is created once and reused until release() clears it.
		if (null == kl) {
			kl = km.newKeyguardLock("unLock");
		}

		// 解锁
		kl.disableKeyguard();
		// 获取电源管理器对象
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		if (null == wl) {
			wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
			wl.setReferenceCounted(false);
		}
		// The wake lock is not reference-counted, so a single release() frees it however many
		// times unLock was called.
		wl.acquire();
	}

	public static void release() {
		if (null != wl) {
			wl.release();
			wl = null;
		}
		if (null != kl) {
			kl.reenableKeyguard();
			kl = null;
		}
	}

	/**
	 * Accepts "+86" anywhere by removing it and trimming, then needs a known 3-digit prefix
	 * (including "200", the QNUMBER_PREFIX value) plus exactly 8 digits, e.g. "+86 13912345678"
	 * passes.
	 */
	public static boolean isMobilePhoneNumber(String phonenumber) {
		if (phonenumber.contains(COUNTRY_CODE)) {
			phonenumber = phonenumber.replace(COUNTRY_CODE, "").trim();
		}
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[0-9])|(18[0-9])|(147|148)|(157)|(17[0-3|6-8])|(200))\\d{8}$");
		Matcher m = p.matcher(phonenumber);
		return m.matches();
	}

	public static boolean isRealMobilePhoneNumber(String phonenumber) {
		if (phonenumber.contains(COUNTRY_CODE)) {
			phonenumber = phonenumber.replace(COUNTRY_CODE, "").trim();
		}
		// Same as isMobilePhoneNumber but without the "200" prefix and the 170-173 ranges.
		Pattern p = Pattern.compile("^((13[0-9])|(15[0-9])|(18[0-9])|(147|148)|(157)|(17[6-8]))\\d{8}$");
		Matcher m = p.matcher(phonenumber);
		return m.matches();
	}

	public static boolean isStartWithNum(String phonenumber) {
		// True only when the first character is a digit; an empty string gives false.
		Pattern p = Pattern.compile("^\\d.*$");
		Matcher m = p.matcher(phonenumber);
		return m.matches();
	}

	public static boolean chmod(String str) {
		boolean success = false;
		String[] command;
		Runtime runtime;
		Process proc;
		File file = null;
		try {
			file = new File(str);
			command = new String[] {"chmod", "644", file.getAbsolutePath()};

			runtime = Runtime.getRuntime();
			proc = runtime.exec(command);
			// Blocks until chmod exits; only exit code 0 counts as success, and any exception
			// leaves false.
			int ret = proc.waitFor();
			if (ret == 0) {
				success = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return success;
	}

	/**
	 * get the current network type
	 * 
	 * @see android.net.ConnectivityManager
	 */
	@SuppressLint("InlinedApi")
	public static String getNetType() {
		ConnectivityManager connMgr = (ConnectivityManager) agoraApplication.getAppInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMgr == null) {
			return "";
		}

		// Types are checked in order wifi, mobile, WiMAX, ethernet, and the first connected one is
		// returned; "" means none is connected.
		NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (networkInfo != null && networkInfo.isConnected()) {
			return "TYPE_WIFI";
		}

		networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (networkInfo != null && networkInfo.isConnected()) {
			return "TYPE_MOBILE";
		}

		networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
		if (networkInfo != null && networkInfo.isConnected()) {
			return "TYPE_WIMAX";
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
			if (networkInfo != null && networkInfo.isConnected()) {
				return "TYPE_ETHERNET";
			}
		}

		return "";
	}

	/**
	 * set EditText's cursor position
	 * 
	 * @param index
	 *            the set's cursor's new position
	 */
	public static void setEditTextSelection(EditText editText, int index) {
		Editable etable = editText.getText();
		Selection.setSelection(etable, index);
	}

	/**
	 * change var i's type from int to String
	 * */
	public static String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + ((i >> 24) & 0xFF);
	}

	/**
	 * limit EditText's Text length by bytes
	 * */
	public static void limitEditTextLength(final EditText editText, final int length) {
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each CJK character counts 2 units and any other 1; with length 4, "ab中c" reaches
				// 5 at 'c', so the text is cut to "ab中" and the cursor set to 3.
				int chineseUnits = 0, otherUnits = 0;
				char[] nameChars = s.toString().toCharArray();
				for (int i = 0; i < nameChars.length; i++) {
					if (isChinese(nameChars[i] + ""))
						chineseUnits = chineseUnits + 2;
					else
						otherUnits++;

					if ((chineseUnits + otherUnits) > length) {
						// setText fires this listener again, but the shortened text fits within
						// the limit so the loop ends without cutting.
						editText.setText(s.toString().substring(0, i));
						Editable etable = editText.getText();
						Selection.setSelection(etable, s.toString().substring(0, i).length());
						break;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Maps a space to the ideographic space U+3000 and printable ASCII 0x21-0x7E into the
	 * fullwidth block by adding 65248, e.g. 'A' (0x41) becomes U+FF21.
	 */
	public String ToSBC(String input) {
		char c[] = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == ' ') {
				c[i] = '\u3000';
			} else if (c[i] < '\177' && c[i] > ' ') {
				c[i] = (char) (c[i] + 65248);

			}
		}
		return new String(c);

	}

	public static int getNumOfSingleLine(TextView textView) {
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		textView.measure(w, h);
		textView.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// getWidth reflects the last layout, so before layout it is 0 and the default is used.
		int width = textView.getWidth();
		// 将像素值转换成dip
		width = ToolKit.px2dip(agoraApplication.getAppInstance(), width);

		int number = 0;
		if (width == 0) {
			number = DEFALT_WIDTH;
		} else {
			int textsize = ToolKit.px2dip(agoraApplication.getAppInstance(), textView.getTextSize());
			// Both the width and the text size are in dip, so the result is characters per line.
			number = width / textsize;
		}
		return number;
	}

	/** 根据屏幕分辨率大小将dp单位转换为px单位，保证尺寸显示不变 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to nearest for positive values: 10dp at density 2.0 gives 20.5, then
		// 20.
		return (int) (dpValue * scale + 0.5f);
	}

	/** 根据屏幕分辨率大小将dp单位转换为px单位，保证尺寸显示不变 */
	public static int dp2px(float pixelValue) {
		// Unlike dip2px, the cast truncates without rounding.
		int px = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pixelValue, agoraApplication
				.getAppInstance().getResources().getDisplayMetrics()));

		return px;
	}

	/** 根据屏幕分辨率大小将px单位转换为dip单位，保证尺寸显示不变 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// E.g. 33px at density 2.0 gives 16.5 + 0.5 = 17.
		return (int) (pxValue / scale + 0.5f);
	}

	public static String getTextViewResourse(String resourse, int num) {
		String s = "";
		int chineseUnits = 0, otherUnits = 0;
		char[] nameChars = resourse.toString().toCharArray();
		for (int i = 0; i < nameChars.length; i++) {
			if (isChinese(nameChars[i] + ""))
				chineseUnits = chineseUnits + 2;
			else
				otherUnits++;

			// Breaks after the character that reaches num*2 units and restarts the count; with num
			// 2, "abcdef" becomes "abcd\nef".
			if ((chineseUnits + otherUnits) >= num * 2) {
				s += nameChars[i] + "\n";
				chineseUnits = 0;
				otherUnits = 0;
			} else {
				s += nameChars[i];
			}
		}
		return s;
	}

	/***************************************************************************
	 * This method converts a size in the given unit to equivalent pixels,
	 * depending on device display metrics.
	 * 
	 * @param unit
	 *            The unit of the size, one of the TypedValue COMPLEX_UNIT_*
	 *            constants
	 * @param size
	 *            The size to convert
	 * @return A float value to represent px equivalent to the size
	 */
	public static float convertToPx(int unit, float size) {
		Resources res = agoraApplication.getAppInstance().getResources();
		return TypedValue.applyDimension(unit, size, res.getDisplayMetrics());
	}

	public static void insertSMStoDB(Context context, String number, String smsbody) {
		long currentTimeMillis = System.currentTimeMillis();
		ContentValues values = new ContentValues();
		// Columns of the Android SMS provider: read 0 marks it unread and type 2 files it as a
		// sent message.
		values.put("date", currentTimeMillis);
		values.put("read", 0);
		values.put("type", 2);
		values.put("address", number);
		values.put("body", smsbody);
		context.getContentResolver().insert(Uri.parse("content://sms"), values);
	}

	private static boolean isChinese(String text) {
		Pattern p = Pattern.compile("[\u4e00-\u9fa5]|[\ufe30-\uffa0]*");
		Matcher m = p.matcher(text);
		return m.matches();
	}

	public static String getPhoneNumber(String peerName) {
		if (peerName == null)
			return null;

		// Keeps only the first 11 characters; shorter names are returned unchanged.
		if (peerName.length() > PHONE_NUMBER_LENGTH) {
			peerName = peerName.substring(0, PHONE_NUMBER_LENGTH);
		}

		return peerName;
	}

	/**
	 * 把电话号码转换成标准形式：纯数字
	 * <p/>
	 * peerId形如：
	 * <p/>
	 * +861111111111
	 * <p/>
	 * 139-1111-1111
	 * <p/>
	 * (889)112-111
	 * <p/>
	 * 函数表示将所有的非数字去掉，如果不足11位，返回null.
	 */
	public static String formatPhoneNumber(String phone_number) {
		// The length is checked before and after removing the country code because separators and
		// prefixes count toward it.
		if (phone_number == null || phone_number.length() < PHONE_NUMBER_LENGTH)
			return null;

		// 去掉所有的国家代码：+和+86
		if (phone_number.startsWith(COUNTRY_CODE)) {
			phone_number = phone_number.substring(COUNTRY_CODE.length());
		} else if ('+' == phone_number.charAt(0)) {
			phone_number = phone_number.substring(1);
		}

		// E.g. "+86 139-1234-5678" becomes " 139-1234-5678", still 14 characters, so digits are
		// then extracted.
		if (phone_number.length() < PHONE_NUMBER_LENGTH)
			return null;

		// 去掉所有非数字字符
		StringBuffer sb = new StringBuffer(PHONE_NUMBER_LENGTH);
		for (int i = 0; i < phone_number.length(); ++i) {
			char ch = phone_number.charAt(i);
			if ('0' <= ch && ch <= '9') {
				sb.append(ch);
			}
		}

		// "(889)112-111" keeps only 9 digits and gives null; longer digit runs are returned whole,
		// not cut to 11.
		if (sb.length() >= PHONE_NUMBER_LENGTH) {
			return sb.toString();
		} else {
			return null;
		}
	}

	public static String createRelativeNameFromQid(String number, String name) {
		// A missing or empty name is filled with the first 11 characters of a number longer than
		// 11.
		if (number != null && number.length() > PHONE_NUMBER_LENGTH) {
			if (name == null || (name != null && name.length() == 0)) {
				name = getPhoneNumber(number);
			}
		}

		return name;
	}

	public static boolean isSpecialQid(String qid) {
		// Ids of 10 characters or fewer count as special; 11 or more do not.
		if (qid.length() > PHONE_NUMBER_LENGTH - 1) { // 正常手机号.
			return false;
		}

		return true;
	}

	public static boolean isNetworkAvailable() {
		boolean flag = false;

		ConnectivityManager mConnMgr = (ConnectivityManager) agoraApplication.getAppInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (null != mConnMgr) {
			// Only the currently active network is checked, not each transport.
			NetworkInfo info = mConnMgr.getActiveNetworkInfo();

			if (null != info && info.isConnected()) {
				flag = true;
			}
		}

		return flag;
	}

	/**
	 * 获取CPU序列号
	 *
	 * @return CPU序列号所在行冒号后的内容，未找到或读取失败为""
	 */
	public static String getCpuInfo() {
		try {
			String line, serial = "", cpuAddress = "0000000000000000";
			// 读取CPU信息
			Process pp = Runtime.getRuntime().exec("cat " + PROC_CUPINFO);
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			// 查找CPU序列号
			for (int i = 1; i < 100; i++) {
				line = input.readLine();
				Log.d(TAG, "isHardwareEnabled() " + i + ", " + line);
				if (line != null) {
					// 查找到序列号所在行
					if (line.indexOf("Serial") > -1) {
						// 提取序列号
						serial = line.substring(line.indexOf(":") + 1, line.length());
						// 去空格
						cpuAddress = serial.trim();
						break;
					}
				} else {
					// 文件结尾
					break;
				}
			}
			Log.d(TAG, "getCpuInfo() " + serial + ", " + cpuAddress);

			input.close();
			// Returns the untrimmed text after the colon, or "" if no Serial line was found.
			return serial;
		} catch (IOException ex) {
			// 赋予默认值
			ex.printStackTrace();
		}
		return "";
	}

	/**
	 * ping指定IP，结果通过Handler发送
	 * 
	 * @param ipString
	 *            要ping的地址
	 * @param mHandler
	 *            接收结果的Handler
	 * @param what
	 *            消息的what值，obj为ping的退出状态
	 */
	public static void PingIp(final String ipString, final Handler mHandler, final int what) {

		final Thread ping = new Thread() {
			public void run() {
				int status = -1;

				try {
					final String hostName = ipString;
					Log.i(TAG, "ip address==" + hostName);

					String s = "ping -c " + PING_TIMES + " -w " + PING_TIME_OUT + " " + hostName;
					Process p = Runtime.getRuntime().exec(s);

					// Blocks this background thread until ping exits; exit code 0 means a reply
					// came back within the deadline.
					status = p.waitFor();
					Log.i(TAG, "ping ip");

				} catch (Exception e) {
					status = -1;
					Log.e(TAG, e.getLocalizedMessage());
				} finally {
					// The finally block sends the message whether or not exec succeeded, with obj
					// set to the exit status or -1 after an exception.
					if (0 == status) {
						// 可以看见linux主机
						mHandler.sendMessage(mHandler.obtainMessage(what, status));
					} else {
						// 不能看见linux主机
						mHandler.sendMessage(mHandler.obtainMessage(what, status));
					}
				}
			}
		};
		ping.start();
	}
}
