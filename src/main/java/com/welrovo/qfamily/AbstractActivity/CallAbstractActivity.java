/*
 * Base class for call screens. It opens the outgoing call screen after network and server checks,
 * tracks which call activity is current, writes one call record with its detail row, and wraps a
 * shared ring player for ringtone, music and vibration. insertCallRecordDetail writes whatever
 * callRecord and callRecordDetail hold when it is called. onDestroy of the current activity stops
 * sound and vibration and releases the player. telephoneCall places an ordinary phone call through
 * ACTION_CALL once the call permission is granted.
 */
package com.welrovo.qfamily.AbstractActivity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.welrovo.qfamily.Activity.BaseActivity;
import com.welrovo.qfamily.Activity.CallOutActivity;
import com.welrovo.qfamily.Application.agoraApplication;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.Service.BackgroundService;
import com.welrovo.qfamily.Utils.CallRingPlayer;
import com.welrovo.qfamily.Utils.ToastUtils;
import com.welrovo.qfamily.Utils.ToolKit;
import com.welrovo.qfamily.db.CallRecord;
import com.welrovo.qfamily.db.CallRecordDetail;
import com.welrovo.qfamily.db.RelativeInfo;
import com.welrovo.qfamily.db.TableCallRecord;
import com.welrovo.qfamily.db.TableCallRecordDetail;

/**
 * 所有呼叫相关功能的父类
 */
public abstract class CallAbstractActivity extends BaseActivity {
    /**
     * Holds the most recently created call activity; only that activity clears it, in its onDestroy.
     * isRunning depends only on this field.
     */
    private static CallAbstractActivity instance;
    protected RelativeInfo mRelative = new RelativeInfo();
    protected String mRelativeName;
    protected long mRelativeId;
    protected String mRelativeQid;
    protected String callType;
    /**
     * 通话记录
     */
    protected CallRecord callRecord = new CallRecord();
    /**
     * 通话详情
     */
    protected CallRecordDetail callRecordDetail = new CallRecordDetail();

    /**
     * Guards insertCallRecordDetail so that repeated calls from one activity write the record only
     * once.
     */
    private boolean hasInsertCallRecordDetail = false;
    private CallRingPlayer localMusicPlayer;

    /**
     * Builds a RelativeInfo holding only the qid and id; its other fields keep their defaults.
     */
    public static void startCallOutgoing(String qid, long relativeId, String callType, int relativeType) {
        RelativeInfo relativeInfo = new RelativeInfo();
        relativeInfo.setRelativeQid(qid);
        relativeInfo.setRelativeId(relativeId);
        startCallOutgoing(relativeInfo, callType, relativeType);
    }

    public static void startCallOutgoing(RelativeInfo relativeInfo, String callType, int relativeType) {
        Context context = agoraApplication.getAppInstance();
        if (!ToolKit.isNetworkAvailable()) {
            // 应该先判断网络
            ToastUtils.show(context, "网络异常，请检查网络是否连接", Toast.LENGTH_SHORT);
            return;
        }

        // Either failed check only shows a toast and returns, so no call screen opens.
        if (!BackgroundService.getService().isOnline()) {
            // 再判断连接服务器的状态
            ToastUtils.show(context, "正在连接服务器，请稍后", Toast.LENGTH_SHORT);
            return;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The whole RelativeInfo travels as a Serializable extra under call_relative.
        bundle.putSerializable("call_relative", relativeInfo);
        intent.putExtras(bundle);
        // A null or empty callType adds no call_type extra, so the receiving screen sees it as
        // absent.
        if (callType != null && !"".equals(callType)) {
            intent.putExtra("call_type", callType);
        }
        //设置呼叫的呼叫的终端
        intent.putExtra("call_terminal_type", relativeType);
        intent.setClass(context, CallOutActivity.class);
        // Needed because the activity is started from the application context rather than from an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static Boolean isRunning() {
        return instance != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new call activity takes over instance, even while an older one is still alive.
        instance = this;
        // All subclasses share the one player returned by CallRingPlayer.getInstance().
        localMusicPlayer = CallRingPlayer.getInstance();
    }

    /**
     * 插入通话记录
     */
    protected void insertCallRecordDetail() {
        if (!hasInsertCallRecordDetail) {
            hasInsertCallRecordDetail = true;
            // The record row is inserted first so that its returned id can link the detail row;
            // the detail's end time is taken now, at insert time.
            long id = TableCallRecord.insertCallRecord(callRecord);
            callRecordDetail.setCallRecordId(id);
            callRecordDetail.setEndCallTime(System.currentTimeMillis());
            TableCallRecordDetail.insertCallRecordDetail(callRecordDetail);
        }
    }

    @Override
    protected void onDestroy() {
        // An older call activity destroyed after a newer one took over skips this block, so it
        // does not silence or release the player that the newer one is using.
        if (instance == this) {
            instance = null;

            callSoundPause();
            vibratorStop();
            CallRingPlayer.release();
        }
        super.onDestroy();
    }


    @Override
    public boolean canBackgroundRunning() {
        return true;
    }

    protected void mediaStart() {
        localMusicPlayer.play(R.raw.music, null, true);
    }

    protected void mediaPause() {
        localMusicPlayer.pause();
    }

    /**
     * Returns whatever the shared player's play returns, passing the listener through unchanged.
     */
    protected Boolean playMusic(int resid, CallRingPlayer.OnRingCompleteListener listener) {
        return localMusicPlayer.play(resid, listener);
    }

    protected void callSoundStart() {
        localMusicPlayer.play(R.raw.call, null, true);
    }

    protected void callSoundPause() {
        localMusicPlayer.pause();
    }

    protected void vibratorStart() {
        localMusicPlayer.startVibrator();
    }

    protected void vibratorStop() {
        localMusicPlayer.pauseVibrator();
    }


    /**
     * 拨打本地电话
     */
    @SuppressWarnings("deprecation")
    public static void telephoneCall(String phoneNumber) {
        try {
            //设置打电话
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 打电话前先检查权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.checkSelfPermission(agoraApplication.getAppInstance(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.show(agoraApplication.getAppInstance(), "权限暂未开启", Toast.LENGTH_SHORT);
                    return;
                }
            }
            agoraApplication.getAppInstance().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
