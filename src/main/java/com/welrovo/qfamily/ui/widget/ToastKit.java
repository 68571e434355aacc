/*
 * Shows a short, centered toast with a custom layout from any thread: showToast posts the text to
 * a handler on the main looper, and showToastAction inflates the layout, fills its text view and
 * shows it with the application context. The debug variants show a toast only in debug mode and
 * otherwise just log the text.
 */
package com.welrovo.qfamily.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welrovo.qfamily.QFamilyApp;
import com.welrovo.qfamily.ResourceManager;
import com.welrovo.qfamily.Config.ConfigOfApplication;

/**
 * Toast对话框，替代系统自带的Toast<br>
 * 
 * 
 */
public class ToastKit {
	private static final String TAG = "ToastKit";
	/**
	 * Application context, fetched once when the class loads.
	 */
	private static final Context mContext = QFamilyApp.getContext();
	private static final int MESSAGE_SHOW_TOAST = 1; 
	/**
	 * This Handler is bound to the main looper. showToast posts here, so it can be called from any
	 * thread while the toast is built on that looper.
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper()){

		@Override
		public void handleMessage(Message msg) {
			String text = (String)msg.obj;
			showToastAction(text);
		}
		
	};

	public static void showToast(int resid) {
		showToast(mContext.getResources().getString(resid));
	}
	
	public static void showToast(String text)	{
		// Only the text is posted; showToast(int) resolves the resource id on the calling thread.
		mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SHOW_TOAST, text));
	}
	
	private static void showToastAction(String text){
		Log.d(TAG, "showToast() " + text);
		// Null or empty text, or a layout without the message view, shows nothing.
		if (text == null || text.length() == 0)
			return;
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		if (mInflater == null)
			return;
		View newView = mInflater.inflate(ResourceManager.getLayout("os_toast_dialog"), null);
		if (newView == null)
			return;
		TextView tv = (TextView) newView.findViewById(ResourceManager.getId("message_textview"));
		if (tv == null)
			return;
		tv.setText(text);
		// makeText supplies a short-duration toast whose default view is replaced by the inflated
		// one; the y offset comes from an integer resource.
		Toast toast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, mContext.getResources().getInteger(ResourceManager.getInteger("toast_y_offset")));
		toast.setView(newView);
		toast.show();
	}

	public static void showToast4Debug(int resid) {
		if (ConfigOfApplication.isDebug()) {
			showToast(resid);// 设为debug显示一切
		} else {
			Log.d(TAG, "showToast4Debug() " + mContext.getResources().getString(resid));// release屏蔽UI的提示
		}
	}

	public static void showToast4Debug(String text) {
		if (ConfigOfApplication.isDebug()){
			showToast(text);
		} else {
			Log.d(TAG, "showToast4Debug() " + text);// release屏蔽UI的提示.
		}
	}
}
