/*
 * Static, process-wide build and device configuration, filled once by init(Context) from
 * resources, the telephony, Wi-Fi and Ethernet interfaces, and package info. Until then its fields
 * hold Java defaults (null, 0, false), so isTerminalPhone() reports true. It picks the TCP server
 * host from the build flags, and obtainIpAddress() resolves that host on a background thread into
 * a volatile field that other threads read. It also builds upload and download addresses from the
 * stored relative id and caches the device id, querying the phone again while it is blank.
 */
package com.welrovo.qfamily.Config;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import com.socks.library.KLog;
import com.welrovo.qfamily.Application.AppRunningInfo;
import com.welrovo.qfamily.Application.agoraApplication;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.Utils.StringUtils;
import com.welrovo.qfamily.Utils.ToolKit;
import com.welrovo.qfamily.service.BackgroundService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;

public final class ConfigOfApplication {

    public static final String SERVICE_COMPANY_HHTH = "HHTH";
    public static final String SERVICE_COMPANY_CMCC = "CMCC";

    public static final int TERMINAL_TYPE_PHONE = 0;
    public static final int TERMINAL_TYPE_TV = 1;
    public static final int TERMINAL_TYPE_PC = 6;

    /**
     * 是否为本定制公司版本
     */
    public static boolean isServiceCompany(String serviceCompany) {
        // Reads the resource on every call instead of the cached SERVICE_COMPANY_NAME, so it works
        // before init() but needs the application instance; the comparison ignores case, and a
        // null argument throws NullPointerException.
        String company_name = agoraApplication.getAppInstance().getResources().getString(R.string.service_company_name);
        return serviceCompany.equalsIgnoreCase(company_name);
    }

    private static String APP_VERSION_NAME;
    private static int APP_VERSION_CODE;

    public static final int getAppVersionCode() {
        return APP_VERSION_CODE;
    }

    public static final String getAppVersionName() {
        return APP_VERSION_NAME;
    }

    /**
     * Set from the terminal_type_id integer resource and compared with the TERMINAL_TYPE
     * constants, so a PC build (6) is neither TV nor phone.
     */
    private static int TERMIANL_TYPE_ID;

    public static int getTerminalType() {
        return TERMIANL_TYPE_ID;
    }

    private static String SERVICE_COMPANY_NAME;

    public static String getCompanyName() {
        return SERVICE_COMPANY_NAME;
    }

    private static String DEVICE_ID;
    private static String MAC_ETHERNET;
    private static String MAC_WIFI;
    private static String TERMINAL_FLAG;
    private static String VIDEO_FLAG; // 1 显示自测网络视频信息
    private static String TERMINAL_MODEL;

    public static String getMacEthernet() {
        return MAC_ETHERNET;
    }

    public static String getMacWifi() {
        return MAC_WIFI;
    }

    public static String getTerminalFlag() {
        return TERMINAL_FLAG;
    }

    public static String getVideoFlag() {
        return VIDEO_FLAG;
    }


    public static String getTerminalModel() {
        return TERMINAL_MODEL;
    }

    public static boolean isTv() {
        return TERMIANL_TYPE_ID == TERMINAL_TYPE_TV;
    }

    public static boolean isTerminalPhone() {
        return TERMIANL_TYPE_ID == TERMINAL_TYPE_PHONE;
    }

    /** Build kind, from the bool resources release and localtest; it picks the TCP server. */
    public static boolean isRelease;
    public static boolean isLocalTest;
    private static boolean DEBUG;
    private static boolean ENABLE_HARDWARE_CODEC;
    private static boolean VIDEO_SURVEILLANCE;
    private static String TCP_SERVER_HOST;
    private static int TCP_SERVER_PORT;
    /**
     * Volatile because it is written on the resolver thread started by obtainIpAddress() and read
     * from other threads; without it a reader might not see the resolved address.
     */
    private static volatile String TCP_SERVER_IP;

    public static boolean isDebug() {
        return DEBUG;
    }

    public static boolean isEnableHardwareCodec() {
        return ENABLE_HARDWARE_CODEC;
    }

    public static boolean isVideoSurveillance() {
        return VIDEO_SURVEILLANCE;
    }

    /**
     * Null until obtainIpAddress() has resolved the server's host name.
     */
    public static String getTcpServerIp() {
        return TCP_SERVER_IP;
    }

    public static int getTcpServerPort() {
        return TCP_SERVER_PORT;
    }

    public static void obtainIpAddress() {
        obtainIpAddress(null);
    }

    /**
     * Resolves the TCP server's host name in a thread of its own; the listener, if any, is called
     * on that thread once the address is known, and not at all when the name does not resolve.
     */
    public static void obtainIpAddress(final BackgroundService.obtainServerIp listener) {
        // The host is read before the thread starts, so init() must already have set it; each call
        // starts a new thread, and when several finish, the last one's address stays.
        final String host = TCP_SERVER_HOST;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ConfigOfApplication.TCP_SERVER_IP = InetAddress.getByName(host).getHostAddress();
                } catch (IOException e) {
                    // A name that does not resolve (UnknownHostException is an IOException) leaves
                    // any earlier address in place.
                    KLog.i("tcp server " + host + " not resolved: " + e);
                    return;
                }
                if (listener != null) {
                    listener.sucess();
                }
            }
        }).start();
    }

    /**
     * Must run before the getters mean anything; the application's onCreate calls it once. Reading
     * the Wi-Fi MAC may switch Wi-Fi on for a moment, as getWifiMac() shows.
     */
    public static void init(Context context) {
        Resources res = context.getResources();

        //terminal type id
        ConfigOfApplication.TERMIANL_TYPE_ID = res.getInteger(R.integer.terminal_type_id);

        //service company name
        ConfigOfApplication.SERVICE_COMPANY_NAME = res.getString(R.string.service_company_name);

        //id name
        ConfigOfApplication.DEVICE_ID = getDeviceId(context);
        ConfigOfApplication.MAC_ETHERNET = getEtherNetMacAddress();
        ConfigOfApplication.MAC_WIFI = getWifiMac(context);
        ConfigOfApplication.TERMINAL_FLAG = res.getString(R.string.terminal_flag);
        ConfigOfApplication.VIDEO_FLAG = res.getString(R.string.isShowTestVideo);

        //型号
        ConfigOfApplication.TERMINAL_MODEL = android.os.Build.MODEL;

        //build kind and tcp server
        ConfigOfApplication.isRelease = res.getBoolean(R.bool.release);
        ConfigOfApplication.isLocalTest = res.getBoolean(R.bool.localtest);
        ConfigOfApplication.DEBUG = res.getBoolean(R.bool.debug);
        ConfigOfApplication.ENABLE_HARDWARE_CODEC = res.getBoolean(R.bool.enable_hardware_codec);
        ConfigOfApplication.VIDEO_SURVEILLANCE = res.getBoolean(R.bool.video_surveillance);
        // Local test takes priority over release: localtest true gives tcpLocalTestServer whatever
        // release is, release true with localtest false gives tcpReleaseServer, and both false
        // gives tcpTestServer.
        ConfigOfApplication.TCP_SERVER_HOST = res.getString(isLocalTest ? R.string.tcpLocalTestServer
                : isRelease ? R.string.tcpReleaseServer : R.string.tcpTestServer);
        ConfigOfApplication.TCP_SERVER_PORT = res.getInteger(R.integer.tcpServerPort);

        //avoid error
        PackageInfo pi;
        // If the package lookup fails, the version name stays null and the version code stays 0.
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            if (pi != null) {
                ConfigOfApplication.APP_VERSION_NAME = pi.versionName;
                ConfigOfApplication.APP_VERSION_CODE = pi.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    /**
     * If Wi-Fi is neither enabled nor enabling, it is switched on to read the adapter's MAC and
     * switched off again afterwards; when it was already on, its state is left alone. The MAC is
     * upper-cased, and a null or empty one becomes "".
     */
    private static String getWifiMac(Context context) {
        String[] wifiInfo = new String[3]; //array0:MAC地址, array1:SSID, array2:IP地址
        boolean wifiOpenHere = false;
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        int state = wifi.getWifiState();
        if (WifiManager.WIFI_STATE_ENABLED != state
                && WifiManager.WIFI_STATE_ENABLING != state) {
            wifi.setWifiEnabled(true);
            wifiOpenHere = true;
        }

        WifiInfo wInfo = wifi.getConnectionInfo();
        String mac = wInfo.getMacAddress();
        wifiInfo[0] = mac != null && !"".equals(mac) ? mac.toUpperCase() : "";
        wifiInfo[1] = wInfo.getSSID();
        wifiInfo[2] = ToolKit.intToIp(wInfo.getIpAddress());

        if (wifiOpenHere)
            wifi.setWifiEnabled(false);

        return wifiInfo[0];
    }

    /**
     * Reads the eth0 address from sysfs; a missing file or a read error gives "".
     */
    private static String getEtherNetMacAddress() {
        String mac=null;
        String returnMac="";
        try {
            mac= loadFileAsString("/sys/class/net/eth0/address");
            if (mac!=null) {
                // Keeps the first 17 characters, the length of a colon-separated MAC, which drops
                // the trailing newline, e.g. "aa:bb:cc:dd:ee:ff\n" becomes "AA:BB:CC:DD:EE:FF".
                returnMac = mac.toUpperCase().substring(0, 17);
            }
        } catch (IOException e) {
        }

        return returnMac;
    }

    /**
     * Returns null, not an empty string, when the file does not exist; otherwise the whole
     * content, read in chunks of 1024 characters.
     */
    private static String loadFileAsString(String filePath) throws java.io.IOException {
        File file=new File(filePath);
        if( file.exists()) {
            StringBuffer fileData = new StringBuffer(1000);
            BufferedReader reader = new BufferedReader(
                    new FileReader(file));
            char[] buf = new char[1024];
            int numRead = 0;
            while ((numRead = reader.read(buf)) != -1) {
                String readData = String.valueOf(buf, 0, numRead);
                fileData.append(readData);
            }
            reader.close();
            return fileData.toString();
        }
        return null;
    }

    public static String getUploadLogAddress(){
        return "http://backend.example/errorLog/toErrorLog.do";
    }

    public static String getUploadImageAddress(){
        // The sendId parameter is the stored relative id, which is empty when no user record is
        // stored.
        KLog.i("http://public.family-cloud.example/user/uploadHeadPhone.do?sendId=" + AppRunningInfo.getRelativeId());
        return "http://public.family-cloud.example/user/uploadHeadPhone.do?sendId=" + AppRunningInfo.getRelativeId();
    }

    public static String getDownLoadAddress(Long sendId,Long createtime){
        KLog.i("http://public.family-cloud.example/user/userHeadPhone.do?sendId=" + sendId);
        // A null sendId becomes 0 in the returned address.
        return "http://public.family-cloud.example/user/userHeadPhone.do?sendId=" + (sendId == null ? 0L : sendId);
    }

    public static String getDeviceId(){
        // Retries the device query while the cached id is blank, so an id refused earlier for lack
        // of the phone-state permission is picked up once that permission is granted.
        if(StringUtils.isBlank(ConfigOfApplication.DEVICE_ID)){
            ConfigOfApplication.DEVICE_ID = getDeviceId(agoraApplication.getAppInstance());
        }
        KLog.i(ConfigOfApplication.DEVICE_ID);
        return ConfigOfApplication.DEVICE_ID;
    }

    private static String getDeviceId(Context context){
        String id = "";
        Integer version = Build.VERSION.SDK_INT;
        // From Android 6.0 (M), READ_PHONE_STATE is a runtime permission, and without it "" is
        // returned before the telephony service is touched; below M the check is skipped because
        // the permission is granted at install.
        if (version >= Build.VERSION_CODES.M &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return id;
        }
        TelephonyManager telMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        id = telMgr.getDeviceId();
        // TelephonyManager.getDeviceId() may return null; it is turned into "" so callers never
        // see null.
        if (id == null) {
            id = "";
        }
        return id;
    }
}
