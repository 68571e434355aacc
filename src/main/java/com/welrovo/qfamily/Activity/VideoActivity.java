/*
 * Runs a two-way video call screen. On creation it binds the layout, enables video on the shared
 * rtcEngine, attaches a local preview surface and an empty remote surface, and starts a call
 * timer. Overridden hooks from CommunicateAbstractActivity then bind the remote stream to that
 * surface once a peer uid is known (showVideoArea) and show or hide a mask when the peer mutes
 * video (peerMuteVideo). Hanging up, from the button or Back, sends a channel message and calls
 * leave, and onDestroy detaches both surfaces.
 */
package com.welrovo.qfamily.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.socks.library.KLog;
import com.welrovo.qfamily.AbstractActivity.CommunicateAbstractActivity;
import com.welrovo.qfamily.Application.AppRunningInfo;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.Service.BackgroundService;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoActivity extends CommunicateAbstractActivity {
    private static final String TAG = VideoActivity.class.getSimpleName();

    /**
     * Both surfaces are created once in initView and set back to null in onDestroy; the delayed
     * retry in showVideoArea checks remoteView for null to stop after teardown.
     */
    private SurfaceView localView;
    private SurfaceView remoteView;

    @Bind(R.id.remoteFrame)
    FrameLayout remoteFrame;
    @Bind(R.id.chronometer)
    Chronometer chronometer;
    @Bind(R.id.localFrame)
    FrameLayout localFrame;
    @Bind(R.id.screenBtn)
    CheckBox screenBtn;
    @Bind(R.id.ly3)
    LinearLayout ly3;
    @Bind(R.id.remoteFrameMask)
    RelativeLayout remoteFrameMask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.os_video_activity);
        // bind has to run before initView, because initView adds surfaces into localFrame and
        // remoteFrame, which bind fills.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        rtcEngine.enableVideo();
        rtcEngine.setVideoProfile(AppRunningInfo.getVideoQuality(), false);

        if (localView == null) {
            localView = RtcEngine.CreateRendererView(getApplicationContext());
            localFrame.addView(localView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            // setZOrderMediaOverlay places the local surface above other media surfaces in the
            // window, such as the remote view, so the preview is not hidden where they overlap.
            localView.setZOrderOnTop(true);
            localView.setZOrderMediaOverlay(true);
            rtcEngine.setupLocalVideo(new VideoCanvas(localView, VideoCanvas.RENDER_MODE_FIT, uId));
            rtcEngine.startPreview();
        }

        // Here the remote surface is only added to its frame; it is tied to a stream later in
        // showVideoArea, once a peer uid is known.
        if (remoteView == null) {
            remoteView = RtcEngine.CreateRendererView(getApplicationContext());
            remoteFrame.addView(remoteView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }

        // 通话时长计时
        if (chronometer != null) {
            chronometer.stop();
        }

        // 格式化计时文本
        chronometer.setFormat("%s");
        chronometer.start();

    }

    @Override
    protected void peerMuteVideo(int uid, final boolean muted) {
        KLog.i("对方关闭视频流：" + muted);
        // The mask covers the remote area while the peer's video is off; the change is posted
        // through runOnUiThread so the view is touched on the UI thread whatever thread calls this
        // hook.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (muted) {
                    remoteFrameMask.setVisibility(View.VISIBLE);
                } else {
                    remoteFrameMask.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void showVideoArea(final int uid) {
        // A negative return from setupRemoteVideo means failure, and then exactly one retry is
        // scheduled 500 ms later. For example, a first call that returns -1 gets a second attempt
        // after 500 ms, whose result is not checked, and no further retries follow.
        int successCode =
                rtcEngine.setupRemoteVideo(new VideoCanvas(remoteView, VideoCanvas.RENDER_MODE_FIT, uid));
        if (successCode < 0) {
            // 设置失败时延迟重试
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips the retry if onDestroy has already cleared remoteView within those 500
                    // ms.
                    if (remoteView == null) {
                        return;
                    }
                    rtcEngine.setupRemoteVideo(new VideoCanvas(remoteView, VideoCanvas.RENDER_MODE_FIT, uid));
                    remoteView.invalidate();
                }
            }, 500);

        }
    }

    @Override
    protected void onDestroy() {
        // Nulling the surfaces here is what makes the pending retry in showVideoArea return early.
        if (remoteView != null) {
            remoteFrame.removeAllViews();
            remoteView = null;
        }

        if (localView != null) {
            localFrame.removeAllViews();
            localView = null;
        }
        super.onDestroy();
    }

    private void hangup() {
        // The message carries message_key 102, and 102 is also passed as text in the third
        // argument. If no BackgroundService instance exists, nothing is sent but leave still runs.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("message_key", 102);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BackgroundService service = BackgroundService.getService();
        if (service != null) {
            service.SendMessageChannel(channelName, jsonObject.toString(), String.valueOf(102));
        }
        this.leave();
    }

    @Override
    public void onBackPressed() {
        KLog.i();
        this.hangup();
    }

    @OnClick({R.id.hungupBtn, R.id.screenBtn})
    public void onClick(View view) {
        // The screen checkbox hides ly3 when checked and shows it again when unchecked.
        switch (view.getId()) {
            case R.id.hungupBtn:
                this.hangup();
                break;
            case R.id.screenBtn:
                if (screenBtn.isChecked()) {
                    ly3.setVisibility(View.GONE);
                } else {
                    ly3.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
