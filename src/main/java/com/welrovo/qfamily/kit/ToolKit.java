/*
 * Static Android helpers for keyboard control, network and mobile-data state, phone number and QID
 * parsing, text width limits, dp/px conversion, one app notification, and shell calls for chmod,
 * cpuinfo and ping. Most methods get their Context from QFamilyApp.getContext() or
 * BackgroundService.getService(), so those must be ready before calling. Mobile-data state is read
 * and set through reflection on ConnectivityManager's private mService object. The QID helpers
 * share one layout: a QID longer than 11 characters starts with the 11-digit phone number and ends
 * with a terminal-type digit. The notification methods share two static fields, the cached
 * NotificationManager and the last PendingIntent.
 */
package com.welrovo.qfamily.kit;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.welrovo.qfamily.QFamilyApp;
import com.welrovo.qfamily.ResourceManager;
import com.welrovo.qfamily.TerminalAbstract;
import com.welrovo.qfamily.service.BackgroundService;
import com.welrovo.qfamily.constant.SystemConstants;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ToolKit {

	public static final String TAG = "ToolKit";
	/**
	 * Deadline in seconds, passed to ping as -w.
	 */
	private final static int PING_TIME_OUT = 5;
	/**
	 * Number of echo requests, passed to ping as -c.
	 */
	private final static int PING_TIMES = 1;
	/**
	 * Path that getCpuInfo reads with cat.
	 */
	private static final String PROC_CUPINFO = "/proc/cpuinfo";

	public static final String QNUMBER_PREFIX = "200";
	private static final String COUNTRY_CODE = "+86";
	/**
	 * Length of a phone number, and also the length that divides QID forms: longer QIDs carry a
	 * terminal digit, shorter ones are special.
	 */
	public static final int PHONE_NUMBER_LENGTH = 11;
	/**
	 * Count that getNumOfSingleLine returns when the view has no width yet.
	 */
	private static int DEFALT_WIDTH = 10; // 默认显示宽度

	/**
	 * Created on first use by addNotification or cancelNotification and kept afterwards.
	 */
	private static NotificationManager mNotifManager;
	/**
	 * Last intent given to the notification; it is canceled before a new one is made and in
	 * cancelNotification.
	 */
	private static PendingIntent mPendingIntent;

	/**
	 * 隐藏键盘		
	 * @param view  edittext
	 */
	public static void hideKeyboard(View view) {
		// A null view is ignored; the view's window token tells the input method which window's
		// keyboard to hide.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) QFamilyApp.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 隐藏键盘
	 */
	public static void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) QFamilyApp.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the current state, so if the keyboard is already hidden this call
		// can show it.
		imm.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public static void showKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) QFamilyApp.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.showSoftInputFromInputMethod(view.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		// This toggle is what changes the keyboard state, so calling it while the keyboard is
		// shown hides it.
		imm.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);
	}

	/** 判断当前连接数据连接状态 */
	public static boolean isMobileDataEnable() {
		boolean isMobileDataEnable = false;
		// Without a ready SIM the reflection is skipped and false is returned.
		if (QFamilyApp.getTerminal().isSimCardReady()) {
			try {
				ConnectivityManager cm = (ConnectivityManager) BackgroundService
						.getService().getSystemService(
								Context.CONNECTIVITY_SERVICE);
				Field field;
				// Gets ConnectivityManager's private mService object and calls its hidden
				// getMobileDataEnabled; any exception, such as a missing field or method, is
				// caught and leaves the result false.
				field = Class.forName(cm.getClass().getName()).getDeclaredField(
						"mService");
				field.setAccessible(true);
				Object iCm = field.get(cm);
				Class<?> cmClass = Class.forName(iCm.getClass().getName());
				Method method = cmClass
						.getDeclaredMethod("getMobileDataEnabled");
				method.setAccessible(true);
				Object o = method.invoke(iCm);
				Log.d(TAG, "isMobileDataEnable() getMobileDataEnabledMethod=" + o);
				// A null result would fail to unbox; that exception is also caught and gives
				// false.
				isMobileDataEnable = (Boolean) o;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isMobileDataEnable;
	}

	/** 设置移动数据连接是否开启 */
	public static void setMobileDataEnable(boolean enable) {
		// Without a ready SIM nothing is changed.
		if (QFamilyApp.getTerminal().isSimCardReady()) {
			// The log call runs isMobileDataEnable, so the reflection runs once more before the
			// change.
			Log.d(TAG, "setMobileDataEnable() SDK_INT=" + Build.VERSION.SDK_INT + ", " + isMobileDataEnable());
			try {
				ConnectivityManager cm = (ConnectivityManager) BackgroundService
						.getService().getSystemService(
								Context.CONNECTIVITY_SERVICE);
				Field field;
				field = Class.forName(cm.getClass().getName()).getDeclaredField(
						"mService");
				field.setAccessible(true);
				Object iCm = field.get(cm);
				Class<?> cmClass = Class.forName(iCm.getClass().getName());
				Method method;

				try {
					// The boolean-only signature is tried first; if its lookup or call throws, the
					// catch tries a (String, boolean) signature with "0" as the first argument. If
					// that throws too, the outer catch logs it.
					method = cmClass.getDeclaredMethod("setMobileDataEnabled", boolean.class);
					method.setAccessible(true);
					method.invoke(iCm, enable);
				} catch (Exception e) {
					// 退而使用带 String 参数的方法签名
					method = cmClass.getDeclaredMethod("setMobileDataEnabled", String.class, boolean.class);
					method.setAccessible(true);
					method.invoke(iCm, "0", enable);
				}

				// Reads the state again only for the log.
				Log.d(TAG, "Success change data connection state."
						+ isMobileDataEnable());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 将传入的List<Map<String, Object>>转换为ArrayList<String>
	 */
	public static ArrayList<String> getMessageList(List<Map<String, Object>> forwardList) {
		// Returns null, not an empty list, for null or empty input. Each entry becomes "qid=name"
		// through string concatenation, so {relative_qid: "13800000000", relative_name: "Mom"}
		// gives "13800000000=Mom", and a missing key shows as "null".
		ArrayList<String> list = null;

		if (forwardList != null && forwardList.size() != 0) {
			list = new ArrayList<String>();
			for (int i = 0; i < forwardList.size(); i++) {
				list.add(forwardList.get(i).get
						("relative_qid") + "=" + forwardList.get(i).get("relative_name"));
			}
		}
		return list;
	}
	
	/*
	 * 将传入的List<Map<String, Object>>转换为ArrayList<String> 用于目的地为本机QID
	 */

	public static ArrayList<String> getMessageListForAddGuardians(List<Map<String, Object>> forwardList) {
		ArrayList<String> list = null;

		if (forwardList != null && forwardList.size() != 0) {
			list = new ArrayList<String>();
			for (int i = 0; i < forwardList.size(); i++) {
				// A non-String value throws ClassCastException; a missing key adds null.
				list.add((String) forwardList.get(i).get(
						"relative_qid"));
			}
		}
		return list;
	}

	/**
	 * 判断是否为合法的电话手机号码(只符合格式)
	 * 
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobilePhoneNumber(String mobiles) {
		String mnumber;
		// A null argument throws. Every "+86" is removed, then outer spaces are trimmed.
		if (mobiles.contains("+86")) { // 去掉 +86
			mnumber = mobiles.replace("+86", "");
			mnumber = mnumber.trim();
		}else{
			mnumber = mobiles;
		}
		/**
		 * 11位手机号码，200开头的为虚拟QID
		 */
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[0-9])|(18[0-9])|(147|148)|(157)|(17[0|6-8])|(200))\\d{8}$");
		// Needs exactly 11 digits: a listed three-digit prefix, then eight digits. " +86
		// 13812345678" becomes "13812345678" and matches, and "20012345678" matches through the
		// 200 group.
		Matcher m = p.matcher(mnumber);
		return m.matches();
	}
	
	/**
	 * 判断是合法的真实电话手机号码，过滤虚拟号码，不包括QID
	 * @param mobiles
	 * @return
	 */
	public static boolean isRealMobilePhoneNumber(String mobiles) {
		String mnumber;
		if (mobiles.contains("+86")) { // 去掉 +86
			mnumber = mobiles.replace("+86", "");
			mnumber = mnumber.trim();
		}else{
			mnumber = mobiles;
		}
		/**
		 * 11位手机号码，不接受200开头的虚拟QID
		 */
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[0-9])|(18[0-9])|(147|148)|(157)|(17[6-8]))\\d{8}$");
		// Same check without the 200 group, so "20012345678" gives false here.
		Matcher m = p.matcher(mnumber);
		return m.matches();
	}

	/**
	 * 判断一个字符串是否以数字开头
	 * 
	 * @param str
	 * @return true 是数字开头
	 */
	public static boolean isStartWithNum(String str) {
		// True only when the first character is a digit; an empty string gives false.
		Pattern p = Pattern.compile("^\\d.*$");
		Matcher m = p.matcher(str);
		return m.matches();
	}

	/**
	 * 运行shell命令可改变文件权限
	 * 
	 * @param absolutePath
	 *            文件
	 * @return
	 */

	public static boolean chmod(String absolutePath) {
		boolean success = false;
		try {
			// Other users may read the file, only the app may write it. Success means chmod exited with 0.
			String[] command = {"chmod", "644", new File(absolutePath).getAbsolutePath()};
			Runtime runtime = Runtime.getRuntime();
			// The array form passes the path as one argument, with no shell word splitting.
			Process proc = runtime.exec(command);
			// waitFor blocks until chmod exits; a failed exec or an interrupt is caught and gives
			// false.
			if (proc.waitFor() == 0) {
				success = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * 获取网络类型
	 * 
	 * @return
	 */
	@SuppressLint("InlinedApi")
	public static String getNetType() {
		ConnectivityManager connMgr = (ConnectivityManager) QFamilyApp.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The checks run in order, so Wi-Fi wins over mobile, mobile over WiMAX, and WiMAX over
		// Ethernet. An empty string means no manager or no connected network.
		if (connMgr == null)
			return "";
		NetworkInfo ni = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (ni != null && ni.isConnected())
			return "TYPE_WIFI";

		ni = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (ni != null && ni.isConnected())
			return "TYPE_MOBILE";
		ni = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
		if (ni != null && ni.isConnected())
			return "TYPE_WIMAX";
		// The Ethernet type is only queried on API 13 and above.
		if (android.os.Build.VERSION.SDK_INT >= 13) {
			ni = connMgr.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
			if (ni != null && ni.isConnected())
				return "TYPE_ETHERNET";
		}
		return "";
	}

	/**
	 * 设置EditTextSelection的位置(方便在使用EditText时 光标自动到最后一个位置)
	 * 
	 * @param editText
	 */
	public static void setEditTextSelection(EditText editText, int length) {
		// length must lie between 0 and the text length, or setSelection throws.
		Editable etable = editText.getText();
		Selection.setSelection(etable, length);
	}

	/**
	 * int的整数转换为ip地址
	 * 
	 * @param i
	 * @return
	 */
	public static String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}

	/**
	 * 限制editText的长度（中文算两个长度）
	 * 
	 * @param editText
	 */
	public static void limitEditTextLength(final EditText editText, final int len) {
		// Counts characters that match isChinese as 2 and others as 1. When the running total
		// passes len at index i, the text is cut to its first i characters and the cursor goes to
		// the end. With len 4, "ab中文" becomes "ab中". The setText call fires this watcher again,
		// but the shorter text fits, so it stops there.
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				int chineseLength = 0;
				int otherLength = 0;
				char[] nameChars = s.toString().toCharArray();
				for (int i = 0; i < nameChars.length; i++) {
					if (isChinese("" + nameChars[i])) {
						chineseLength = chineseLength + 2;
					} else {
						otherLength = otherLength + 1;
					}
					int textLength = chineseLength + otherLength;
					if (textLength > len) {
						editText.setText(s.toString().substring(0, i));
						Editable etable = editText.getText();
						Selection.setSelection(etable, s.toString()
								.substring(0, i).length());
						break;
					}

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Unlike the rest, this is an instance method. A space (32) becomes 12288, and each character
	 * from 33 to 126 is shifted up by 65248, so 'A' (65) becomes 65313. All other characters are
	 * kept.
	 */
	public String ToSBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 32) {
				c[i] = (char) 12288;
			} else if (c[i] < 127 && c[i] > 32) {
				c[i] = (char) (c[i] + 65248);
			}
		}
		return new String(c);
	}

	/**
	 * 获取textview中 一行显示多少个字
	 * 
	 * @param view
	 * @return
	 */
	public static int getNumOfSingleLine(TextView view) {

		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		// getWidth then reflects the last layout, not this measuring, so it is 0 before the view
		// has been laid out.

		int cellWidth = view.getWidth();

		// 将cellWidth 的像素值转换为dp
		cellWidth = px2dip(QFamilyApp.getContext(), cellWidth);
		int num = 0;

		// When the view is not yet laid out, the width is 0 and the default of 10 is used.
		// Otherwise the width in dp is divided by the text size in dp, for example 300 dp / 30 dp
		// gives 10.
		if (cellWidth == 0) {
			num = DEFALT_WIDTH;
		} else {
			// Text size is also turned into rounded dp, so both sides of the division use the same
			// unit.
			int textsize = px2dip(QFamilyApp.getContext(), view.getTextSize());
			num = cellWidth / textsize;
		}
		return num;

	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the cast rounds to nearest: 11 dp at density 1.5 gives 16.5 + 0.5 = 17
		// px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * dp转成px
	 * @param dp
	 * @return
	 */
	public static int dp2px(float dp) {
		// The cast truncates, so 11 dp at density 1.5 gives 16 here, not 17 as in dip2px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp, QFamilyApp.getContext().getResources().getDisplayMetrics());
    }

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// 25 px at density 1.5 gives 16.67 + 0.5, which truncates to 17 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 获取显示文字的内容
	 * 
	 * @param resourse
	 * @param n
	 * @return
	 */
	public static String getTextViewResourse(String resourse, int n) {
		// Adds a newline after the character whose running width reaches n * 2, then resets the
		// count, so a line holds about n Chinese characters or 2n others. With n = 2, "abcdef"
		// becomes "abcd\nef"; a text that ends exactly on the limit gets a trailing newline.
		String temp = "";
		int chineseLength = 0;
		int otherLength = 0;
		char[] nameChars = resourse.toString().toCharArray();
		for (int i = 0; i < nameChars.length; i++) {
			if (isChinese("" + nameChars[i])) {
				chineseLength = chineseLength + 2;
			} else {
				otherLength = otherLength + 1;
			}
			int textLength = chineseLength + otherLength;
			if (textLength >= (n * 2)) {
				temp = temp + nameChars[i] + "\n"; // 加换行符
				chineseLength = 0;
				otherLength = 0;
			} else {
				temp = temp + nameChars[i];
			}
		}
		return temp;

	}

	/**
	 * 添加通知栏
	 * 
	 * @param cls
	 * @param tickerText
	 * @param contentTitle
	 * @param contentText
	 */
	public static void addNotification(Class<?> cls, String tickerText,
			String contentTitle, String contentText) {
		// Uses the drawable named "icon" and no custom view.
		addNotification(cls, tickerText, contentTitle, contentText,
				ResourceManager.getDrawable("icon"), null);
	}

	/**
	 * 添加通知栏
	 * 
	 * @param cls
	 * @param tickerText
	 * @param contentTitle
	 * @param contentText
	 * @param iconDrawableId
	 * @param mRemoteViews
	 */
	public static void addNotification(Class<?> cls, String tickerText,
			String contentTitle, String contentText, int iconDrawableId,
			RemoteViews mRemoteViews) {
		Context context = QFamilyApp.getContext();
		if (mNotifManager == null) {
			mNotifManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		// The custom view is set only when given; otherwise setLatestEventInfo supplies the title
		// and text layout.
		Notification notification = new Notification();
		notification.icon = iconDrawableId;
		notification.tickerText = tickerText;
		if (mRemoteViews != null) {
			notification.contentView = mRemoteViews;
		}
		notification.when = System.currentTimeMillis();
		// Marks the notification as ongoing and also as auto-cancel, so tapping it removes it.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		Intent it = new Intent(context, cls);
		// The old intent is canceled before a new one is made with request code 0 and no flags, so
		// an older notification tap no longer fires.
		if (mPendingIntent != null) {
			mPendingIntent.cancel();
			mPendingIntent = null;
		}
		mPendingIntent = PendingIntent.getActivity(context, 0, it, 0);
		notification.setLatestEventInfo(context, contentTitle, contentText,
				mPendingIntent);
		// A fixed id, so each call replaces the shown notification instead of adding another.
		mNotifManager.notify(20140828, notification);
	}

	/**
	 * 取消通知栏
	 */
	public static void cancelNotification() {
		if (mPendingIntent != null) {
			mPendingIntent.cancel();
			mPendingIntent = null;
		}
		if (mNotifManager == null) {
			mNotifManager = (NotificationManager) QFamilyApp.getContext()
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		// cancelAll removes every notification this app posted, not only the one from
		// addNotification.
		mNotifManager.cancelAll();
	}

	/**
	 * 初始化设置联系人名称的控件
	 * 
	 * @param mContext
	 *            当前上下文
	 * @param mRelativeName
	 *            对方名称
	 * @param mRelativeQid
	 *            对方的QID
	 * @return EditText 实例化的名称控件
	 */
	public static EditText initEditTextOfModifyRelativeName(Context mContext,
			String mRelativeName, String mRelativeQid) {
		EditText editText = new EditText(mContext);
		// getDimension returns pixels; dividing by density gives a dp value, which setTextSize
		// then reads as sp.
		editText.setTextSize(mContext.getResources().getDimension(
				ResourceManager.getDimen("ts_55"))
				/ mContext.getResources().getDisplayMetrics().density);
		editText.setSingleLine();
		// A name equal to the QID's phone part is not shown, so the field stays empty and the hint
		// of a real name is left to the user.
		if (mRelativeName != null && !mRelativeName.equals(getPhoneNumber(mRelativeQid))) {
			editText.setText(mRelativeName);
			setEditTextSelection(editText, mRelativeName.length());
		}
		// The limit counts Chinese characters as 2, through limitEditTextLength.
		limitEditTextLength(editText, SystemConstants.MAX_LENGTH_OF_RELATIVE_NAME);
		editText.setSelectAllOnFocus(true);
		return editText;
	}

	/**
	 * unit is one of the TypedValue COMPLEX_UNIT_ constants; the result is in pixels and not
	 * rounded.
	 */
	public static float convertToPx(int unit, float size) {
		Resources r = QFamilyApp.getContext().getResources();
		return TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
	}

	public static void insertSMStoDB(Context context, String sendphone, String sendmessage) {
		// Builds one row for the SMS provider with the current time and read set to 0; the
		// caller's context supplies the resolver.
		ContentValues values = new ContentValues();
		values.put("date", System.currentTimeMillis());
		values.put("read", 0);
		values.put("type", 2);
		values.put("address", sendphone);
		values.put("body", sendmessage);
		context.getContentResolver().insert(Uri.parse("content://sms"), values);
	}

	/**
	 * 判断是否为中文
	 * 
	 * @param cnName
	 * @return
	 */
	private static boolean isChinese(String cnName) {
		// Tests one character at a time; the pattern is compiled again on each call, so long loops
		// in the callers pay that cost per character.
		Pattern p = Pattern.compile("[\u4e00-\u9fa5]|[\ufe30-\uffa0]*");
		Matcher m = p.matcher(cnName);
		return m.matches();
	}

	public static String getPhoneNumber(String qid) {

		// qid 超过11位时取前11位作为电话号码
		if (qid == null) {
			// A null QID stays null, and a short one is returned unchanged; "138000000001" gives
			// "13800000000".
			return null;
		}
		if (qid.length() > PHONE_NUMBER_LENGTH) {

			return qid.substring(0, PHONE_NUMBER_LENGTH);
		}
		return qid;
	}

	/**
	 * 从一个字符串中提取正规的 11位中打电话号码
	 * 
	 * @param phone_number
	 *            合法的电话号码，格式如：150xxxx4224 +86150xxxx4224
	 * @return 150xxxx4224 若为空则非法
	 */

	public static String formatPhoneNumber(String phone_number) {
		String ret = null;

		// Example: "+86 138-0000-0000" loses "+86", then only its digits are kept, giving
		// "13800000000". A leading '+' with another code loses only the '+'. Fewer than 11 digits
		// gives null; more than 11 are all returned.
		if (phone_number == null || phone_number.length() < PHONE_NUMBER_LENGTH) {
			return ret;
		}

		if (phone_number.startsWith(COUNTRY_CODE)) {
			// 将+86XXXX 转化为 XXXX
			phone_number = phone_number.substring(COUNTRY_CODE.length());
		} else if ('+' == phone_number.charAt(0)) {
			phone_number = phone_number.substring(1);
		}

		if (phone_number.length() < PHONE_NUMBER_LENGTH) {
			return ret;
		}

		StringBuffer sb = new StringBuffer(PHONE_NUMBER_LENGTH);
		// 只收集 0-9的阿拉伯数字
		for (int i = 0; i < phone_number.length(); i++) {
			char ch = phone_number.charAt(i);
			if ('0' <= ch && ch <= '9') {
				sb.append(ch);
			}
		}

		if (sb.length() >= PHONE_NUMBER_LENGTH) {
			ret = sb.toString();
		}

		return ret;

	}

	// 根据qid值来决定，使用昵称还是 使用手机号码 如果qid 不是QID 类型 直接使用昵称
	public static String createRelativeNameFromQid(String qid, String relative_name) {
		String result = relative_name;
		// Only a QID longer than 11 characters with an empty name falls back to its phone part;
		// otherwise the name is returned as given, even when empty.
		if (qid != null && qid.length() > PHONE_NUMBER_LENGTH) {
			if (relative_name == null || relative_name.length() == 0) {
				result = getPhoneNumber(qid);
			}
		}
		return result;
	}

	// 长度不超过10位的qid为特殊qid
	public static boolean isSpecialQid(String qid) {
		// A null QID throws; length 11 or more gives false.
		if (qid.length() >= PHONE_NUMBER_LENGTH) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 判断QID是否是电视终端
	 * 
	 * @param qid
	 * @return
	 */
	public static boolean isTvRelative(String qid) {
		// A TV terminal has the final QID digit 1.
		return isTerminal(1, qid);
	}

	/**
	 * 判断QID是否是手机终端
	 * 
	 * @param qid
	 * @return
	 */
	public static boolean isPhoneRelative(String qid) {
		// A phone terminal has the final QID digit 0.
		return isTerminal(0, qid);
	}

	/**
	 * 判断terminal是否对应qid的设备ID
	 * 
	 * @param terminal
	 * @param qid
	 * @return
	 */
	private static boolean isTerminal(int terminal, String qid) {
		return terminal == getTerminalType(qid);
	}

	/** 根据qid尾取得终端类型 */
	public static int getTerminalType(String qid) {
		int terminalType = -1;
		if (qid != null) {
			int l = qid.length();
			// Only QIDs longer than 11 characters are read: "138000000001" gives 1. A non-digit
			// last character throws NumberFormatException; shorter QIDs give -1.
			if (l > PHONE_NUMBER_LENGTH)
				terminalType = Integer.parseInt(qid.substring(l - 1));
		}
		return terminalType;
	}

	/**
	 * 判断移动网络是否可用
	 * 
	 * @return
	 */
	public static boolean isMobileNetworkOK() {
		TerminalAbstract t = QFamilyApp.getTerminal();
		// A null terminal or a SIM that is not ready gives false without querying connectivity.
		return (t != null && t.isSimCardReady()) ? isNetworkAvailable() : false;
	}

	public static boolean isNetworkAvailable() {
		ConnectivityManager mConnMgr = (ConnectivityManager) QFamilyApp.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = mConnMgr
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mMobile = mConnMgr
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// Checks availability, not connection. When the Wi-Fi info is null the result is false,
		// whatever the mobile state.
		if (mWifi != null) {
			if (mWifi.isAvailable() || (mMobile != null && mMobile.isAvailable())) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public static String getCpuInfo() {
		String serial = "";
		String line = "";
		String cpuAddress = "0000000000000000";
		try {
			// Reads at most 99 lines and stops at the first one containing "Serial". It returns
			// the untrimmed text after the first colon; the trimmed cpuAddress appears only in the
			// log. The result is an empty string when no such line exists or on IOException.
			Process pp = Runtime.getRuntime().exec("cat " + PROC_CUPINFO);

			LineNumberReader input = new LineNumberReader(
					new InputStreamReader(pp.getInputStream()));

			for (int i = 1; i < 100; i++) {
				line = input.readLine();
				Log.d(TAG, "isHardwareEnabled() " + i + ", " + line);
				if (line == null) {
					break;
				}
				if (line.indexOf("Serial") > -1) {
					serial = line.substring(line.indexOf(":") + 1, line.length());
					cpuAddress = serial.trim();
					break;
				}
			}
			Log.d(TAG, "getCpuInfo() " + serial + ", " + cpuAddress);
			input.close();
		} catch (IOException ex) {
			ex.printStackTrace();
			return "";
		}
		return serial;
	}

	public static void PingIp(final String ipString, final Handler mHandler, final int what) {

		// Pinging runs on its own thread so that waitFor does not block the caller. The status is
		// ping's exit code, 0 when a reply came, or -1 when exec fails or is interrupted.
		Thread pingThread = new Thread() {
			@Override
			public void run() {
				int status = -1;
				try {
					Log.i(TAG, "ip address==" + ipString);
					Process p = Runtime.getRuntime().exec(
							"ping -c " + PING_TIMES + " -w " + PING_TIME_OUT
									+ " " + ipString);
					status = p.waitFor();
					Log.i(TAG, "ping ip");
				} catch (Exception ex) {
					status = -1;
					Log.e(TAG, ex.getLocalizedMessage());
				} finally {
					// The finally block sends one message per call even on failure, with what as
					// given and the status as an Integer in obj.
					mHandler.sendMessage(mHandler.obtainMessage(what, Integer.valueOf(status)));
				}
			}
		};
		
		pingThread.start();
		
	}
}
