package com.welrovo.qfamily.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.socks.library.KLog;
import com.welrovo.qfamily.AbstractActivity.CallAbstractActivity;
import com.welrovo.qfamily.Application.AppRunningInfo;
import com.welrovo.qfamily.Config.ConfigOfApplication;
import com.welrovo.qfamily.CustomView.RoundImageView;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.Service.BackgroundService;
import com.welrovo.qfamily.Utils.AvatarManager;
import com.welrovo.qfamily.Utils.JSONUtils;
import com.welrovo.qfamily.Utils.StringUtils;
import com.welrovo.qfamily.Utils.ToastUtils;
import com.welrovo.qfamily.Utils.ToolKit;
import com.welrovo.qfamily.db.CallRecordDetail;
import com.welrovo.qfamily.db.RelativeInfo;
import com.welrovo.qfamily.db.TableCallRecord;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 呼出页面: rings while the peer's account (relativeId@terminalType) is invited through
 * BackgroundService, opens the talk screen of the call type when the peer accepts, and records the
 * call when it ends unanswered (cancelled here, refused or ended by the peer, or timed out).
 */
public class CallOutActivity extends CallAbstractActivity {
    /** How long the peer is rung before the invite is ended as unanswered. */
    private static final long WAITING_TIME = 30 * 1000;

    RoundImageView requestPhoto;
    TextView callName;
    Chronometer chronometer;
    LinearLayout hangupButton;

    private CallOutActivity_ViewBinding viewBinding;
    private final Handler mHandler = new Handler();
    private String channelName;
    private String peerName;
    /** Set once the invite has been ended from this side, so the peer's end does not change the state. */
    private boolean ending = false;
    /** Set once the call has been closed or handed to the talk screen; the screen then records nothing more. */
    private boolean closed = false;

    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            KLog.i("呼叫超时");
            endInvite(CallRecordDetail.CALLRECORD_STATE_MISSEDCALLOUT);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_out);
        viewBinding = new CallOutActivity_ViewBinding(this);

        RelativeInfo relativeInfo = (RelativeInfo) getIntent().getSerializableExtra("call_relative");
        if (relativeInfo == null || BackgroundService.getService() == null) {
            closed = true;
            finish();
            return;
        }
        mRelative = relativeInfo;
        mRelativeId = relativeInfo.getRelativeId();
        mRelativeQid = relativeInfo.getRelativeQid();
        if (mRelativeQid == null) {
            mRelativeQid = "";
        }
        mRelativeName = relativeInfo.getRelativeName();
        if (StringUtils.isBlank(mRelativeName)) {
            mRelativeName = ToolKit.getPhoneNumber(mRelativeQid);
        }
        callType = getIntent().getStringExtra("call_type");
        if (StringUtils.isBlank(callType)) {
            // 未指定类型时按视频通话
            callType = "1";
        }
        int terminalType = getIntent().getIntExtra("call_terminal_type", ConfigOfApplication.TERMINAL_TYPE_PHONE);
        peerName = mRelativeId + "@" + terminalType;
        channelName = AppRunningInfo.getRelativeId() + "_" + mRelativeId + "_" + System.currentTimeMillis();

        callRecord.setRelativeName(mRelativeName);
        callRecord.setRelativeQid(mRelativeQid);
        callRecord.setRelativeId(String.valueOf(mRelativeId));
        callRecord.setFlags(relativeInfo.getFlags());
        callRecordDetail.setState(CallRecordDetail.CALLRECORD_STATE_MISSEDCALLOUT);
        callRecordDetail.setStartCallTime(System.currentTimeMillis());

        callName.setText(mRelativeName);
        AvatarManager.setAvatar(requestPhoto, mRelativeQid, getResources().getDrawable(R.drawable.avatar_default));
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
        hangupButton.requestFocus();

        callSoundStart();
        // 对方读取的邀请信息: 通话类型和本机用户
        JSONObject extra = new JSONObject();
        try {
            extra.put("call_type", callType);
            extra.put("relative_qid", AppRunningInfo.getRelativeQid());
            extra.put("relative_name", AppRunningInfo.getRelativeName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BackgroundService.getService().inviteUser(peerName, channelName, extra.toString());
        mHandler.postDelayed(timeoutTask, WAITING_TIME);
    }

    /**
     * 挂断按钮: 取消呼叫
     */
    public void onClick() {
        endInvite(CallRecordDetail.CALLRECORD_STATE_CALLOUT_HANGUP);
    }

    @Override
    public void onBackPressed() {
        onClick();
    }

    /**
     * Ends the invite with the given record state; the screen closes on onInviteEndByMyself.
     */
    private void endInvite(int state) {
        if (closed || ending) {
            return;
        }
        ending = true;
        mHandler.removeCallbacks(timeoutTask);
        callSoundPause();
        callRecordDetail.setState(state);
        BackgroundService service = BackgroundService.getService();
        if (service != null && service.isOnline()) {
            service.EndCall(channelName, peerName);
        } else {
            closeCall();
        }
    }

    @Override
    public void onInviteAcceptedByPeer(String channelID, String account, int uid, String extra) {
        if (closed || !StringUtils.isEquals(channelID, channelName)) {
            return;
        }
        closed = true;
        mHandler.removeCallbacks(timeoutTask);
        callSoundPause();
        // 接通: 主记录现在写入, 详细记录交给通话页面在挂断时写入
        callRecordDetail.setState(CallRecordDetail.CALLRECORD_STATE_CALLOUT);
        callRecordDetail.setCallRecordId(TableCallRecord.insertCallRecord(callRecord));
        callRecordDetail.setEndCallTime(System.currentTimeMillis());
        AppRunningInfo.setCallRecordDetail(callRecordDetail);

        // 对方以语音接听时改为语音通话
        String talkType = callType;
        try {
            talkType = JSONUtils.getString(new JSONObject(extra), "call_type", callType);
        } catch (Exception e) {
            // no extra from the peer: the call type stays
        }
        Intent intent = new Intent(this, "0".equals(talkType) ? AudioActivity.class : VideoActivity.class);
        intent.putExtra("channelName", channelName);
        intent.putExtra("peerName", peerName);
        intent.putExtra("relative_qid", mRelativeQid);
        intent.putExtra("relative_name", mRelativeName);
        intent.putExtra("call_type", talkType);
        startActivity(intent);
        finish();
    }

    @Override
    public void onInviteEndByPeer(String channelID, String account, int uid, String extra) {
        if (!StringUtils.isEquals(channelID, channelName)) {
            return;
        }
        if (!ending) {
            // 对方拒接, 忙或不在线
            callRecordDetail.setState(CallRecordDetail.CALLRECORD_STATE_MISSEDCALLOUT);
            String reason = "";
            try {
                reason = JSONUtils.getString(new JSONObject(extra), "reason", "");
            } catch (Exception e) {
                // a plain end carries no reason
            }
            if ("busy".equals(reason)) {
                ToastUtils.show(this, "对方正在通话中，请稍后再拨", Toast.LENGTH_SHORT);
            } else if ("offline".equals(reason)) {
                ToastUtils.show(this, "对方不在线，请稍后再拨", Toast.LENGTH_SHORT);
            } else {
                ToastUtils.show(this, "对方已挂断", Toast.LENGTH_SHORT);
            }
        }
        closeCall();
    }

    @Override
    public void onInviteEndByMyself(String channelID, String account, int uid) {
        if (StringUtils.isEquals(channelID, channelName)) {
            closeCall();
        }
    }

    /**
     * Records the unanswered call once and closes the screen.
     */
    private void closeCall() {
        if (closed) {
            return;
        }
        closed = true;
        mHandler.removeCallbacks(timeoutTask);
        insertCallRecordDetail();
        finish();
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(timeoutTask);
        if (!closed) {
            // closed from outside (e.g. log out): the invite ends and the call is recorded
            closed = true;
            callRecordDetail.setState(CallRecordDetail.CALLRECORD_STATE_CALLOUT_HANGUP);
            BackgroundService service = BackgroundService.getService();
            if (service != null && service.isOnline()) {
                service.EndCall(channelName, peerName);
            }
            insertCallRecordDetail();
        }
        if (chronometer != null) {
            chronometer.stop();
        }
        viewBinding.unbind();
        super.onDestroy();
    }
}
