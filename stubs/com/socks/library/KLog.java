/*
 * Stand-in for the KLog logging library (not served by Maven Central): only the members the app
 * calls, logging through android.util.Log.
 */
package com.socks.library;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public final class KLog {
    private static boolean show = true;
    private static String defaultTag = "KLog";

    private KLog() {
    }

    public static void init(boolean isShowLog, String tag) {
        show = isShowLog;
        defaultTag = tag;
    }

    public static void i() {
        log(Log.INFO, null, "execute");
    }

    public static void i(Object msg) {
        log(Log.INFO, null, msg);
    }

    public static void i(String tag, Object msg) {
        log(Log.INFO, tag, msg);
    }

    public static void d(Object msg) {
        log(Log.DEBUG, null, msg);
    }

    public static void d(String tag, Object msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void json(String json) {
        json(null, json);
    }

    public static void json(String tag, String json) {
        String text = json;
        try {
            String trimmed = json.trim();
            if (trimmed.startsWith("{")) {
                text = new JSONObject(trimmed).toString(4);
            } else if (trimmed.startsWith("[")) {
                text = new JSONArray(trimmed).toString(4);
            }
        } catch (Exception e) {
            // not JSON: logged as it is
        }
        log(Log.INFO, tag, text);
    }

    private static void log(int priority, String tag, Object msg) {
        if (!show) {
            return;
        }
        // The app's caller is the first frame below getStackTrace that is not KLog's own.
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        int at = 1;
        while (stack[at].getClassName().equals(KLog.class.getName())) {
            at++;
        }
        StackTraceElement caller = stack[at];
        String where = caller.getClassName().substring(caller.getClassName().lastIndexOf('.') + 1)
                + "." + caller.getMethodName() + "(" + caller.getLineNumber() + ") ";
        Log.println(priority, tag == null ? defaultTag : tag, where + String.valueOf(msg));
    }
}
