/*
 * Static lookup of resource ids by name and type: init captures the Resources and the package name
 * from agoraApplication, and each typed getter delegates to get with its type string.
 */
package com.welrovo.qfamily;

import android.content.Context;
import android.content.res.Resources;

import com.welrovo.qfamily.Application.agoraApplication;

/**
 * Resource manager
 */
public final class ResourceManager {

	private ResourceManager() {
	}

	private static final String CLASS_DIMEN = "dimen";
	private static final String CLASS_DRAWABLE = "drawable";
	private static final String CLASS_INTEGER = "integer";
	private static final String CLASS_LAYOUT = "layout";
	private static final String CLASS_STRING = "string";
	private static final String CLASS_BOOL = "bool";
	private static final String CLASS_RAW = "raw";
	private static final String CLASS_ID = "id";
	private static final String CLASS_COLOR = "color";

	private static final String CLASS_STYLE = "style";
	private static final String CLASS_ARRAY = "array";

	private static String mAppName;
	private static Resources mResources;

	/**
	 * Needs agoraApplication.onCreate to have set the instance first.
	 */
	public static void init() {
		// Must run before any getter, since get reads mResources and mAppName; QFamilyApp.onCreate
		// calls it early.
		Context cxt = agoraApplication.getAppInstance();
		mResources = cxt.getResources();
		mAppName = agoraApplication.getName();
	}

	private static int get(String resName, String type) {
		// getIdentifier searches the package named by mAppName and returns 0 when no resource
		// matches; for example, getLayout("main") resolves layout/main or yields 0.
		return mResources.getIdentifier(resName, type, mAppName);
	}

	public static int getDimen(String resName) {
		return get(resName, CLASS_DIMEN);
	}

	public static int getStyle(String resName) {
		return get(resName, CLASS_STYLE);
	}

	public static int getDrawable(String resName) {
		return get(resName, CLASS_DRAWABLE);
	}

	public static int getInteger(String resName) {
		return get(resName, CLASS_INTEGER);
	}

	public static int getLayout(String resName) {
		return get(resName, CLASS_LAYOUT);
	}

	public static int getString(String resName) {
		return get(resName, CLASS_STRING);
	}

	public static int getBool(String resName) {
		return get(resName, CLASS_BOOL);
	}

	public static int getRaw(String resName) {
		return get(resName, CLASS_RAW);
	}

	public static int getId(String resName) {
		return get(resName, CLASS_ID);
	}

	public static int getColor(String resName) {
		return get(resName, CLASS_COLOR);
	}

	public static int getArray(String resName) {
		return get(resName, CLASS_ARRAY);
	}
}
