/*
 * Runs the video or voice call screen on top of VideoActivityAbstract and the AnyChat SDK. init
 * records the current call-stream volume and reapplies the volume left by the previous call.
 * onDestroy saves the ending volume for next time and restores the original. Server messages
 * listed in getListeningMessages arrive in onMessageReceived. Code 155 carries a list of camera
 * and microphone operations, which doVideoAndAudioOperation applies per user id before refreshing
 * buttons and views. Quality choices are posted to mHandler as message 2 with a level index, and
 * handler message 18 builds the screen layout from mVideoDataMap.
 */
package com.welrovo.qfamily.ui.call;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.bairuitech.anychat.AnyChatCoreSDK;
import com.welrovo.qfamily.AppRunningInfo;
import com.welrovo.qfamily.QFamilyApp;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.Config.ConfigOfApplication;
import com.welrovo.qfamily.config.ConfigOfVideo;
import com.welrovo.qfamily.service.ServerMessage;
import com.welrovo.qfamily.ui.UiKit;
import com.welrovo.qfamily.ui.anyhealth.AnyHealthActivity;
import com.welrovo.qfamily.ui.widget.GridPopupMenu;
import com.welrovo.qfamily.ui.widget.ToastKit;
import com.welrovo.qfamily.ui.widget.VideoWindow;
import com.welrovo.qfamily.constant.MessageKeys;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class VideoActivity extends VideoActivityAbstract {

	/**
	 * This width-to-height ratio is used when the SDK reports a non-positive local ratio; for
	 * example, a local height of 300 gives a width of 420.
	 */
	private static final float DEFAULT_SCREEN_RATIO=1.4f;
	private Button qualityBtn;
	private Button showmeBtn;

	private VideoScreenLayouter mVideoScreenLayouter;
	private View mPopWindow;
	private VideoWindow mVideoWindow;

	/**
	 * A value of -1 means no volume was captured (no terminal), so onDestroy skips the restore.
	 */
	private int mOldVolume=-1;
	
	@Override
	protected void init() {
		//获取当前视频音量
		AudioManager am=(AudioManager)getSystemService(AUDIO_SERVICE);
		if(QFamilyApp.getTerminal()!=null){
			// Element 1 of the terminal's audio mode is used as the stream type for every volume
			// call in this class.
			int index=QFamilyApp.getTerminal().getAudioMode()[1];
			int current=am.getStreamVolume(index);
			mOldVolume=current;
			// AppRunningInfo.mVideoVolume stays -1 until a previous call has stored a value in
			// onDestroy.
			if (-1 != AppRunningInfo.mVideoVolume) {//恢复上次的视频音量
				am.setStreamVolume(index, AppRunningInfo.mVideoVolume,0);
			}	
		}
		super.init();
		// With no camera at all, both buttons are hidden, and the toast appears only if showmeBtn
		// exists.
		if (AnyChatCoreSDK.mCameraHelper.GetCameraNumber() == 0) {
			if (showmeBtn != null) {
				showmeBtn.setVisibility(View.GONE);
				ToastKit.showToast("检测不到摄像头，请联系客服购买摄像头");
			}
			if (qualityBtn != null) {
				qualityBtn.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void checkCamera() {
		super.checkCamera();
		// 如果本地没有打开摄像头，则屏蔽选择画质按钮、视频切换按钮
		if (!AnyChatCoreSDK.mCameraHelper.hasCameraOpened()) {
			if (showmeBtn != null) {
				showmeBtn.setVisibility(View.GONE);
				ToastKit.showToast("摄像头启动异常，请检测");
			}
			if (qualityBtn != null) {
				qualityBtn.setVisibility(View.INVISIBLE);
			}
		} else {
			// When a camera is open during a video call, only the quality button is shown; in a
			// voice call the buttons are left as they are.
			if (!isAudioTalk) {//语音不提供画质和视频
				if (showmeBtn != null) {
					showmeBtn.setVisibility(View.GONE);
				}
				if (qualityBtn != null) {
					qualityBtn.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * 本地控制音频
	 */
	protected void openAudio() {
		// The open or closed flag is applied only when mMethod is 121, and it is sent both for the
		// remote speaker id and for -1, which the class also passes for the local user when
		// reading video size.
		if (mMethod==121) {
			mAnychat.UserSpeakControl(mRelativeIDOfSpeak, isAudioOpen ? 1:0);
			mAnychat.UserSpeakControl(-1, isAudioOpen ? 1:0);
		}
	}

	/**
	 * 初始化控件
	 */
	protected void InitialLayout() {
		super.InitialLayout();
		qualityBtn = (Button) findViewById(R.id.qualityBtn);
		qualityBtn.setOnClickListener(this);
		showmeBtn = (Button) findViewById(R.id.showmeBtn);
		showmeBtn.setOnClickListener(this);
		// Passes !isAudioTalk as local visibility, so isAudioTalk keeps its value and
		// mHasShowSelfVideo becomes true for a video call.
		showButton(false, !isAudioTalk);
		
		mPopWindow = LayoutInflater.from(this).inflate(R.layout.quality_popwindow, null);
		// The activity is passed as click listener, so the normal, high and super buttons in the
		// popup reach onClick here.
		mVideoWindow = new VideoWindow(this, mPopWindow, this);
	}
	
	protected boolean processMessage(Message msg) {
		switch (msg.what) {
		case 18:
			initViewUnit();
			break;
		default:
			break;
		}
		// The base handler still receives every message, including 18, after this class reacts.
		return super.processMessage(msg);
	}

	private void initViewUnit() {
		// The same splitter is handed to the layouter for every layout string; a missing list
		// leaves the layouter created but empty.
		String splitor=(String)mVideoDataMap.get("data_splitor");
		mVideoScreenLayouter = new VideoScreenLayouter(this,mRoomLayout,mRemoteView,mLocalLayout,splitor);
		List<String>screenLayout=(List<String>)mVideoDataMap.get("list_of_screen_layout");
		if(screenLayout!=null){
			for (int i = 0; i < screenLayout.size(); i++) {
				mVideoScreenLayouter.initViewUnit(screenLayout.get(i));
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen ends the call unless the app is configured for video surveillance.
		if (!ConfigOfApplication.isVideoSurveillance()) {
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (isVideoSurveillance()) {
			refreshAV();
		}
	}
	
	@Override
	protected void onDestroy() {
		AppRunningInfo.setVideoSurveillance(false);
		if (mVideoScreenLayouter != null) {
			mVideoScreenLayouter.release();
			mVideoScreenLayouter = null;
		}
		
		if (QFamilyApp.getTerminal() != null) {
			AudioManager am=(AudioManager)getSystemService(AUDIO_SERVICE);
			int index=QFamilyApp.getTerminal().getAudioMode()[1];
			int current=am.getStreamVolume(index);
			// The current volume is stored before the original is restored. For example, if the
			// user raised the volume from 4 to 7 during the call, 7 is saved and 4 restored, and
			// the next init captures 4 and sets 7.
			AppRunningInfo.setVideoVolume(current);
			
			if (-1 != mOldVolume) {//恢复原来的音量
				am.setStreamVolume(index, mOldVolume,0);
			}
		}
		//通知通话结束
		AnyHealthActivity.callEnd();
		
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hungupBtn:
			// The buffer info is sent first, then the call is hung up, then recording stops.
			transBufferInfoOfHangup();
			hangupWithCheckRelative();
			stopRecordVideo();
			break;
		case R.id.qualityBtn:
			mVideoWindow.showAtLocation(findViewById(R.id.popLayout), Gravity.NO_GRAVITY, 0, 0);
			break;
		case R.id.showmeBtn:
			// The flag is flipped before resizing, so adjustVideoSizeLocal sees the new choice.
			mHasShowSelfVideo = !mHasShowSelfVideo;
			adjustVideoSizeLocal();
			break;
		case R.id.normal_btn:
			qualityBtn.setBackgroundResource(R.drawable.normal_button);
			mVideoWindow.dismissOutSelector();
			// Quality levels are indexed 0, 1 and 2 for normal, high and super, and take the same
			// handler path as a selection in the grid popup.
			sendMessage(0);
			break;
		case R.id.high_btn:
			qualityBtn.setBackgroundResource(R.drawable.high_button_btn);
			mVideoWindow.dismissOutSelector();
			sendMessage(1);
			break;
		case R.id.super_btn:
			qualityBtn.setBackgroundResource(R.drawable.super_button);
			mVideoWindow.dismissOutSelector();
			sendMessage(2);
			break;
		}
	}

	/**
	 * 弹出选择画质对话框
	 */
	private void popupVideoQualityDialog() {
		// Does nothing until code 61 has filled mVideoParamSetList.
		if (mVideoParamSetList == null || mVideoParamSetList.isEmpty()) {
			return;
		}
		dismissCurrentDialog();
		String[] qualities=new String[mVideoParamSetList.size()];
		for (int i = 0; i < mVideoParamSetList.size(); i++) {
		}
        mPopupMenu = new GridPopupMenu(this,getResources().getString(R.string.video_quality_setting),
        		mVideoQualityIndex, new int[] { R.drawable.video_quality_item_1,
                R.drawable.video_quality_item_2, R.drawable.video_quality_item_3 }, 
                qualities, new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if(mPopupMenu!=null){
                        	dismissCurrentDialog();
                            
                            // The tapped position travels as the message object of what code 2,
                            // the same as in sendMessage.
                            Message msg=mHandler.obtainMessage(2,position);
                            mHandler.sendMessage(msg);
                        } 
                    }
                });
        mPopupMenu.show();
    }
	
	public void sendMessage(int position) {
		// The int is boxed into the message object for the handler to read back.
		Message msg=mHandler.obtainMessage(2,position);
        mHandler.sendMessage(msg);
	}

	/**
	 * 内部调整本地视频画面大小
	 */
	protected void adjustVideoSizeLocal() {
		if (isAudioTalk) {
			return;
		}
		int[] videoSize = AnyChatCoreSDK.mCameraHelper.getVideoSize();
		int width = videoSize[0];
		int height = videoSize[1];
		// A zero size means the camera has not produced frames yet, so the resize is retried
		// through handler message 7 after 4 seconds.
		if (width == 0 || height == 0) {
			if (mHandler != null)
				mHandler.sendEmptyMessageDelayed(7, 4000);
			return;
		}
		if (mVideoScreenLayouter != null) {
			ViewGroup.LayoutParams lp = mLocalLayout.getLayoutParams();
			if (mHasShowSelfVideo) {
				// For example, a 640x480 local video gives 1.333, so with mLocalVideoHeight at 240
				// the width becomes 320.
				double localVideoSizeRatio = 1.0 * mAnychat.GetUserVideoWidth(-1) / mAnychat.GetUserVideoHeight(-1);
				if (localVideoSizeRatio <= 0) {
					localVideoSizeRatio = DEFAULT_SCREEN_RATIO;
				}
				lp.height = mVideoScreenLayouter.mLocalVideoHeight;
				lp.width = (int) (lp.height * localVideoSizeRatio);
				showmeBtn.setBackgroundResource(R.drawable.video_me_hide_button);
				mLocalLayout.setBackgroundResource(R.drawable.video_border);
			} else {
				// The local view is hidden by shrinking it to a single pixel rather than removing
				// it from the layout.
				lp.width = 1;
				lp.height = 1;
				showmeBtn.setBackgroundResource(R.drawable.video_me_show_button);
				mLocalLayout.setBackgroundDrawable(null);
			}
			mLocalLayout.setLayoutParams(lp);
			// Keeps the local surface drawn above the remote one.
			mLocalView.setZOrderOnTop(true);
		}
	}
	
	@Override
	protected void adjustVideoSizeRemote() {
	}

	private void closeVideoOfRemote() {
		if (mRemoteView != null) {
			mRemoteView.setBackgroundResource(R.drawable.app_background);
		}
		//防止在对方关闭视频时，依然传输视频数据呀
		mAnychat.UserCameraControl(mRelativeIDOfCamera, 0);
		//在视频切音频，关闭摄像头时，没有必要显示
		if(isAudioTalk){
			qualityBtn.setVisibility(View.INVISIBLE);
			showmeBtn.setVisibility(View.GONE);
			mAnychat.UserCameraControl(mRelativeIDOfCamera, 0);
			mAnychat.UserCameraControl(-1, 0);
			mAnychat.mVideoHelper.bindVideo(null);
		}
	}
	
	private void refreshRemoteView(boolean isClose) {
		// Acts only when closing; the remote view is bound again through bindRemoteView when an
		// open operation arrives.
		if(isClose){
			mAnychat.mVideoHelper.bindVideo(null);
			mRemoteView.setBackgroundResource(R.drawable.app_background);
		}
	}
	
	private void showButton(boolean isRemoteShow,boolean isLocalShow) {
		// Voice-call mode is derived solely from local camera state, and showmeBtn is hidden in
		// both branches.
		isAudioTalk=!isLocalShow;
		mHasShowSelfVideo=isLocalShow;
		if(isAudioTalk){
			qualityBtn.setVisibility(View.INVISIBLE);
			showmeBtn.setVisibility(View.GONE);
			hungupBtn.requestFocus();
		}else{
			qualityBtn.setVisibility(View.VISIBLE);
			showmeBtn.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 做视频和语音操作
	 * @param mData 封装的消息数据
	 */
	@SuppressWarnings("unchecked")
	protected void doVideoAndAudioOperation(Map<String, Object> mData){
		// Each operation map holds strings: "operation_code", and optionally "remote_id_for_video"
		// and "remote_id_for_audio"; non-numeric values make parseInt throw.
		List<HashMap<String, Object>> mList =
				 (List<HashMap<String, Object>>) mData.get("list_of_operation");
		if (mList != null && !mList.isEmpty()) {
			for (int i = 0; i < mList.size(); i++) {
				HashMap<String, Object> mOperation = mList.get(i);
				if (!mOperation.isEmpty()) {
					int operation_code = Integer.parseInt((String)mOperation.get("operation_code"));
					// isSelfVideo stays null when no video id is given; the open and closed flags
					// are then left alone, but camera control is still issued for id 0.
					Boolean isSelfVideo = null;
					int mRelativeIDOfCamera=0;
					String video=(String)mOperation.get("remote_id_for_video");
					if (video!=null) {
						mRelativeIDOfCamera=Integer.parseInt(video);
						// An id equal to the user's own account id marks local video, and only
						// remote ids are copied into the field, so the field keeps the last remote
						// camera.
						isSelfVideo=mRelativeIDOfCamera==Integer.parseInt(AppRunningInfo.ACCOUNT_RELATIVE_ID);
						if(!isSelfVideo){
							this.mRelativeIDOfCamera=mRelativeIDOfCamera;
						}
					}
					int mRelativeIDOfSpeak=0;
					String audio=(String)mOperation.get("remote_id_for_audio");
					if (audio!=null) {
						mRelativeIDOfSpeak=Integer.parseInt(audio);
						// The speaker id is kept in the field unless this operation's camera id is
						// the user's own.
						if(mRelativeIDOfCamera!=Integer.parseInt(AppRunningInfo.ACCOUNT_RELATIVE_ID)){
							this.mRelativeIDOfSpeak=mRelativeIDOfSpeak;
						}
					}
					// 操作码按位：2关摄像头，4开摄像头，8关麦克风，16开麦克风
					if ((operation_code & MessageKeys.FLAG_CLOSE_VIDEO) == MessageKeys.FLAG_CLOSE_VIDEO) {
						if (isSelfVideo != null) {
							if (isSelfVideo) {
								isLocalCameraOpen = false;
							}else{
								isRemoteCameraOpen = false;
							}
						}
						mAnychat.UserCameraControl(mRelativeIDOfCamera, 0);
					}
					if ((operation_code & MessageKeys.FLAG_OPEN_VIDEO) == MessageKeys.FLAG_OPEN_VIDEO) {
						if (isSelfVideo != null) {
							if (isSelfVideo) {
								isLocalCameraOpen = true;
							}else{
								isRemoteCameraOpen = true;
								bindRemoteView(mRelativeIDOfCamera);
							}
						}
						mAnychat.UserCameraControl(mRelativeIDOfCamera, 1);
					}
					if ((operation_code & MessageKeys.FLAG_CLOSE_AUDIO) == MessageKeys.FLAG_CLOSE_AUDIO) {
						mAnychat.UserSpeakControl(mRelativeIDOfSpeak, 0);
					}
					if ((operation_code & MessageKeys.FLAG_OPEN_AUDIO) == MessageKeys.FLAG_OPEN_AUDIO) {
						mAnychat.UserSpeakControl(mRelativeIDOfSpeak, 1);
					}
				}
			}
			// The buttons and views are refreshed once, from the flags accumulated over the whole
			// list.
			showButton(isRemoteCameraOpen, isLocalCameraOpen);
			refreshRemoteView(!isRemoteCameraOpen);
			refreshLocalView(!isLocalCameraOpen);
			if(isLocalCameraOpen){
				adjustVideoSizeLocal();
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onMessageReceived(int msg, ServerMessage messageBean) {
		// Any listened message cancels a pending handler message 17 before the switch runs.
		mHandler.removeMessages(17);
		Map<String, Object> map = messageBean.getData();
		switch (msg) {
		case 6://强制退出
			finish();
			break;
		case 14://别人挂断电话
			hangupWithCheckRelative();
			break;
		case 28://视频连接建立成功。
			if (map != null && !map.isEmpty()) {
				String roomIds=String.valueOf(map.get("room_id"));
				int roomId = 0;
				if (roomIds != null && !"".equals(roomIds)) {
					roomId = Integer.parseInt(roomIds);
				}
				int myroomeId = AppRunningInfo.getRoomId();
				// Connection is attempted only for the room this app joined; if it fails, the
				// server's description is shown and the screen closes.
				if (roomId == myroomeId) {
					if(!connectAnyChat()){//连接失败
						ToastKit.showToast(messageBean.getDesc());
						finish();
					}
				}
			}
			break;
		case 61://初始请求视频质量
			mVideoParamSetList = (List<Map<String, Object>>) messageBean
					.getData().get("list_of_video_param_set");
			if (mVideoParamSetList == null || mVideoParamSetList.isEmpty()) {
				return;
			}
			// Saves the entry at index 1 of the parameter list as the video configuration.
			ConfigOfVideo.save(mVideoParamSetList.get(1));
			break;
		case 77://视频画面中添加一些自定义标签
			if (map == null || map.isEmpty()) {
				break;
			}
			// The label data is handed to handler message 3 rather than applied here.
			mHandler.sendMessage(mHandler.obtainMessage(3, map));
			break;
		case 123://从语音切换到视频
			UiKit.releaseFloatViewAtBottom();
			//设置视频
			mMessageBean.getData().put("remote_id_for_video", map.get("remote_id_for_audio"));
			mMessageBean.getData().put("remote_id_for_audio", map.get("remote_id_for_video"));
			// Starts the video screen only when no non-surveillance video instance exists and
			// audio is not yet open, and sets isAudioOpen first so a repeated message does not
			// start it twice.
			if (!(instanceOfVideoActivity != null && !(instanceOfVideoActivity instanceof VideoSurveillance))) {
				if (!isAudioOpen) {
					isAudioOpen=true;
					startVideoActivity();
				}
			}
			break;
		case 124:
			isAudioOpen=false;
			//挂断音频
			mAnychat.UserSpeakControl(mRelativeIDOfSpeak, 0);
			mAnychat.UserSpeakControl(-1, 0);
			closeVideoOfRemote();
			finish();
			break;
		case 151://对方摄像头打开失败
			// State 0 shows the no-camera dialog and remembers it; any other state dismisses the
			// current dialog only if this screen showed that one.
			if (messageBean.getState()==0) {
				hasShowDialogNoCamera=true;
				showDialogOfNoCamera(R.string.camera_open_failed_relative);
				break;
			}
			if (hasShowDialogNoCamera) {
				hasShowDialogNoCamera = false;
				super.dismissCurrentDialog();
			}
			break;
		case 155://音视频操作
			Map<String, Object> mData=messageBean.getData();
			if (mData == null || mData.isEmpty()) {
				return;
			}
			mCurrendAVOperationData.clear();
			// The operation data is kept in mCurrendAVOperationData before it is applied.
			mCurrendAVOperationData = mData;
			doVideoAndAudioOperation(mData);
			break;
		}
	}

	@Override
	public int[][] getListeningMessages() {
		// Codes 7 and 12 have no case in onMessageReceived, so their only effect there is removing
		// pending message 17.
		return new int[][]{
				{61,0,0},//请求视频配置
				{14,1,1},//别人挂断电话
				{28,0,0},//视频连接建立成功
				{7,1,1},
				{77,0,0},//视频画面信息
				{12,1,1},
				{123,1,1},//从语音切换到视频
				{124,1,1},//视频切换语音
				{151,0,0},//对方摄像头打开失败
				{6,1,1},//强制退出
				{155,0,0},//音视频操作
		};
	}
}
