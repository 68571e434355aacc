/*
 * Application entry point that stores itself as a static instance, then initialises logging, HTTP,
 * the database, resources, build configuration and session storage, starts the background service
 * and installs the crash handler. It also builds the intent that opens a call screen from the
 * application context.
 */
package com.welrovo.qfamily.Application;

import android.app.Application;
import android.content.Intent;

import com.socks.library.KLog;
import com.welrovo.qfamily.Config.ConfigOfApplication;
import com.welrovo.qfamily.Service.BackgroundService;
import com.welrovo.qfamily.Utils.CrashHandler;
import com.welrovo.qfamily.Utils.HttpUtils;
import com.welrovo.qfamily.Utils.JSONUtils;
import com.welrovo.qfamily.ResourceManager;
import com.welrovo.qfamily.db.DBHelper;

import org.json.JSONObject;

public class agoraApplication extends Application {
    private final String TAG = agoraApplication.class.getSimpleName();
    private static agoraApplication agoraApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so getAppInstance() is non-null for any later caller, such as
        // ConfigOfApplication.isServiceCompany() and ConfigOfRunning.
        agoraApplication = this;
        KLog.init(false,TAG);//Debug:true , Release:false

        HttpUtils.init(this);

        DBHelper.getInstance();

        ResourceManager.init();

        ConfigOfApplication.init(this);

        // Must come before any stored value of AppRunningInfo is used, since its storage helper is
        // null until this call.
        AppRunningInfo.init();

        BackgroundService.startService(this);

        CrashHandler.init(this);
    }

    public static agoraApplication getAppInstance() {
        return agoraApplication;
    }

    /**
     * Returns the package name; called before onCreate() has set the instance, it throws
     * NullPointerException.
     */
    public static String getName() {
        String processName = agoraApplication.getPackageName();

        return processName;
    }

    public static String getShortName() {
        String processName = getName();
        // Last segment after the final dot, e.g. "com.welrovo.qfamily" gives "qfamily"; a name
        // without dots is returned whole.
        return processName.substring(processName.lastIndexOf('.') + 1);
    }

    /**
     * Missing "call_type" or "relative_qid" entries in data default to "0". FLAG_ACTIVITY_NEW_TASK
     * is needed because the activity is started from the application context rather than from an
     * activity.
     */
    public void startActivity(String channelID, String account, JSONObject data, Class<?> cls) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("channelName", channelID);
        intent.putExtra("peerName", account);
        intent.putExtra("call_type", JSONUtils.getString(data,"call_type","0"));
        intent.putExtra("relative_qid", JSONUtils.getString(data,"relative_qid","0"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
