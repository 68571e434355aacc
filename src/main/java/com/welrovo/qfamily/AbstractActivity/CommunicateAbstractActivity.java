/*
 * Sets up an Agora RtcEngine for a one-to-one audio or video call, gets a channel key from the
 * server and joins the channel, then tears the call down once and reports its statistics. onCreate
 * stores a static instance and calls init, which reads the intent extras, stamps the start time on
 * the shared call record and requests the key; joining happens only in that request's success
 * callback. Every hang-up path (own or peer invite end, a channel message with key 102, a peer
 * leaving the channel, back press, destruction) goes through leave, which the hasleave flag limits
 * to one run. The engine handler keeps callstats current so that leave and onLeaveChannel can
 * upload statistics, and subclasses override showVideoArea and peerMuteVideo to update their
 * views.
 */
package com.welrovo.qfamily.AbstractActivity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.socks.library.KLog;
import com.welrovo.qfamily.Activity.BaseActivity;
import com.welrovo.qfamily.Application.AppRunningInfo;
import com.welrovo.qfamily.Constants.Constants;
import com.welrovo.qfamily.Controller.BaseController;
import com.welrovo.qfamily.Controller.ObtainChannelKeyController;
import com.welrovo.qfamily.Controller.UpLoadCallStatsController;
import com.welrovo.qfamily.Controller.UpLoadStatsController;
import com.welrovo.qfamily.Service.BackgroundService;
import com.welrovo.qfamily.Utils.JSONUtils;
import com.welrovo.qfamily.Utils.StringUtils;
import com.welrovo.qfamily.Utils.ToastUtils;
import com.welrovo.qfamily.Utils.ToolKit;
import com.welrovo.qfamily.db.CallRecordDetail;
import com.welrovo.qfamily.db.TableCallRecordDetail;
import com.welrovo.qfamily.db.TableRelativeBook;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在这里对rtc引擎做了基础功能的初始化，对通话过程中的回调统一做了处理。子类activity从本类继承，可以直接使用本类初始化的参数。
 */
public abstract class CommunicateAbstractActivity extends BaseActivity {


    private static final String TAG = CommunicateAbstractActivity.class.getSimpleName();
    private static CommunicateAbstractActivity instance;
    protected RtcEngine rtcEngine;
    protected String channelName;                               //频道名称
    protected String peerName;
    protected String mRelativeQid;                             //通话对方qid
    protected String mRelativeName;                            //通话对方名称
    /**
     * Only "0" and "1" trigger the add-relative tip in onDestroy, and a blank value turns off the
     * call statistics upload.
     */
    private String callType;                      //通话类型
    /**
     * Copied from AppRunningInfo.uid in init and sent both to the key request and to
     * rtcEngine.joinChannel, so the key is requested for the same uid that joins.
     */
    protected int uId;                                          //uid
    /**
     * Set in init before the key request, so the uploaded totalDuration (endTime - startTime, in
     * ms) also counts key fetching and joining: start 1000 and end 61000 give 60000.
     */
    protected long startTime;
    protected long endTime;
    /**
     * Replaced in init by the record held in AppRunningInfo, which can be null, so each later use
     * checks for null first.
     */
    protected CallRecordDetail callRecordDetail = new CallRecordDetail();      //音视频通话记录
    /**
     * Set before the teardown is posted and never reset, so each later leave call from onDestroy,
     * back press or a peer signal does nothing.
     */
    private Boolean hasleave = false;
    /**
     * Null until the engine first reports, and while it is null uploadcallstats sends nothing.
     */
    protected IRtcEngineEventHandler.RtcStats callstats;

    /**
     * uploadcallstats runs from both leave and onLeaveChannel; this flag keeps the call statistics
     * to a single upload.
     */
    private Boolean hasupload = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static reference used by isRunning() and release(); only this activity clears it, in
        // onDestroy, so at most one call activity is tracked.
        instance = this;
        init();
    }

    /**
     * True from onCreate until the tracked activity's onDestroy clears the static reference.
     */
    public static Boolean isRunning() {
        if (instance != null)
            return true;
        else
            return false;
    }

    /**
     * Only calls finish; the teardown itself happens when onDestroy calls leave.
     */
    public static void release() {
        if (instance != null) {
            instance.finish();
        }
    }

    private void init() {
        KLog.i();
        try {
            rtcEngine = RtcEngine.create(this, "YOUR_AGORA_APP_ID", iRtcEngineEventHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
        rtcEngine.setChannelProfile(0);
        // Asks the engine to report speaker volumes every 200 ms with a smoothing factor of 3.
        rtcEngine.enableAudioVolumeIndication(200, 3);
        // Points the SDK log at agora-rtc.log in the root of external storage.
        rtcEngine.setParameters(
                String.format(Locale.US, "{\"rtc.log_file\":\"%s\"}", Environment.getExternalStorageDirectory() + File.separator + "agora-rtc.log"));

        //获取传入的数据
        channelName = getIntent().getStringExtra("channelName");
        // Any of these extras can be null; peerName is later matched against the account in
        // onInviteEndByPeer.
        peerName = getIntent().getStringExtra("peerName");
        mRelativeQid = getIntent().getStringExtra("relative_qid");
        mRelativeName = getIntent().getStringExtra("relative_name");
        callType = getIntent().getStringExtra("call_type");
        uId = AppRunningInfo.uid;
        //获取保存的数据
        callRecordDetail = AppRunningInfo.getCallRecordDetail();
        // The same timestamp goes into the record's start time and into the upload duration.
        startTime = System.currentTimeMillis();
        if (callRecordDetail != null) {
            callRecordDetail.setStartVideoTime(startTime);
        }
        //执行JoinChannel操作
        joinChannel();

    }

    /**
     * Sends channelName and uId to the server. The failure and error callbacks are empty, so if
     * the request fails the channel is never joined and no message is shown.
     */
    private void joinChannel() {
        HashMap<String, String> params = new HashMap<>();
        params.put("channelName", channelName);
        params.put("uid", String.valueOf(uId));
        new ObtainChannelKeyController().JoinChannel(new BaseController.UpdateViewCallBack() {
            @Override
            public void onExecuteSuccess(JSONObject s) {
                KLog.json(s.toString());
                String channelName, channelKey;
                // The join uses the channel name the server returns, which shadows the field; a
                // missing name or key becomes "".
                channelName = JSONUtils.getString(s, "channelName", "");
                channelKey = JSONUtils.getString(s, "channelKey", "");
                // The join result is only logged; engine events arrive through
                // iRtcEngineEventHandler.
                int joinResult = rtcEngine.joinChannel(channelKey, channelName, "", uId);
                KLog.i("joinResult" + joinResult);
            }

            @Override
            public void onExecuteFailure(JSONObject s) {

            }

            @Override
            public void onExecuteError(VolleyError volleyError) {

            }
        }, params);


    }


    /**
     * 用于第一帧解码收到后执行操作，子类可以重写这个方法
     */
    protected void showVideoArea(int uid) {
    }

    /**
     * 改变屏幕方向
     *
     * @param isPortrait true 竖屏，false横屏
     */
    protected void changeScreenOrientation(boolean isPortrait) {
        setRequestedOrientation(isPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public boolean canBackgroundRunning() {
        return true;
    }


    @Override
    public void onInviteEndByMyself(String channelID, String account, int uid) {
        leave();
    }

    @Override
    public void onInviteEndByPeer(String channelID, String account, int uid, String extra) {
        // An end from any account other than the current peer is ignored.
        if (StringUtils.isEquals(account, peerName)) {
            leave();
        }
    }

    @Override
    public void onMessageChannelReceive(String channelID, String account, int uid, String msg) {
        // Only messages on this call's channel are handled; unparsable JSON leaves the key at -1,
        // which no case matches.
        if (StringUtils.isEquals(channelID, channelName)) {
            int MessageKey = -1;
            try {
                MessageKey = JSONUtils.getInt(new JSONObject(msg), "message_key", -1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            switch (MessageKey) {
                case 102:
                    leave();
                    break;

            }
        }
    }

    protected void leave() {
        KLog.i(hasleave);
        if (!hasleave) {
            hasleave = true;
            // The teardown is posted to the UI thread so callers on any thread can use leave, and
            // when it is already on the UI thread it runs at once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BackgroundService service = BackgroundService.getService();
                    if (service != null) {
                        // The background service leaves the signaling channel before the engine
                        // leaves the media channel.
                        service.ChannelLeave(channelName);
                    }
                    // Leaving makes the engine deliver onLeaveChannel with final stats, which
                    // triggers another upload attempt.
                    rtcEngine.leaveChannel();
                    rtcEngine.stopPreview();
                    //关闭页面时，执行保留操作
                    endTime = System.currentTimeMillis();
                    if (callRecordDetail != null) {
                        callRecordDetail.setEndVideoTime(endTime);
                        // The record is saved with both its start and end times filled in.
                        TableCallRecordDetail.insertCallRecordDetail(callRecordDetail);
                    }
                    // Uses the last onRtcStats values; if none have arrived yet, it is skipped
                    // here and onLeaveChannel uploads instead.
                    uploadcallstats();
                    //结束自身
                    finish();
                }
            });
        }
    }

    private void uploadcallstats() {
        KLog.i(!hasupload && !StringUtils.isBlank(callType) && callstats != null);
        if (!hasupload && !StringUtils.isBlank(callType) && callstats != null) {
            hasupload = true;
            HashMap<String, String> params = new HashMap<>();
            params.put(Constants.RELATIVE_ID_FOR_SEND, AppRunningInfo.getRelativeId());
            // This is local wall-clock time, whereas uploadStats sends the engine's own
            // stats.totalDuration.
            params.put("totalDuration", String.valueOf(endTime - startTime));
            params.put("txBytes", String.valueOf(callstats.txBytes));
            params.put("rxBytes", String.valueOf(callstats.rxBytes));
            params.put("txKBitRate", String.valueOf(callstats.txKBitRate));
            params.put("rxKBitRate", String.valueOf(callstats.rxKBitRate));
            params.put("cpuAppQuality", String.valueOf(callstats.cpuAppUsage));
            params.put("cpuTotalQuality", String.valueOf(callstats.cpuTotalUsage));
            params.put("ownerId", AppRunningInfo.getRelativeId());
            params.put("otherId", ToolKit.getRelativeIdFromPeerName(peerName));
            params.put("callType", callType);
            params.put("videoQuality", "52");

            new UpLoadCallStatsController().UpLoadCallStats(new BaseController.UpdateViewCallBack() {
                @Override
                public void onExecuteSuccess(JSONObject s) {
                    KLog.json(String.valueOf(s));
                }

                @Override
                public void onExecuteFailure(JSONObject s) {
                    KLog.json(String.valueOf(s));
                }

                @Override
                public void onExecuteError(VolleyError volleyError) {

                }
            }, params);

        }
    }

    @Override
    protected void onDestroy() {


        // onDestroy runs on the UI thread, so the teardown posted by leave executes immediately,
        // before RtcEngine.destroy below; if leave already ran, this does nothing.
        leave();

        // The reference is cleared only if it still points here, so destroying an older call
        // activity does not clear a newer one.
        if (instance == this) {
            instance = null;
        }

        // Destroys the engine singleton; rtcEngine cannot be used after this.
        RtcEngine.destroy();

        if (StringUtils.isEquals(callType, "0") || StringUtils.isEquals(callType, "1")) {
            //此处只用于音视频和文字加好友优化。点击音视频挂断或者主动打断时触发
            if (!ToolKit.isSpecialQid(mRelativeQid) && !TableRelativeBook.hasRelative(mRelativeQid) && !StringUtils.isEquals(AppRunningInfo.getRelativeQid(), mRelativeQid)) {
                //如果是群聊，或者联系人表里已经保存了，或者是自己，则不用弹提示
                if (AppRunningInfo.getRelativeInfo() == null || !AppRunningInfo.getRelativeInfo().isGroup()) {
                    //如果AppRunningInfo.getRelativeInfo() == null说明你当前处于个人管理界面，即将打开音视频，此时退出音视频的提示仍然需要。
                    KLog.d("显示");
                    BackgroundService service = BackgroundService.getService();
                    if (service != null) {
                        service.showAddRelativeTip(mRelativeQid);
                    }
                }
            }
        }
        super.onDestroy();
    }

    protected void switchCamera() {
        KLog.i();
        rtcEngine.switchCamera();
    }

    protected void changeAudioOutput(Boolean isOutput) {
        KLog.i();
        // true sends audio to the speakerphone, false to the earpiece or headset.
        rtcEngine.setEnableSpeakerphone(isOutput);
    }

    /**
     * Engine callbacks; UI work in them is posted with runOnUiThread.
     */
    final IRtcEngineEventHandler iRtcEngineEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            Log.i(TAG, "channel:" + channel + "| uid:" + uid + "| elapsed" + elapsed);
        }

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            Log.i(TAG, "onFirstRemoteVideoDecoded");
            // The first decoded remote frame is the point at which subclasses reveal their video
            // view.
            showVideoArea(uid);
        }

        @Override
        public void onCameraReady() {
            KLog.i();
        }

        @Override
        public void onUserMuteVideo(int uid, boolean muted) {

            KLog.i(muted);
            peerMuteVideo(uid, muted);
        }

        @Override
        public void onUserEnableVideo(int uid, boolean enabled) {
        }


        @Override
        public void onError(final int err) {

            KLog.i(TAG, "ErrorCode:" + err);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (err) {
                        // Only error 1003 gets a toast about a missing camera; other errors and
                        // warnings are only logged.
                        case 1003:
                            ToastUtils.show(CommunicateAbstractActivity.this, "未检测到您的摄像头，请检查是否已安装摄像头。", Toast.LENGTH_SHORT);
                            break;
                    }
                }
            });

        }

        @Override
        public void onWarning(int warn) {
            KLog.i(TAG, "WarnCode:" + warn);
        }

        @Override
        public void onUserOffline(int uid, int reason) {

            KLog.i(uid);
            KLog.i(reason);
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {

            KLog.i(uid);
        }

        @Override           //接口回调可以返回当前通话的实时统计信息，通话结束后可以返回详细的通话信息。
        public void onRtcStats(RtcStats stats) {
            // Keeps the latest running stats so that leave has figures to upload.
            callstats = stats;

        }

        @Override            //App 调用 leaveChannel 函数离开当前频道后，SDK 触发该回调。
        public void onLeaveChannel(RtcStats stats) {
            // Saves the final stats, uploads the call statistics if leave could not, then always
            // uploads the channel statistics.
            callstats = stats;
            uploadcallstats();
            uploadStats(stats);

        }

    };

    protected void peerMuteVideo(int uid, boolean muted) {

    }

    /**
     * 上传实时通话的数据
     */
    private void uploadStats(IRtcEngineEventHandler.RtcStats stats) {
        // Runs once for each onLeaveChannel with no guard flag, sends channelName instead of
        // callType, and reads callstats, which the caller has just set to these same stats.
        KLog.i();
        HashMap<String, String> params = new HashMap<>();
        params.put(Constants.RELATIVE_ID_FOR_SEND, AppRunningInfo.getRelativeId());
        params.put("totalDuration", String.valueOf(stats.totalDuration));
        params.put("txBytes", String.valueOf(callstats.txBytes));
        params.put("rxBytes", String.valueOf(callstats.rxBytes));
        params.put("txKBitRate", String.valueOf(callstats.txKBitRate));
        params.put("rxKBitRate", String.valueOf(callstats.rxKBitRate));
        params.put("cpuAppQuality", String.valueOf(callstats.cpuAppUsage));
        params.put("cpuTotalQuality", String.valueOf(callstats.cpuTotalUsage));
        params.put("ownerId", AppRunningInfo.getRelativeId());
        params.put("otherId", ToolKit.getRelativeIdFromPeerName(peerName));
        params.put("channelName", channelName);
        params.put("videoQuality", "52");

        new UpLoadStatsController().UpLoadStats(new BaseController.UpdateViewCallBack() {
            @Override
            public void onExecuteSuccess(JSONObject s) {
                KLog.json(String.valueOf(s));
            }

            @Override
            public void onExecuteFailure(JSONObject s) {
                KLog.json(String.valueOf(s));
            }

            @Override
            public void onExecuteError(VolleyError volleyError) {

            }
        }, params);


    }

    @Override
    public void onChannelUserLeaved(String account, int uid) {
        KLog.i();
        // A peer leaving the channel ends the call on this side as well.
        leave();

    }

    @Override
    public void onBackPressed() {
        KLog.i();
        // super.onBackPressed is not called, so the activity closes through the finish in leave;
        // afterwards the service is told to end the call with the peer.
        leave();
        BackgroundService.getService().EndCall(channelName, peerName);
    }
}
