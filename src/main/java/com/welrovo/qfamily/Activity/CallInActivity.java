package com.welrovo.qfamily.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.socks.library.KLog;
import com.welrovo.qfamily.AbstractActivity.CallAbstractActivity;
import com.welrovo.qfamily.Application.AppRunningInfo;
import com.welrovo.qfamily.CustomView.RoundImageView;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.Service.BackgroundService;
import com.welrovo.qfamily.Utils.AvatarManager;
import com.welrovo.qfamily.Utils.StringUtils;
import com.welrovo.qfamily.Utils.ToolKit;
import com.welrovo.qfamily.db.CallRecordDetail;
import com.welrovo.qfamily.db.TableCallRecord;
import com.welrovo.qfamily.db.TableRelativeBook;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 来电页面: shows the caller's photo and name and rings. Accepting by video or audio opens that talk
 * screen; hanging up refuses the invite, and an invite left unanswered is refused as missed. Calls
 * that end here are recorded.
 */
public class CallInActivity extends CallAbstractActivity {
    /** How long an incoming call rings before it is refused as missed. */
    private static final long WAITING_TIME = 30 * 1000;

    RoundImageView requestPhoto;
    LinearLayout acceptVideoButton;
    LinearLayout acceptAudioButton;
    LinearLayout hangupButton;
    TextView callName;

    private CallInActivity_ViewBinding viewBinding;
    private final Handler mHandler = new Handler();
    private String channelName;
    private String peerName;
    /** Set once the invite has been refused here, so the caller's end does not change the state. */
    private boolean refusing = false;
    /** Set once the call has been closed or handed to the talk screen. */
    private boolean closed = false;

    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            KLog.i("来电超时未接听");
            refuse(CallRecordDetail.CALLRECORD_STATE_MISSEDCALLIN);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_in);
        viewBinding = new CallInActivity_ViewBinding(this);

        Intent intent = getIntent();
        channelName = intent.getStringExtra("channelName");
        peerName = intent.getStringExtra("peerName");
        callType = intent.getStringExtra("call_type");
        mRelativeQid = intent.getStringExtra("relative_qid");
        mRelativeName = intent.getStringExtra("relative_name");
        if (StringUtils.isBlank(channelName) || StringUtils.isBlank(peerName)) {
            closed = true;
            finish();
            return;
        }

        // 呼叫方账号为 relativeId@终端类型; 在亲友录中时用亲友录中的名字
        String relativeId = ToolKit.getRelativeIdFromPeerName(peerName);
        mRelative.setRelativeId(relativeId);
        mRelativeId = mRelative.getRelativeId();
        Cursor cursor = TableRelativeBook.getRelativeByRelativeId(relativeId);
        if (cursor.moveToFirst()) {
            mRelative.setRelativeName(cursor.getString(cursor.getColumnIndex(TableRelativeBook.COLUMN_RELATIVE_NAME)));
            mRelative.setRelativeQid(cursor.getString(cursor.getColumnIndex(TableRelativeBook.COLUMN_RELATIVE_QID)));
            mRelative.setFlags(cursor.getInt(cursor.getColumnIndex(TableRelativeBook.COLUMN_FLAGS)));
        }
        cursor.close();
        if ((StringUtils.isBlank(mRelativeQid) || "0".equals(mRelativeQid)) && !StringUtils.isBlank(mRelative.getRelativeQid())) {
            mRelativeQid = mRelative.getRelativeQid();
        }
        if (mRelativeQid == null) {
            mRelativeQid = "";
        }
        if (!StringUtils.isBlank(mRelative.getRelativeName())) {
            mRelativeName = mRelative.getRelativeName();
        }
        if (StringUtils.isBlank(mRelativeName)) {
            mRelativeName = ToolKit.getPhoneNumber(mRelativeQid);
        }
        mRelative.setRelativeQid(mRelativeQid);

        callRecord.setRelativeName(mRelativeName);
        callRecord.setRelativeQid(mRelativeQid);
        callRecord.setRelativeId(relativeId);
        callRecord.setFlags(mRelative.getFlags());
        callRecordDetail.setState(CallRecordDetail.CALLRECORD_STATE_MISSEDCALLIN);
        callRecordDetail.setStartCallTime(System.currentTimeMillis());

        callName.setText(mRelativeName);
        AvatarManager.setAvatar(requestPhoto, mRelativeQid, getResources().getDrawable(R.drawable.avatar_default));
        // 语音来电只能语音接听
        if ("0".equals(callType)) {
            acceptVideoButton.setVisibility(View.GONE);
            acceptAudioButton.requestFocus();
        } else {
            acceptVideoButton.requestFocus();
        }

        mediaStart();
        vibratorStart();
        mHandler.postDelayed(timeoutTask, WAITING_TIME);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.accept_video_button:
                accept("1");
                break;
            case R.id.accept_audio_button:
                accept("0");
                break;
            case R.id.hangup_button:
                refuse(CallRecordDetail.CALLRECORD_STATE_CALLIN_HANGUP);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        refuse(CallRecordDetail.CALLRECORD_STATE_CALLIN_HANGUP);
    }

    /**
     * 接听: talkType "1" video, "0" audio. The record is written now and its detail by the talk
     * screen when the call ends.
     */
    private void accept(String talkType) {
        if (closed || refusing) {
            return;
        }
        BackgroundService service = BackgroundService.getService();
        if (service == null || !service.isOnline()) {
            refuse(CallRecordDetail.CALLRECORD_STATE_MISSEDCALLIN);
            return;
        }
        closed = true;
        mHandler.removeCallbacks(timeoutTask);
        mediaPause();
        vibratorStop();
        callRecordDetail.setState(CallRecordDetail.CALLRECORD_STATE_CALLIN);
        callRecordDetail.setCallRecordId(TableCallRecord.insertCallRecord(callRecord));
        callRecordDetail.setEndCallTime(System.currentTimeMillis());
        AppRunningInfo.setCallRecordDetail(callRecordDetail);

        JSONObject extra = new JSONObject();
        try {
            extra.put("call_type", talkType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        service.acceptInvite(channelName, peerName, extra.toString());

        Intent intent = new Intent(this, "0".equals(talkType) ? AudioActivity.class : VideoActivity.class);
        intent.putExtra("channelName", channelName);
        intent.putExtra("peerName", peerName);
        intent.putExtra("relative_qid", mRelativeQid);
        intent.putExtra("relative_name", mRelativeName);
        intent.putExtra("call_type", talkType);
        startActivity(intent);
        finish();
    }

    /**
     * Refuses the invite with the given record state; the screen closes on onInviteEndByMyself.
     */
    private void refuse(int state) {
        if (closed || refusing) {
            return;
        }
        refusing = true;
        mHandler.removeCallbacks(timeoutTask);
        mediaPause();
        vibratorStop();
        callRecordDetail.setState(state);
        BackgroundService service = BackgroundService.getService();
        if (service != null && service.isOnline()) {
            service.refuseInvite(channelName, peerName);
        } else {
            closeCall();
        }
    }

    @Override
    public void onInviteEndByPeer(String channelID, String account, int uid, String extra) {
        if (!StringUtils.isEquals(channelID, channelName)) {
            return;
        }
        if (!refusing) {
            // 对方取消了呼叫: 未接来电
            callRecordDetail.setState(CallRecordDetail.CALLRECORD_STATE_MISSEDCALLIN);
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
     * Records the call that ended here once and closes the screen.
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
            // closed from outside (e.g. log out): the invite is refused and the call recorded
            closed = true;
            BackgroundService service = BackgroundService.getService();
            if (service != null && service.isOnline()) {
                service.refuseInvite(channelName, peerName);
            }
            insertCallRecordDetail();
        }
        viewBinding.unbind();
        super.onDestroy();
    }
}
