/*
 * Snapshot of four run-state flags stored in the private "perference_running" preferences file:
 * load() copies them into a new instance, callers change its fields, and save() writes all four
 * back. Edits to a snapshot are lost unless it is saved, and two snapshots saved in turn overwrite
 * each other's fields. The preferences are fetched lazily, so the application instance must
 * already exist.
 */
package com.welrovo.qfamily.Config;

import android.content.SharedPreferences;

import com.welrovo.qfamily.Application.agoraApplication;

public final class ConfigOfRunning {
    public int versionCode = 0;
    public boolean hasShortcutCreated = false;
    public boolean noTipOfMobileDataEnable = false;
    public boolean hasToTabHost = false;

    /**
     * Table (seat) id of the current call; kept in memory only, shared by every snapshot.
     */
    public static int mTableId = 0;

    private static SharedPreferences mSharedPreferences;
    private static final String PREFERENCE_RUNNING = "perference_running";

    /**
     * Private, so instances come only from load().
     */
    private ConfigOfRunning() {
    }

    public static ConfigOfRunning load() {
        if (mSharedPreferences == null)
            mSharedPreferences = agoraApplication.getAppInstance().getSharedPreferences(PREFERENCE_RUNNING, 0);
        ConfigOfRunning mConfigOfRunning = new ConfigOfRunning();
        mConfigOfRunning.versionCode = mSharedPreferences.getInt("versionCode", 0);
        mConfigOfRunning.hasShortcutCreated = mSharedPreferences.getBoolean("hasShortcutCreated", false);
        mConfigOfRunning.noTipOfMobileDataEnable = mSharedPreferences.getBoolean("noTipOfMobileDataEnable", false);
        mConfigOfRunning.hasToTabHost = mSharedPreferences.getBoolean("hasToTabHost", false);
        return mConfigOfRunning;
    }

    /**
     * Returns a whole fresh snapshot, not the flag; callers read its hasToTabHost field.
     */
    public static ConfigOfRunning getHasToTabHost() {
        return load();
    }

    public static void setHasToTabHost(boolean hasToTabHost) {
        // Loads, changes one field, then saves, so the other three fields are rewritten with their
        // stored values.
        ConfigOfRunning config = load();
        config.hasToTabHost = hasToTabHost;
        save(config);
    }

    /**
     * Whether the prompt to open the membership is shown. Nothing here knows the membership to be
     * open, so it is shown unless "toOpenVipIsVisible" has been stored false.
     */
    public static boolean getToOpenVipIsVisible() {
        if (mSharedPreferences == null)
            mSharedPreferences = agoraApplication.getAppInstance().getSharedPreferences(PREFERENCE_RUNNING, 0);
        return mSharedPreferences.getBoolean("toOpenVipIsVisible", true);
    }

    public static void save(ConfigOfRunning config) {
        if (config == null)
            return;

        if (mSharedPreferences == null)
            mSharedPreferences = agoraApplication.getAppInstance().getSharedPreferences(PREFERENCE_RUNNING, 0);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("versionCode", config.versionCode);
        editor.putBoolean("hasShortcutCreated", config.hasShortcutCreated);
        editor.putBoolean("noTipOfMobileDataEnable", config.noTipOfMobileDataEnable);
        editor.putBoolean("hasToTabHost", config.hasToTabHost);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a load() made right after already sees the new values.
        editor.apply();
    }
}
