/*
 * Shows a doctor-service web page inside the WebView provided by WebViewActivity and links it to
 * the app's call and video screens. The page index comes from the "doctor_web_url" intent extra,
 * and the account id is appended to the URL. The page calls back through the JavaScript object
 * "QFamily", whose methods turn each request into a Message for mHandler, which starts a call,
 * opens VideoPlayerActivity or closes this screen. The Back key and the end of a call are passed
 * back to the page as JavaScript calls, the latter through the static mCallbackWebView, which is
 * set in init and cleared in onDestroy.
 */
package com.welrovo.qfamily.ui.anyhealth;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welrovo.qfamily.AppRunningInfo;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.ui.call.CallActivityAbstract;
import com.welrovo.qfamily.ui.widget.WebViewActivity;

public final class AnyHealthActivity extends WebViewActivity {
	private static final String TAG = "AnyHealthActivity";
	/**
	 * Static so that the static callEnd can reach the page without an activity instance; it is
	 * null before init and after onDestroy.
	 */
	private static WebView mCallbackWebView;
	private static String WEB_URL_PREFIX = "http://www.anyhealth.net.cn/org/HHTH/health";
	private static String WEB_URL_SUFFIX = ".aspx?app_id=YOUR_APP_ID&user_id=";
	/**
	 * Indexed by the "doctor_web_url" extra: 0 is the video page, 1 the advice page, 2 the record
	 * page. Each entry ends in "user_id=" so getWebUrl only appends the id. The prefix and suffix
	 * fields must stay declared above this array, because static fields initialise in text order.
	 */
	private static final String[] DOCTOR_WEB_URLS = new String[] {
			WEB_URL_PREFIX + "video" + WEB_URL_SUFFIX,
			WEB_URL_PREFIX + "advice" + WEB_URL_SUFFIX,
			WEB_URL_PREFIX + "record" + WEB_URL_SUFFIX
	};

	/**
	 * Both are run inside the loaded page through loadUrl, so the page must define
	 * onBackKeyPressed and HangUp.
	 */
	private static final String BACK_KEY_PRESSED = "javascript:onBackKeyPressed();";
	private static final String HANG_UP = "javascript:HangUp();";

	private static final int MESSAGE_ANYHEALTH_CALL = 1;
	private static final int MESSAGE_ANYHEALTH_VIDEO = 2;
	private static final int MESSAGE_ANYHEALTH_EXIT = 3;
	
	private int commandIndex;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()	{
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == MESSAGE_ANYHEALTH_CALL){
				CallModel callModel=(CallModel)msg.obj;
				// Only the target qid and name from the page are used to place the outgoing call.
				CallActivityAbstract.startCallOutgoing(callModel.getToQid(), callModel.getToName(),false,"1");
			}else if(msg.what == MESSAGE_ANYHEALTH_EXIT){
				exitAnyHealth();
			}else if(msg.what == MESSAGE_ANYHEALTH_VIDEO){
				Intent intent =new Intent(AnyHealthActivity.this,VideoPlayerActivity.class);
				intent.putExtra("url", (String) msg.obj);
				startActivity(intent);
			}
		}
	};

	@Override
	protected void init() {
		super.init();
		// The page reaches the Function methods as QFamily.callUser(...), QFamily.exitAnyHealth()
		// and QFamily.playVideo(url). Only methods marked @JavascriptInterface are exposed.
		mWebView.addJavascriptInterface(new Function(), "QFamily");
		mCallbackWebView = mWebView;
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Links on the doctor site stay in this WebView, and any other link is handed to
				// an outside app. Returning true in both cases means the WebView never navigates
				// on its own.
				if (isDoctorSiteUrl(url)) {
					view.loadUrl(url);
				} else {
					try {
						AnyHealthActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						// If no app can open the link, it is logged and dropped, and the page
						// stays as it is.
						Log.w(TAG, "no activity for url " + url);
					}
				}
				return true;
			}
		});

	}

	/**
	 * The URL must use http or https and have the same host as WEB_URL_PREFIX, compared without
	 * case. For example, "tel:123" gives false because of its scheme, and null gives false.
	 */
	private static boolean isDoctorSiteUrl(String url) {
		if (url == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		String host = Uri.parse(WEB_URL_PREFIX).getHost();
		return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
				&& host != null && host.equalsIgnoreCase(uri.getHost());
	}

	@Override
	protected int getBackground() {
		return R.drawable.audio_talk_background;
	}

	@Override
	protected int getTitleId() {
		return R.string.menu_main_3_text_doctor;
	}

	@Override
	protected String getWebUrl() {
		// The extra must be the text "0", "1" or "2". Null or non-numeric text throws
		// NumberFormatException, and any other number throws ArrayIndexOutOfBoundsException.
		commandIndex = Integer.parseInt(getIntent().getStringExtra("doctor_web_url"));
		return DOCTOR_WEB_URLS[commandIndex] + AppRunningInfo.ACCOUNT_RELATIVE_ID;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(TAG, "onKeyDown() keyCode=" + keyCode);
		boolean res = false;
		// Back is always consumed here. The page decides what it means and can close the screen
		// through QFamily.exitAnyHealth().
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			mWebView.loadUrl(BACK_KEY_PRESSED);
			res = true;
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

	class Function{

		@JavascriptInterface
		public void callUser(String from_name,String from_phone,String to_name,String to_phone){
			Message message=new Message();
			message.what=MESSAGE_ANYHEALTH_CALL;
			message.obj=new CallModel(from_name, from_phone, to_name, to_phone);
			// dispatchMessage runs handleMessage at once on the calling thread instead of queueing
			// the message.
			mHandler.dispatchMessage(message);
		}
		
		@JavascriptInterface
		public void exitAnyHealth(){
			Message message=new Message();
			message.what=MESSAGE_ANYHEALTH_EXIT;
			mHandler.dispatchMessage(message);
		}

		@JavascriptInterface
		public void playVideo(String url){
			Message message=new Message();
			message.what=MESSAGE_ANYHEALTH_VIDEO;
			message.obj = url;
			mHandler.dispatchMessage(message);
		}
	}
	
	 /**
	  * Holds the four strings that the page passes to callUser, in the order from name, from id,
	  * to name, to id.
	  */
	 class CallModel{
		
		 private String from_name;
		 private String from_qid;
		 private String to_name;
		 private String to_qid;
		 
		public CallModel(String from_name, String from_qid, String to_name,
				String to_qid) {
			super();
			this.from_name = from_name;
			this.from_qid = from_qid;
			this.to_name = to_name;
			this.to_qid = to_qid;
		}

		public String getFromName() {
			return from_name;
		}

		public void setFromName(String from_name) {
			this.from_name = from_name;
		}

		public String getFromQid() {
			return from_qid;
		}

		public void setFromQid(String from_qid) {
			this.from_qid = from_qid;
		}

		public String getToName() {
			return to_name;
		}

		public void setToName(String to_name) {
			this.to_name = to_name;
		}

		public String getToQid() {
			return to_qid;
		}

		public void setToQid(String to_qid) {
			this.to_qid = to_qid;
		}

		@Override
		public String toString() {
			return "CallModel [from_name=" + from_name + ", from_qid="
					+ from_qid + ", to_name=" + to_name + ", to_qid=" + to_qid
					+ "]";
		}
	}
	
	public void exitAnyHealth(){
		finish();
	}

	/**
	 * Called when a call ends. It tells the live page to run HangUp and does nothing if no page is
	 * open.
	 */
	public static void callEnd() {
		Log.d(TAG, "callEnd()");
		if (null != mCallbackWebView) {
			mCallbackWebView.loadUrl(HANG_UP);
		}
	}

	@Override
	protected void onDestroy() {
		// Cleared before super.onDestroy so that callEnd no longer loads into this WebView.
		mCallbackWebView = null;
		super.onDestroy();
	}
}
