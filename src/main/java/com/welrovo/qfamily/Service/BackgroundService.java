package com.welrovo.qfamily.Service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import com.android.volley.VolleyError;
import com.socks.library.KLog;
import com.welrovo.qfamily.AbstractActivity.CallAbstractActivity;
import com.welrovo.qfamily.AbstractActivity.CommunicateAbstractActivity;
import com.welrovo.qfamily.Activity.BaseActivity;
import com.welrovo.qfamily.Activity.CallInActivity;
import com.welrovo.qfamily.Application.AppRunningInfo;
import com.welrovo.qfamily.Application.agoraApplication;
import com.welrovo.qfamily.Constants.Constants;
import com.welrovo.qfamily.Controller.AddRelativeController;
import com.welrovo.qfamily.Controller.BaseController;
import com.welrovo.qfamily.Controller.LoginAgoraController;
import com.welrovo.qfamily.Utils.JSONUtils;
import com.welrovo.qfamily.Utils.StringUtils;
import com.welrovo.qfamily.Utils.ToastUtils;
import com.welrovo.qfamily.Utils.ToolKit;
import com.welrovo.qfamily.db.RelativeBookLoader;
import com.welrovo.qfamily.receiver.SystemEventReceiver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import io.agora.AgoraAPIOnlySignal;

/**
 * Long-running service that keeps this device signed in to signalling, so that relatives can
 * reach it, and hands the signalling events to the screen on top.
 */
public class BackgroundService extends Service implements AgoraAPIOnlySignal.CallBack {
    /** How often the network check timer looks at the connection. */
    private static final long CHECK_NETWORK_INTERVAL = 10 * 1000;
    /** The group a caller added after a call goes to. */
    private static final String ADD_RELATIVE_GROUP = "亲情交流";

    private static BackgroundService instance;

    private final Handler mHandler = new Handler();
    private AgoraAPIOnlySignal agoraAPI;
    private boolean checkNetWork = false;
    private boolean reLoggingIn = false;
    /** Channels whose invites were refused because a call is running; their end is not the call's. */
    private final Set<String> busyChannels = new HashSet<>();

    private final Runnable checkNetWorkTask = new Runnable() {
        @Override
        public void run() {
            reLogin();
            mHandler.postDelayed(this, CHECK_NETWORK_INTERVAL);
        }
    };

    public static void startService(Context context) {
        context.startService(new Intent(context, BackgroundService.class));
    }

    /** null until the service has been created. */
    public static BackgroundService getService() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        agoraAPI = new AgoraAPIOnlySignal(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(SystemEventReceiver.getInstance(), filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        stopCheckNetWorkTimer();
        unregisterReceiver(SystemEventReceiver.getInstance());
        agoraAPI.logout();
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public AgoraAPIOnlySignal getAgoraAPI() {
        return agoraAPI;
    }

    public boolean isOnline() {
        return agoraAPI.isOnline();
    }

    /** Signs this device's account in; the result comes to the top screen's onLoginSuccess or onLoginFailed. */
    public void LoginSignal(String signalingKey) {
        agoraAPI.login(AppRunningInfo.getAgoraUid(), signalingKey);
    }

    /** Forgets the signed-in user, so that the next start asks for activation. */
    public void removeUserInfo() {
        AppRunningInfo.clear();
    }

    public void SendMessageChannel(String channelName, String msg, String msgId) {
        agoraAPI.messageChannelSend(channelName, msg, msgId);
    }

    public void ChannelLeave(String channelName) {
        agoraAPI.channelLeave(channelName);
    }

    public void EndCall(String channelName, String peerName) {
        agoraAPI.channelInviteEnd(channelName, peerName);
    }

    /** Invites account (relativeId@terminalType) to channelName; extra is the JSON the callee reads. */
    public void inviteUser(String account, String channelName, String extra) {
        agoraAPI.channelInviteUser(channelName, account, extra);
    }

    /** Accepts account's invite and joins its channel, so that channel messages and leaving reach both. */
    public void acceptInvite(String channelName, String account, String extra) {
        agoraAPI.channelInviteAccept(channelName, account, extra);
        agoraAPI.channelJoin(channelName);
    }

    public void refuseInvite(String channelName, String account) {
        agoraAPI.channelInviteRefuse(channelName, account, "");
    }

    /**
     * After a call with someone not in the book: asks on the screen on top whether to add them to
     * the book. Posted, so that the closing call screen is gone first.
     */
    public void showAddRelativeTip(final String qid) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                BaseActivity current = BaseActivity.getCurrent();
                if (current == null || current.isFinishing() || StringUtils.isBlank(qid)) {
                    return;
                }
                new AlertDialog.Builder(current).setTitle("提示")
                        .setMessage("是否将" + ToolKit.getPhoneNumber(qid) + "添加到亲友录？")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                addRelative(qid);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });
    }

    private void addRelative(String qid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone_number", ToolKit.getPhoneNumber(qid));
        params.put("group_name_update", ADD_RELATIVE_GROUP);
        params.put(Constants.RELATIVE_ID_FOR_SEND, AppRunningInfo.getRelativeId());
        new AddRelativeController().AddRelative(new BaseController.UpdateViewCallBack() {
            @Override
            public void onExecuteSuccess(JSONObject s) {
                ToastUtils.show(BackgroundService.this, JSONUtils.getString(s, Constants.MSG, null));
                RelativeBookLoader.getInstance().loaderRelativeBook();
            }

            @Override
            public void onExecuteFailure(JSONObject s) {
                ToastUtils.show(BackgroundService.this, JSONUtils.getString(s, Constants.MSG, null));
            }

            @Override
            public void onExecuteError(VolleyError volleyError) {
            }
        }, params);
    }

    public void startCheckNetWorkTimer() {
        if (!checkNetWork) {
            checkNetWork = true;
            mHandler.postDelayed(checkNetWorkTask, CHECK_NETWORK_INTERVAL);
        }
    }

    public void stopCheckNetWorkTimer() {
        checkNetWork = false;
        mHandler.removeCallbacks(checkNetWorkTask);
    }

    public void onBootCompleted() {
        reLogin();
        startCheckNetWorkTimer();
    }

    public void onNetworkChanged() {
        reLogin();
    }

    /**
     * Signs the saved account in again when the network is up and this device is not online; does
     * nothing without a saved account.
     */
    private void reLogin() {
        if (reLoggingIn || isOnline() || StringUtils.isBlank(AppRunningInfo.getRelativeId())
                || !ToolKit.isNetworkAvailable()) {
            return;
        }
        reLoggingIn = true;
        new LoginAgoraController().LoginAgora(new BaseController.UpdateViewCallBack() {
            @Override
            public void onExecuteSuccess(JSONObject s) {
                reLoggingIn = false;
                LoginSignal(JSONUtils.getString(s, "signalingKey", ""));
            }

            @Override
            public void onExecuteFailure(JSONObject s) {
                reLoggingIn = false;
            }

            @Override
            public void onExecuteError(VolleyError volleyError) {
                reLoggingIn = false;
            }
        });
    }

    @Override
    public void onLoginSuccess(int uid) {
        KLog.i(uid);
        AppRunningInfo.uid = uid;
        BaseActivity current = BaseActivity.getCurrent();
        if (current != null) {
            current.onLoginSuccess(uid);
        }
    }

    @Override
    public void onLoginFailed(int ecode) {
        KLog.i(ecode);
        BaseActivity current = BaseActivity.getCurrent();
        if (current != null) {
            current.onLoginFailed(ecode);
        }
    }

    /** Signed out, here or by the same account on another device: the app closes. */
    @Override
    public void onLogout(int ecode) {
        KLog.i(ecode);
        BaseActivity.finishAll();
    }

    @Override
    public void onInviteReceived(String channelID, String account, int uid, String extra) {
        KLog.i(account);
        if (CallAbstractActivity.isRunning() || CommunicateAbstractActivity.isRunning()) {
            // 正在通话中: 以忙拒接
            busyChannels.add(channelID);
            agoraAPI.channelInviteRefuse(channelID, account, "{\"reason\":\"busy\"}");
            return;
        }
        JSONObject data;
        try {
            data = new JSONObject(extra);
        } catch (JSONException | NullPointerException e) {
            data = new JSONObject();
        }
        agoraApplication.getAppInstance().startActivity(channelID, account, data, CallInActivity.class);
    }

    @Override
    public void onInviteAcceptedByPeer(String channelID, String account, int uid, String extra) {
        agoraAPI.channelJoin(channelID);
        BaseActivity current = BaseActivity.getCurrent();
        if (current != null) {
            current.onInviteAcceptedByPeer(channelID, account, uid, extra);
        }
    }

    @Override
    public void onInviteRefusedByPeer(String channelID, String account, int uid, String extra) {
        onInviteEndByPeer(channelID, account, uid, extra);
    }

    @Override
    public void onInviteEndByPeer(String channelID, String account, int uid, String extra) {
        BaseActivity current = BaseActivity.getCurrent();
        if (current != null) {
            current.onInviteEndByPeer(channelID, account, uid, extra);
        }
    }

    @Override
    public void onInviteEndByMyself(String channelID, String account, int uid) {
        if (busyChannels.remove(channelID)) {
            return;
        }
        BaseActivity current = BaseActivity.getCurrent();
        if (current != null) {
            current.onInviteEndByMyself(channelID, account, uid);
        }
    }

    @Override
    public void onMessageChannelReceive(String channelID, String account, int uid, String msg) {
        BaseActivity current = BaseActivity.getCurrent();
        if (current != null) {
            current.onMessageChannelReceive(channelID, account, uid, msg);
        }
    }

    @Override
    public void onChannelUserLeaved(String account, int uid) {
        BaseActivity current = BaseActivity.getCurrent();
        if (current != null) {
            current.onChannelUserLeaved(account, uid);
        }
    }
}
