package com.welrovo.qfamily.ui.call;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCameraHelper;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.welrovo.qfamily.AppRunningInfo;
import com.welrovo.qfamily.QFamilyApp;
import com.welrovo.qfamily.ResourceManager;
import com.welrovo.qfamily.Config.ConfigOfApplication;
import com.welrovo.qfamily.config.ConfigOfVideo;
import com.welrovo.qfamily.db.CallRecordDetail;
import com.welrovo.qfamily.db.TableCallRecordDetail;
import com.welrovo.qfamily.service.BackgroundService;
import com.welrovo.qfamily.service.ServerMessage;
import com.welrovo.qfamily.service.ServerOfQFamily;
import com.welrovo.qfamily.ui.widget.AbstractStandardActivity;
import com.welrovo.qfamily.ui.widget.CustomDialog;
import com.welrovo.qfamily.ui.widget.ToastKit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the video screens: the talk that a connected call (or a voice to video switch) opens
 * with the "video_data" message, carried over AnyChat. Once the server reports the media room
 * ready (message 28), the screen connects, logs in and enters the room, then opens the cameras and
 * microphones. Remote ids come from remote_id_for_video and remote_id_for_audio of the video data.
 * Subclasses lay out the views and handle the server's messages.
 */
@SuppressLint("HandlerLeak")
public abstract class VideoActivityAbstract extends AbstractStandardActivity implements
        View.OnClickListener, AnyChatBaseEvent {

    /** AnyChat options: local video width and height, display driver (5 Java), capture driver (3 Java). */
    private static final int SDK_OPTION_VIDEO_WIDTH = 38;
    private static final int SDK_OPTION_VIDEO_HEIGHT = 39;
    private static final int SDK_OPTION_SHOW_DRIVER = 83;
    private static final int SDK_OPTION_CAPTURE_DRIVER = 95;
    private static final int SHOW_DRIVER_JAVA = 5;
    private static final int CAPTURE_DRIVER_JAVA = 3;
    /** AnyChat's port when the video data names none */
    private static final int DEFAULT_VIDEO_SERVER_PORT = 8906;

    /**
     * Handler messages. Subclasses post 2 (position of a video quality), 3 (video parameters asked
     * by the peer) and 7, and handle 18 before this class.
     */
    private static final int MESSAGE_CHANGE_QUALITY = 2;
    private static final int MESSAGE_APPLY_VIDEO_PARAM = 3;
    private static final int MESSAGE_CHECK_CAMERA = 5;
    private static final int MESSAGE_ADJUST_LOCAL_VIDEO = 7;
    private static final int MESSAGE_WAIT_TIMEOUT = 17;
    private static final int MESSAGE_LAYOUT = 18;
    /** how long the screen waits for the server before it hangs up */
    private static final long TIME_WAIT_SERVER = 30000;
    /** how long the camera gets to open before its state is reported */
    private static final long TIME_CHECK_CAMERA = 5000;

    /** The running video screen or surveillance session, null when there is none. */
    protected static VideoActivityAbstract instanceOfVideoActivity;

    protected AnyChatCoreSDK mAnychat;
    protected ServerMessage mMessageBean;
    protected int mMethod;
    protected Map<String, Object> mVideoDataMap;
    /** the last audio and video operation (message 155); applied again on entering the room */
    protected Map<String, Object> mCurrendAVOperationData = new HashMap<String, Object>();
    protected int mRelativeIDOfCamera;
    protected int mRelativeIDOfSpeak;
    protected boolean isAudioTalk;
    protected boolean isAudioOpen;
    protected boolean isLocalCameraOpen;
    protected boolean isRemoteCameraOpen;
    protected boolean mHasShowSelfVideo;
    protected boolean hasShowDialogNoCamera;
    /** speaker (true) or headset; HeadsetReceiver sets it */
    protected boolean isSpeakerOn = true;
    protected Button hungupBtn;
    protected ViewGroup mRoomLayout;
    protected SurfaceView mRemoteView;
    protected ViewGroup mLocalLayout;
    protected SurfaceView mLocalView;
    /** the video qualities offered (message 61) and the one chosen */
    protected List<Map<String, Object>> mVideoParamSetList;
    protected int mVideoQualityIndex = 1;

    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            processMessage(msg);
        }
    };

    private String mRelativeQid;
    private String mRelativeName;
    private boolean isConnected;
    private boolean isRecording;
    private boolean hasHungup;
    private boolean hasReleased;
    private AudioStrategy mAudioStrategy;
    private HeadsetReceiver mHeadsetReceiver;

    @Override
    protected void init() {
        Intent intent = getIntent();
        ServerMessage message = ServerMessage.createServerMessage(intent
                .getSerializableExtra("video_data"));
        if (message == null) {
            finish();
            return;
        }
        mRelativeQid = intent.getStringExtra("relative_qid");
        mRelativeName = intent.getStringExtra("relative_name");
        // Answering a video call by voice makes the talk a voice one as well.
        isAudioTalk = intent.getBooleanExtra("audio_call", false)
                || intent.getBooleanExtra("response_call", false);
        startTalk(message);
        isAudioOpen = intent.getBooleanExtra("is_audio_open", isAudioOpen);
        InitialLayout();

        // The headset broadcast is sticky, so a plugged headset is reported at once.
        mHeadsetReceiver = new HeadsetReceiver();
        registerReceiver(mHeadsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        changeAudioOutput();

        AppRunningInfo.getCallRecordDetail().setStartVideoTime(System.currentTimeMillis());
        mHandler.sendEmptyMessage(MESSAGE_LAYOUT);
        // A surveillance talk joins a room that is already entered; other talks wait for 28.
        if (!isVideoSurveillance()) {
            mHandler.sendEmptyMessageDelayed(MESSAGE_WAIT_TIMEOUT, TIME_WAIT_SERVER);
        }
    }

    /**
     * Takes the talk's data and readies the SDK; the screen and the headless surveillance both
     * start here.
     */
    void startTalk(ServerMessage message) {
        instanceOfVideoActivity = this;
        QFamilyApp.getInstance().talkChanged(true);
        mMessageBean = message;
        mMethod = message.getMethod();
        mVideoDataMap = message.getData();
        if (mVideoDataMap == null) {
            mVideoDataMap = new HashMap<String, Object>();
        }
        mRelativeIDOfCamera = parseId(mVideoDataMap.get("remote_id_for_video"));
        mRelativeIDOfSpeak = parseId(mVideoDataMap.get("remote_id_for_audio"));
        // A surveillance starts with the microphones closed; a talk on it opens them.
        isAudioOpen = !isVideoSurveillance();
        isLocalCameraOpen = !isAudioTalk;
        isRemoteCameraOpen = !isAudioTalk;
        mHasShowSelfVideo = !isAudioTalk;
        InitialSDK();
        selectCamera(false);
    }

    private static int parseId(Object id) {
        return id == null ? 0 : Integer.parseInt(String.valueOf(id).trim());
    }

    /**
     * The remote video fills the room (remoteFrame); the local video sits in localFrame.
     */
    protected void InitialLayout() {
        setContentView(ResourceManager.getLayout("os_video_activity"));
        mRoomLayout = (ViewGroup) findViewById(ResourceManager.getId("remoteFrame"));
        mLocalLayout = (ViewGroup) findViewById(ResourceManager.getId("localFrame"));
        mRemoteView = new SurfaceView(this);
        mRemoteView.getHolder().setKeepScreenOn(true);
        mRoomLayout.addView(mRemoteView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLocalView = new SurfaceView(this);
        mLocalLayout.addView(mLocalView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        hungupBtn = (Button) findViewById(ResourceManager.getId("hungupBtn"));
        hungupBtn.setOnClickListener(this);
    }

    /**
     * Takes the AnyChat engine and sets it up from the video configuration.
     */
    protected void InitialSDK() {
        if (mAnychat == null) {
            mAnychat = AnyChatCoreSDK.getInstance(QFamilyApp.getContext());
        }
        mAnychat.SetBaseEvent(this);
        applyVideoConfig();
    }

    private void applyVideoConfig() {
        ConfigOfVideo config = ConfigOfVideo.load();
        AnyChatCoreSDK.SetSDKOptionInt(SDK_OPTION_CAPTURE_DRIVER, config.videoCapDriver);
        AnyChatCoreSDK.SetSDKOptionInt(SDK_OPTION_SHOW_DRIVER, config.videoShowDriver);
        AnyChatCoreSDK.SetSDKOptionInt(SDK_OPTION_VIDEO_WIDTH, config.resolution_width);
        AnyChatCoreSDK.SetSDKOptionInt(SDK_OPTION_VIDEO_HEIGHT, config.resolution_height);
    }

    /**
     * @param isFront the front camera, else the back one (a TV's camera counts as back)
     */
    protected void selectCamera(boolean isFront) {
        AnyChatCoreSDK.mCameraHelper.SelectVideoCapture(isFront
                ? AnyChatCameraHelper.CAMERA_FACING_FRONT : AnyChatCameraHelper.CAMERA_FACING_BACK);
    }

    /**
     * Starts connecting to the video server that the video data names (server_ip, server_port),
     * or to the QFamily server's host. A connected session is kept.
     * 
     * @return false when there is no engine to connect with
     */
    protected boolean connectAnyChat() {
        if (mAnychat == null) {
            return false;
        }
        mHandler.removeMessages(MESSAGE_WAIT_TIMEOUT);
        if (!isConnected) {
            connectAnychatServer();
        }
        return true;
    }

    protected void connectAnychatServer() {
        Object ip = mVideoDataMap.get("server_ip");
        Object port = mVideoDataMap.get("server_port");
        mAnychat.Connect(ip == null ? ConfigOfApplication.getTcpServerIp() : String.valueOf(ip),
                port == null ? DEFAULT_VIDEO_SERVER_PORT : Integer.parseInt(String.valueOf(port)));
    }

    /** The AnyChat user is this account's relative id. */
    protected void loginAnychatServer() {
        mAnychat.Login(AppRunningInfo.ACCOUNT_RELATIVE_ID, "");
    }

    protected void enterRoomOfAnychat() {
        mAnychat.EnterRoom(AppRunningInfo.getRoomId(), "");
    }

    @Override
    public void OnAnyChatConnectMessage(boolean bSuccess) {
        isConnected = bSuccess;
        if (bSuccess) {
            loginAnychatServer();
        } else {
            endOnFailure("连接视频服务器失败");
        }
    }

    @Override
    public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
        if (dwErrorCode == 0) {
            enterRoomOfAnychat();
        } else {
            endOnFailure("登录视频服务器失败");
        }
    }

    @Override
    public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
        if (dwRoomId != AppRunningInfo.getRoomId()) {
            return;
        }
        if (dwErrorCode != 0) {
            endOnFailure("进入视频房间失败");
            return;
        }
        refreshAV();
        // An operation that came before the room was entered could not take effect then.
        if (!mCurrendAVOperationData.isEmpty()) {
            doVideoAndAudioOperation(mCurrendAVOperationData);
        }
        startRecordVideo();
        if (mAudioStrategy == null) {
            mAudioStrategy = new AudioStrategy(this, mAnychat);
            mAudioStrategy.start();
        }
        mHandler.sendEmptyMessageDelayed(MESSAGE_CHECK_CAMERA, TIME_CHECK_CAMERA);
    }

    @Override
    public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {
        for (int userId : mAnychat.GetOnlineUser()) {
            if (userId == mRelativeIDOfCamera && isRemoteCameraOpen) {
                bindRemoteView(userId);
            }
        }
    }

    /** The peer coming (back) into the room gets its streams opened. */
    @Override
    public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
        if (bEnter && (dwUserId == mRelativeIDOfCamera || dwUserId == mRelativeIDOfSpeak)) {
            refreshAV();
        }
    }

    /** A lost link is connected again, and login and room follow as at the start. */
    @Override
    public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
        isConnected = false;
        connectAnychatServer();
    }

    private void endOnFailure(String reason) {
        ToastKit.showToast(reason);
        transBufferInfoOfHangup();
        hangupWithCheckRelative();
    }

    /**
     * Opens or closes the cameras as the open flags say and shows them; the microphones open for a
     * talk, while openAudio() decides them on a surveillance.
     */
    protected void refreshAV() {
        if (mAnychat == null) {
            return;
        }
        mAnychat.UserCameraControl(-1, isLocalCameraOpen ? 1 : 0);
        refreshLocalView(!isLocalCameraOpen);
        if (isRemoteCameraOpen) {
            bindRemoteView(mRelativeIDOfCamera);
        }
        mAnychat.UserCameraControl(mRelativeIDOfCamera, isRemoteCameraOpen ? 1 : 0);
        if (!isVideoSurveillance()) {
            mAnychat.UserSpeakControl(-1, 1);
            mAnychat.UserSpeakControl(mRelativeIDOfSpeak, 1);
        }
        openAudio();
    }

    /**
     * Shows the local camera's picture, or hides it when it is closed.
     */
    protected void refreshLocalView(boolean isClose) {
        if (mLocalView == null) {
            return;
        }
        if (isClose) {
            mLocalView.getHolder().removeCallback(AnyChatCoreSDK.mCameraHelper);
            mLocalLayout.setVisibility(View.INVISIBLE);
        } else {
            // The Java capture driver previews on the surface through the camera helper.
            if (AnyChatCoreSDK.GetSDKOptionInt(SDK_OPTION_CAPTURE_DRIVER) == CAPTURE_DRIVER_JAVA) {
                mLocalView.getHolder().addCallback(AnyChatCoreSDK.mCameraHelper);
            }
            mLocalLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a user's video on the remote view.
     */
    protected void bindRemoteView(int userId) {
        if (mRemoteView == null || mAnychat == null) {
            return;
        }
        if (AnyChatCoreSDK.GetSDKOptionInt(SDK_OPTION_SHOW_DRIVER) == SHOW_DRIVER_JAVA) {
            int index = mAnychat.mVideoHelper.bindVideo(mRemoteView.getHolder());
            mAnychat.mVideoHelper.SetVideoUser(index, userId);
        }
        // A background left by a closed video would cover the picture.
        mRemoteView.setBackgroundResource(0);
    }

    /**
     * Tells the peer (message 151) whether the local camera opened; the peer shows or closes its
     * no-camera dialog.
     */
    protected void checkCamera() {
        if (!isLocalCameraOpen) {
            return;
        }
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("relative_qid", mRelativeQid);
        data.put("state", AnyChatCoreSDK.mCameraHelper.hasCameraOpened() ? "1" : "0");
        ServerOfQFamily.sendMessage(151, data);
    }

    protected void showDialogOfNoCamera(int resId) {
        dismissCurrentDialog();
        mDialog = new CustomDialog.Builder(this)
                .setTitle(ResourceManager.getString("tip"))
                .setMessage(resId)
                .setPositiveButton(ResourceManager.getString("ok"), null)
                .show();
    }

    /**
     * @return whether this talk is a surveillance (method 121): a watcher sees this terminal's
     *         camera
     */
    protected boolean isVideoSurveillance() {
        return mMethod == 121;
    }

    /**
     * @return whether a video screen or surveillance is running
     */
    public static boolean isVideoActive() {
        return instanceOfVideoActivity != null;
    }

    /**
     * Opens the video screen on this talk's data, with the microphones as they are now.
     */
    protected void startVideoActivity() {
        // A new message: one made by createServerMessage only wraps the original's values.
        ServerMessage videoData = new ServerMessage();
        videoData.put("method", String.valueOf(mMethod));
        videoData.put("hashmap_of_data", mVideoDataMap);
        Bundle bundle = new Bundle();
        bundle.putSerializable("video_data", videoData);
        bundle.putBoolean("audio_call", isAudioTalk);
        bundle.putBoolean("is_audio_open", isAudioOpen);
        bundle.putString("relative_qid", mRelativeQid);
        bundle.putString("relative_name", mRelativeName);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        intent.setClass(QFamilyApp.getContext(), QFamilyApp.getInstance().getClassOfVideoActivity());
        QFamilyApp.getContext().startActivity(intent);
    }

    /**
     * Tells the server this side ends the talk (message 14, which the peer receives).
     */
    protected void transBufferInfoOfHangup() {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("relative_qid", mRelativeQid);
        data.put("room_id", String.valueOf(AppRunningInfo.getRoomId()));
        data.put("server_no", AppRunningInfo.getServerNo());
        ServerOfQFamily.sendMessage(14, data);
    }

    /**
     * Ends the talk: the call record gets its video time, the media stop, and a peer who is not in
     * the relative book is offered to be added before the screen closes.
     */
    protected void hangupWithCheckRelative() {
        if (hasHungup) {
            return;
        }
        hasHungup = true;
        CallRecordDetail detail = AppRunningInfo.getCallRecordDetail();
        // Only a talk that a call opened has a record (the call screen stored its call record).
        if (detail.getCallRecordId() > 0 && detail.getStartVideoTime() > 0) {
            detail.setEndVideoTime(System.currentTimeMillis());
            TableCallRecordDetail.insertCallRecordDetail(detail);
            AppRunningInfo.setCallRecordDetail(null);
        }
        releaseTalk();
        if (!isVideoSurveillance() && !AddToRelativeBook.ignoreRelative(mRelativeQid)) {
            // The dialog closes the screen whichever button is pressed.
            mDialog = AddToRelativeBook.showAddRelativeDialog(this, mRelativeQid, mRelativeName,
                    null, null);
        } else {
            finish();
        }
    }

    /** Records the peer's video when the video data names a record. */
    private void startRecordVideo() {
        if (!isRecording && mVideoDataMap.get("video_record_name") != null) {
            isRecording = mAnychat.StreamRecordCtrl(mRelativeIDOfCamera, 1, 0, 0) == 0;
        }
    }

    protected void stopRecordVideo() {
        if (isRecording) {
            isRecording = false;
            mAnychat.StreamRecordCtrl(mRelativeIDOfCamera, 0, 0, 0);
        }
    }

    /**
     * Plays the talk on the speaker or the headset, in the terminal's audio mode.
     */
    protected void changeAudioOutput() {
        AudioManager am = (AudioManager) QFamilyApp.getContext().getSystemService(
                Context.AUDIO_SERVICE);
        if (QFamilyApp.getTerminal() != null) {
            am.setMode(QFamilyApp.getTerminal().getAudioMode()[0]);
        }
        am.setSpeakerphoneOn(isSpeakerOn);
    }

    /**
     * Stops the media and leaves the room, once.
     */
    void releaseTalk() {
        if (hasReleased) {
            return;
        }
        hasReleased = true;
        mHandler.removeCallbacksAndMessages(null);
        if (mAnychat != null) {
            stopRecordVideo();
            mAnychat.UserCameraControl(-1, 0);
            mAnychat.UserSpeakControl(-1, 0);
            mAnychat.LeaveRoom(-1);
            mAnychat.Logout();
            isConnected = false;
        }
        if (mAudioStrategy != null) {
            mAudioStrategy.release();
            mAudioStrategy = null;
        }
        if (instanceOfVideoActivity == this) {
            instanceOfVideoActivity = null;
        }
        QFamilyApp.getInstance().talkChanged(false);
        // The system's call audio mode comes back once no video is active.
        BackgroundService.checkSystemCallMode();
    }

    /**
     * @return whether the message was one of this class's
     */
    @SuppressWarnings("unchecked")
    protected boolean processMessage(Message msg) {
        switch (msg.what) {
        case MESSAGE_CHANGE_QUALITY:
            changeVideoQuality((Integer) msg.obj);
            break;
        case MESSAGE_APPLY_VIDEO_PARAM:
            applyVideoParam((Map<String, Object>) msg.obj);
            break;
        case MESSAGE_CHECK_CAMERA:
            checkCamera();
            break;
        case MESSAGE_ADJUST_LOCAL_VIDEO:
            adjustVideoSizeLocal();
            break;
        case MESSAGE_WAIT_TIMEOUT:
            endOnFailure("视频连接超时");
            break;
        case MESSAGE_LAYOUT:
            adjustVideoSizeRemote();
            adjustVideoSizeLocal();
            break;
        default:
            return false;
        }
        return true;
    }

    /**
     * Asks the peer (message 76, which reaches it as 77) to send its video at the quality chosen.
     */
    private void changeVideoQuality(int position) {
        mVideoQualityIndex = position;
        if (mVideoParamSetList != null && position < mVideoParamSetList.size()) {
            Map<String, Object> data = new HashMap<String, Object>(mVideoParamSetList.get(position));
            data.put("relative_qid", mRelativeQid);
            ServerOfQFamily.sendMessage(76, data);
        }
    }

    /**
     * Takes the video parameters the peer asked for; an open camera opens again with them.
     */
    private void applyVideoParam(Map<String, Object> param) {
        ConfigOfVideo.save(param);
        applyVideoConfig();
        if (isLocalCameraOpen && mAnychat != null) {
            mAnychat.UserCameraControl(-1, 0);
            mAnychat.UserCameraControl(-1, 1);
            if (mLocalView != null) {
                adjustVideoSizeLocal();
            }
        }
    }

    @Override
    protected int getTitleId() {
        return 0; // 视频页面不要标题图
    }

    @Override
    protected void onDestroy() {
        if (mHeadsetReceiver != null) {
            unregisterReceiver(mHeadsetReceiver);
            mHeadsetReceiver = null;
        }
        releaseTalk();
        super.onDestroy();
    }

    /**
     * Local control of the microphones.
     */
    protected abstract void openAudio();

    protected abstract void adjustVideoSizeLocal();

    protected abstract void adjustVideoSizeRemote();

    /**
     * Carries out the audio and video operations of list_of_operation.
     */
    protected abstract void doVideoAndAudioOperation(Map<String, Object> mData);
}
