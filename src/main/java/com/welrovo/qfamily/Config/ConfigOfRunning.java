package com.welrovo.qfamily.Config;

import android.content.SharedPreferences;

import com.welrovo.qfamily.Application.agoraApplication;

/**
 * Running settings persisted in "perference_running"; load() returns a fresh snapshot each call,
 * not a shared instance.
 */
public final class ConfigOfRunning {
    public int versionCode = 0;

    private static SharedPreferences mSharedPreferences;
    private static final String PREFERENCE_RUNNING = "perference_running";

    private ConfigOfRunning() {
    }

    public static ConfigOfRunning load() {
        if (mSharedPreferences == null)
            mSharedPreferences = agoraApplication.getAppInstance().getSharedPreferences(PREFERENCE_RUNNING, 0);
        ConfigOfRunning mConfigOfRunning = new ConfigOfRunning();
        // 0 when nothing has been saved yet.
        mConfigOfRunning.versionCode = mSharedPreferences.getInt("versionCode", 0);
        return mConfigOfRunning;
    }

    public static void save(ConfigOfRunning config) {
        // A null config is ignored.
        if (config == null)
            return;

        if (mSharedPreferences == null)
            mSharedPreferences = agoraApplication.getAppInstance().getSharedPreferences(PREFERENCE_RUNNING, 0);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("versionCode", config.versionCode);
        // apply() writes asynchronously, so the value is in memory at once but may not be on disk
        // yet.
        editor.apply();
    }
}
