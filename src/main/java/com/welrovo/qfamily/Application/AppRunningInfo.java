/*
 * Holds the session state: a token and a user record kept in the "SP_AppStatus" preferences file,
 * plus a relative and a call record kept only in memory. Every relative getter or setter reloads
 * the user record from that file on each call, and each setter writes the whole record back after
 * changing one field. init() must run before any stored value is read or written, because each
 * storage helper goes through the helper that init() creates; the application's onCreate calls it.
 */
package com.welrovo.qfamily.Application;

import android.content.Context;

import com.welrovo.qfamily.Config.ConfigOfApplication;
import com.welrovo.qfamily.Entity.UserEntity;
import com.welrovo.qfamily.Utils.SharePrefsHelper;
import com.welrovo.qfamily.db.CallRecordDetail;
import com.welrovo.qfamily.db.RelativeInfo;

public class AppRunningInfo {
    private final static String SESSION_FILE = "SP_AppStatus";
    /**
     * Null until init(); the storage helpers at the bottom dereference it directly, so they throw
     * NullPointerException before then.
     */
    private static SharePrefsHelper Sp = null;
    // uid
    public static int uid;

    //user info
    private static UserEntity userEntity;
    /**
     * Kept only in memory and never written to the preferences file; clear() resets it and
     * callRecordDetail to null.
     */
    private static RelativeInfo relativeInfo;
    private static CallRecordDetail callRecordDetail;

    private static final String USER_TOKEN = "user_token";
    private static final String USER_INFO = "user_info";

    /**
     * Creates the helper once; later calls keep the first one, so calling init() again changes
     * nothing.
     */
    public static void init() {
        if (Sp == null) {
            Sp = new SharePrefsHelper(SESSION_FILE, Context.MODE_MULTI_PROCESS);
        }
    }

    public static RelativeInfo getRelativeInfo() {
        return relativeInfo;
    }

    public static void setRelativeInfo(RelativeInfo relativeInfo) {
        AppRunningInfo.relativeInfo = relativeInfo;
    }

    public static CallRecordDetail getCallRecordDetail() {
        return callRecordDetail;
    }

    public static void setCallRecordDetail(CallRecordDetail callRecordDetail) {
        AppRunningInfo.callRecordDetail = callRecordDetail;
    }

    /**
     * Wipes every key in the preferences file, the token and the user record included, and drops
     * the two in-memory objects; uid keeps its value.
     */
    public static void clear() {
        Sp.getEditor().clear().commit();
        relativeInfo = null;
        callRecordDetail = null;
    }

    /**
     * Reads the stored user record afresh; with none stored it returns "" rather than null, and
     * the other string getters below follow the same pattern.
     */
    public static String getRelativeQid() {
        userEntity = getUserInfo();
        if (userEntity != null) {
            return userEntity.getRelative_qid();
        }
        return "";
    }

    /**
     * Read-modify-write of the whole user record: it returns false and writes nothing when no
     * record is stored, so no field can be set before setUserInfo() has stored a user. The other
     * setters behave alike.
     */
    public static Boolean setRelativeQid(String val) {
        userEntity = getUserInfo();
        if (userEntity != null) {
            userEntity.setRelative_qid(val);
            setUserInfo(userEntity);
            return true;
        }
        return false;
    }

    public static String getRelativeId() {
        userEntity = getUserInfo();
        if (userEntity != null) {
            return userEntity.getRelative_id();
        }
        return "";
    }

    public static String getRelativeNickname() {
        userEntity = getUserInfo();
        if (userEntity != null) {
            return userEntity.getRelative_nickname();
        }
        return "";
    }

    public static Boolean setRelativeNickname(String val) {
        userEntity = getUserInfo();
        if (userEntity != null) {
            userEntity.setRelative_nickname(val);
            setUserInfo(userEntity);
            return true;
        }
        return false;
    }

    public static String getRelativeName() {
        userEntity = getUserInfo();
        if (userEntity != null) {
            return userEntity.getRelative_name();
        }
        return "";
    }

    public static String getRelativeBox() {
        userEntity = getUserInfo();
        if (userEntity != null) {
            return userEntity.getRelative_box();
        }
        return "";
    }

    public static Boolean setRelativeBox(String val) {
        userEntity = getUserInfo();
        if (userEntity != null) {
            userEntity.setRelative_box(val);
            setUserInfo(userEntity);
            return true;
        }
        return false;
    }


    public static String getRelativePc() {
        userEntity = getUserInfo();
        if (userEntity != null) {
            return userEntity.getRelative_pc();
        }
        return "";
    }

    public static Boolean setRelativePc(String val) {
        userEntity = getUserInfo();
        if (userEntity != null) {
            userEntity.setRelative_pc(val);
            setUserInfo(userEntity);
            return true;
        }
        return false;
    }

    /**
     * Falls back to 39 when no user record is stored.
     */
    public static int getVideoQuality() {
        userEntity = getUserInfo();
        if (userEntity != null) {
            return userEntity.getVideoQuality();
        }
        return 39;
    }

    /**
     * Gives 0 when no user record is stored, otherwise the record's own value.
     */
    public static Long getAvatarLastModifiedTime() {
        userEntity = getUserInfo();
        if (userEntity != null) {
            return userEntity.getAvatar_last_modified_time();
        }
        return 0L;
    }

    public static Boolean setAvatarLastModifiedTime(Long val) {
        userEntity = getUserInfo();
        if (userEntity != null) {
            userEntity.setAvatar_last_modified_time(val);
            setUserInfo(userEntity);
            return true;
        }
        return false;
    }

    public static String getUserToken(){
        return getString(USER_TOKEN,"");
    }

    public static void setUserToken(String val){
        setString(USER_TOKEN,val);
    }

    /**
     * Replaces the whole stored record under "user_info"; every relative setter ends here.
     */
    public static void setUserInfo(UserEntity userEntity) {
        setBean(USER_INFO,userEntity);
    }

    /**
     * Returns null when nothing is stored under "user_info", which every caller above checks
     * before use.
     */
    private static UserEntity getUserInfo() {
        return (UserEntity) getBean(USER_INFO,null);
    }

    public static String getAgoraUid() {
        return getRelativeId() + "@" + ConfigOfApplication.getTerminalType();
    }

    /**
     * Same form but with the type fixed at 1, the value of ConfigOfApplication.TERMINAL_TYPE_TV,
     * so "1024" gives "1024@1" whatever this build's type is.
     */
    public static String getAgoraBoxUid(){
        return getRelativeId() + "@" + "1";
    }

    private static String getString(String key, String def) {
        return Sp.getString(key, def);
    }

    private static void setString(String key, String val) {
        Sp.setString(key, val);
    }

    private static long getLong(String key, long def) {
        return Sp.getLong(key, def);
    }

    private static void setLong(String key, long val) {
        Sp.setLong(key, val);
    }

    private static void setBean(String key, Object val){
        Sp.setBean(key, val);
    }

    private static Object getBean(String key, Object def){
        return Sp.getBean(key,def);
    }

}
