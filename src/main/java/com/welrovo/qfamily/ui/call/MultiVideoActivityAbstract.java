/*
 * Runs a multi-party video call screen. It keeps one participant map per person in mAllData, with
 * my own entry first, followed either by the relatives passed in the Intent for an outgoing group
 * call or by the meeting mates delivered in a server message. AnyChat callbacks chain connect,
 * login and room entry. Room entry marks who is present, picks the enlarged participant and
 * switches camera and speaker streams through refreshAV. refreshGridView then shows the enlarged
 * participant on the background surface and everyone else who is in the room in the grid.
 * Subclasses supply button visibility, grid sizing and extra view setup.
 */
package com.welrovo.qfamily.ui.call;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bairuitech.anychat.AnyChatCoreSDK;
import com.welrovo.qfamily.AppRunningInfo;
import com.welrovo.qfamily.QFamilyApp;
import com.welrovo.qfamily.ResourceManager;
import com.welrovo.qfamily.Config.ConfigOfApplication;
import com.welrovo.qfamily.config.ConfigOfVideo;
import com.welrovo.qfamily.kit.AvatarManager;
import com.welrovo.qfamily.kit.SystemKit;
import com.welrovo.qfamily.service.ServerMessage;
import com.welrovo.qfamily.service.ServerOfQFamily;
import com.welrovo.qfamily.CustomView.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class MultiVideoActivityAbstract extends VideoActivityAbstract implements AdapterView.OnItemClickListener {
    /**日志标签*/
    private static final String TAG = "MultiVideoActivity";

	/**
	 * 传递备选数据使用的TOKEN
	 */
	public static final String DATA_TOKEN = "selection";

	/**
	 * 存放在视频群聊中的QIDs
	 */
	protected List<String> qids = new ArrayList<String>();

	/**
	 * 所有的数据（包括自己）
	 */
	protected List<Map<String, Object>> mAllData = new ArrayList<Map<String, Object>>();
	/**
	 * 所有数据（不包括本人）
	 */
	protected List<Map<String, Object>> mRelativeData;
	/**
	 * 实际grid中显示的数据 
	 */	
	protected List<Map<String, Object>> mRealRelativeData;

	/**
	 * 用于视频群聊所需要的亲情圈
	 */
	protected List<String> mRelativeListToCall = new ArrayList<String>();

	/**
	 * 存放亲情人本人登陆信息
	 */
	protected Map<String, Object> myselfMap = new HashMap<String, Object>();

	/**
	 * 接受视频邀请时携带的参数
	 */
	protected Map<String, Object> requestMap;
	
	/**
	 * Callers that rebuild the layout set this to null first, so refreshGridView creates a new
	 * adapter attached to the new GridView.
	 */
	protected MultiVideoAdapter multiVideoAdapter;

	protected GridView multiVideoGridView;
	
	/**
	 * 背景的surfaceView
	 */
	protected SurfaceView mBgSurfaceView;
	/**
	 * 响应视频请求按钮
	 */
	protected Button responseBtn;
	/**
	 * 拒绝视频请求按钮
	 */
	protected Button refuseBtn;
	/**
	 * 按钮组合
	 */
	protected LinearLayout bt_layout;

	/**
	 * 用于显示屏幕上方已接收了通话请求用户的布局
	 */
	protected LinearLayout multi_images;
	
	/**
	 * 是否真正进入视频状态
	 */
	protected boolean isOnVideo = false;

	/**
	 * 当前被放大的关联人的ID
	 */
	protected int mRelativeOfEnlarge = -1;

	/**
	 * 同时已接听视频或接受视频群聊显示的头像布局
	 */
	protected HorizontalScrollView h_scroll_view;

	/**
	 * 是否已由语音切换为电视模式
	 */
	protected boolean hasSwitchedToTv;

	/**
	 * Size handed to every grid tile's SurfaceView by MultiVideoAdapter through
	 * LinearLayout.LayoutParams.
	 */
	protected int itemWidth = 100;
	protected int itemHeight = 80;


	/**
	 * Order matters: getIntentData fills mAllData and mMethod before the layout is inflated, and
	 * onResume later draws the grid from that data.
	 */
	@Override
	protected void init() {
		SystemKit.unLock(this);
		getIntentData();
		InitialLayout();
	}

	/**
	 * 读取Intent中的通话数据
	 */
	private void getIntentData() {
		QFamilyApp.getInstance().talkChanged(true);

		// My own entry uses my relative id for both stream ids, so refreshAV and bindSurfaceView
		// treat it like any other participant.
		myselfMap.put("relative_id", AppRunningInfo.ACCOUNT_RELATIVE_ID);
		myselfMap.put("remote_id_for_audio", AppRunningInfo.ACCOUNT_RELATIVE_ID);
		myselfMap.put("remote_id_for_video", AppRunningInfo.ACCOUNT_RELATIVE_ID);
		myselfMap.put("relative_qid", AppRunningInfo.ACCOUNT_RELATIVE_QID);

		myselfMap.put("is_enter_room", false);
		myselfMap.put("is_video_open", true);
		myselfMap.put("is_audio_open", true);
		myselfMap.put("relative_nickname", "我");
		
		// Added before any relative, so index 0 of mAllData is always my own entry.
		mAllData.add(myselfMap);

		// 接收Intent
		Intent mIntent = getIntent();

		// Present only for an outgoing group call. Its absence selects the incoming branch below.
		mRelativeData = (List<Map<String, Object>>) mIntent.getSerializableExtra(DATA_TOKEN);

		// Each invited relative streams audio and video under its own relative_id and starts
		// outside the room until OnAnyChatUserAtRoomMessage reports it.
		if (mRelativeData != null && !mRelativeData.isEmpty()) {
			mRelativeListToCall = new ArrayList<String>();
			for (Map<String, Object> data : mRelativeData) {
				data.put("remote_id_for_audio", data.get("relative_id"));
				data.put("remote_id_for_video", data.get("relative_id"));

				data.put("is_enter_room", false);
				data.put("is_video_open", true);
				data.put("is_audio_open", true);

				// These qids are sent later as list_of_relative_qid by multiCallRequest.
				mRelativeListToCall.add(String.valueOf(data.get("relative_qid")));
			}
			mAllData.addAll(mRelativeData);
			// The reply, message 143, is in getListeningMessages and leads to initAnychatSDK.
			ServerOfQFamily.sendMessage(143);
		} else {
			// The enlarged id comes from the Intent and keeps -1 when the extra is missing.
			mRelativeOfEnlarge = mIntent.getIntExtra("mRelativeOfEnlarge",
					mRelativeOfEnlarge);

			// If video_data cannot be turned into a message, the screen closes without joining.
			mMessageBean = ServerMessage.createServerMessage(getIntent()
					.getExtras().get("video_data"));
			if (mMessageBean == null)
				finish();
			else {
				// mMethod decides the path later: 141 makes isMeetingCallRequest true, and 142
				// changes the mic state and sends 147 in whenEnterRoom.
				mMethod = mMessageBean.getMethod();
				// The inviter's map is marked as already in the room. initAnychatSDK later
				// replaces it with the matching meeting mate.
				if (isMeetingCallRequest()) {
					requestMap = mMessageBean.getData();
					requestMap.put("is_enter_room", true);
					requestMap.put("is_video_open", true);
					requestMap.put("is_audio_open", true);
				}else if (ConfigOfApplication.isTv()) {
					String sponorId = String.valueOf(mMessageBean.getData().get("meeting_sponsor_id"));
					// String.valueOf never returns null, so an absent sponsor becomes the text
					// "null", which is skipped here. The switch only happens while the enlarged id
					// is still my own id.
					if (sponorId != null && !"".equals(sponorId) && !"null".equals(sponorId) && mRelativeOfEnlarge == Integer.parseInt(AppRunningInfo.ACCOUNT_RELATIVE_ID))
						mRelativeOfEnlarge = Integer.parseInt(sponorId);
				}
			}
		}
	}

	protected boolean isMeetingCallRequest() {
		return mMethod == 141;
	}

	/**
	 * 布局界面组件
	 */
	@Override
	protected void InitialLayout() {
		// Also called again by onItemClick and by message 48. Each call re-finds every view and
		// re-registers listeners, so the fields always point at the current layout.
		setContentView(ResourceManager.getLayout("os_multi_video_activity"));

		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		bt_layout = (LinearLayout) findViewById(ResourceManager.getId("bt_layout"));
		h_scroll_view = (HorizontalScrollView) findViewById(ResourceManager.getId("h_scroll_view"));
		mBgSurfaceView = (SurfaceView) findViewById(ResourceManager.getId("bg_suface_view"));
		multiVideoGridView = (GridView) findViewById(ResourceManager.getId("multi_video_grid_view"));
		mBgSurfaceView.getHolder().setKeepScreenOn(true);// 屏幕常亮
		multiVideoGridView.setOnItemClickListener(this);

		multi_images = (LinearLayout) findViewById(ResourceManager.getId("multi_images"));

		hungupBtn = (Button) findViewById(ResourceManager.getId("hungupBtn"));
		hungupBtn.setOnClickListener(this);

		responseBtn = (Button) findViewById(ResourceManager.getId("responseBtn"));
		responseBtn.setOnClickListener(this);

		refuseBtn = (Button) findViewById(ResourceManager.getId("refuseBtn"));
		refuseBtn.setOnClickListener(this);
	}

	/**
	 * 刷新布局界面
	 */
	protected void refreshGridView(Integer mRelativeOfEnlarge) {
		// The enlarged participant is bound to the background surface. The grid then gets every
		// mAllData entry except the enlarged one and those not in the room. Example: self(5,in),
		// A(7,in), B(9,out) with enlarge 7 leaves only self in the grid. When null is passed,
		// nothing is removed.
		if (mRelativeOfEnlarge != null)
			bindSurfaceView(mBgSurfaceView, mRelativeOfEnlarge);

		if (mAllData != null) {
			if (mRealRelativeData == null) {
				mRealRelativeData = new ArrayList<Map<String, Object>>();
			}
			// The same list instance is cleared and refilled because the adapter keeps a reference
			// to it.
			mRealRelativeData.clear();
			mRealRelativeData.addAll(mAllData);
			//移除被放大的关联人和未进入房间的人
			if(mRelativeOfEnlarge != null)
				for (Map<String, Object> mMap : mAllData) {
					String id = String.valueOf(mMap.get("relative_id"));
					// Assumes every map holds a Boolean is_enter_room. getIntentData and
					// initAnychatSDK set it on each map they add.
					if ((id != null && mRelativeOfEnlarge == Integer.parseInt(id)) || !(Boolean)mMap.get("is_enter_room")) {
						mRealRelativeData.remove(mMap);
					}
				}
			showButton();
			setGridView();
			// The adapter is built only once per GridView, and notifyDataSetChanged redraws it
			// after each refill.
			if (multiVideoAdapter == null) {
				multiVideoAdapter = new MultiVideoAdapter(this,	mRealRelativeData);
				multiVideoGridView.setAdapter(multiVideoAdapter);
			}
			multiVideoAdapter.notifyDataSetChanged();
			// Stored last, so the id passed in becomes the current enlarged participant.
			this.mRelativeOfEnlarge = mRelativeOfEnlarge;
		}

	}

	/**
	 * 动态的将qid装载入多视频群聊
	 * @param qid
	 */
	protected void addImageView(String qid, boolean bEnter) {
		// The avatar strip is maintained only before the call is in video. qids holds no
		// duplicates, and the strip is rebuilt from scratch on every call.
		if (!isOnVideo) {
			if (!qids.contains(qid) && bEnter)
				qids.add(qid);
			else if (qids.contains(qid) && !bEnter)
				qids.remove(qid);
			multi_images.removeAllViews();
			for (String id : qids) {
				RoundImageView mImageView = new RoundImageView(this);
				mImageView.setPadding(2, 0, 0, 0);
				AvatarManager.setAvatar(mImageView, null, id, 0);
				multi_images.addView(mImageView, new ViewGroup.LayoutParams(
						(int) getResources().getDimension(ResourceManager.getDimen("multi_video_image")), 
						(int) getResources().getDimension(ResourceManager.getDimen("multi_video_image"))));
			}
		}
	}

	/**
	 * The screen is kept lit only for video calls, not audio calls. Orientation is set before the
	 * subclass decides on buttons.
	 */
	protected void showButton() {
		SystemKit.lightFoever(!isAudioTalk);

		changeScreenOrientation();

		showButtonOrHide();
	}

	/**
	 * 是否正常显示按钮
	 */
	protected abstract void showButtonOrHide();

	/**
	 * 根据通话状态，更改屏幕显示方向
	 */
	private void changeScreenOrientation() {
		// Landscape is chosen only when in video and neither an audio call nor switched to TV.
		// Every other combination stays portrait.
		boolean isPortait = isOnVideo ? (isAudioTalk || hasSwitchedToTv) : true;

		setRequestedOrientation(isPortait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// Landscape shows the grid and makes the background transparent so the enlarged video
		// shows through. Portrait hides the grid behind the app background.
		if (!isPortait) {
			multiVideoGridView.setVisibility(View.VISIBLE);
			mBgSurfaceView.setBackgroundColor(Color.TRANSPARENT);
		} else {
			multiVideoGridView.setVisibility(View.GONE);
			mBgSurfaceView.setBackgroundResource(ResourceManager
					.getDrawable("app_background"));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first refresh uses the id read in getIntentData, which may still be -1.
		refreshGridView(mRelativeOfEnlarge);
	}

	@Override
	protected void openAudio() {
	}

	/**
	 * 用户响应或拒绝视频邀请
	 */
	private void responseCall(int state) {
		// The state goes out inside requestMap as message 144: 1 when accepted, 0 when refused.
		// requestMap is set in getIntentData only for method 141.
		requestMap.put("state", String.valueOf(state));
		ServerOfQFamily.sendMessage(144, requestMap);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceManager.getId("hungupBtn")) {
			transBufferInfoOfHangup();
			hangupWithCheckRelative();
			stopRecordVideo();
		} else if (id == ResourceManager.getId("refuseBtn")) {
			responseCall(0);
			// Refusing closes the screen at once. Accepting leaves it open, and further progress
			// arrives through the listened server messages.
			finish();
		} else if (id == ResourceManager.getId("responseBtn")) {
			responseCall(1);
		}
	}

	/**
	 * 视频群聊中的关联人被点击时的响应事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked participant becomes the enlarged one. The layout is rebuilt and the adapter
		// dropped so that refreshGridView builds a fresh grid, which puts the previously enlarged
		// participant back in it.
		Map<String, Object> item = (Map<String, Object>) multiVideoAdapter
				.getItem(position);

		InitialLayout();
		multiVideoAdapter = null;
		refreshGridView(Integer.valueOf(String.valueOf(item.get("relative_id"))));
	}

	public void setSelfSurfaceView(SurfaceView relative_suface_view) {
		// My own surface gets the SDK camera helper as its callback only when option 95 returns 3.
		// On API levels below 11 with overlay enabled, it uses push buffers.
		if (AnyChatCoreSDK.GetSDKOptionInt(95) == 3)
		{
			relative_suface_view.getHolder().addCallback(AnyChatCoreSDK.mCameraHelper);
		}
		if (ConfigOfVideo.load().videoOverlay != 0 && Build.VERSION.SDK_INT < 11)
		{
			relative_suface_view.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}

	public void bindSurfaceView(SurfaceView mSurfaceView, int mRelativeID) {
		// Other users are bound to a video helper slot only when option 83 returns 5. Otherwise
		// their surface is left unbound.
		if (mRelativeID == Integer.parseInt(AppRunningInfo.ACCOUNT_RELATIVE_ID))
			setSelfSurfaceView(mSurfaceView);
		else if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5)
		{
			int mIndex = mAnychat.mVideoHelper.bindVideo(mSurfaceView
					.getHolder());
			mAnychat.mVideoHelper.SetVideoUser(mIndex, mRelativeID);
		}

	}

	/**
	 * Each non-null id gets a camera or speak control value of 1 or 0. The audio flag comes before
	 * the video flag in the parameters. The Boolean flags are unboxed, so they must be non-null
	 * when their id is given.
	 */
	public void refreshAV(Integer relativeIdForVideo, Integer relativeIdForAudio, Boolean isAudioOpen, Boolean isVideoOpen) {
		if (mAnychat != null) {
			if (relativeIdForVideo != null) {
				if (isVideoOpen) {
					mAnychat.UserCameraControl(relativeIdForVideo, 1);
				} else {
					mAnychat.UserCameraControl(relativeIdForVideo, 0);
				}
			}
			if (relativeIdForAudio != null) {
				if (isAudioOpen) {
					mAnychat.UserSpeakControl(relativeIdForAudio, 1);
				} else {
					mAnychat.UserSpeakControl(relativeIdForAudio, 0);
				}
			}
		}
	}
	
	@Override
	public void OnAnyChatConnectMessage(boolean bSuccess) {
		Log.d(TAG, "OnAnyChatConnectMessage() bSuccess=" + bSuccess );
		
		// Success moves on to login. Failure retries the connection.
		if (bSuccess) {
			loginAnychatServer();
			Toast.makeText( this, "连接成功", Toast.LENGTH_SHORT).show();
		} else {
			connectAnychatServer();
			Toast.makeText( this, "连接服务器", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void OnAnyChatLoginMessage(int dwRelativeId, int dwErrorCode) {
		Log.d(TAG, "OnAnyChatLoginMessage() " + "dwErrorCode=" + dwErrorCode
				+ ", dwRelativeId=" + dwRelativeId);
		// Error 1 with id -1 reconnects, and error 1 with any other id does nothing. Every other
		// code, including 0, goes on to enter the room.
		if (dwErrorCode == 1) {
			if (dwRelativeId == -1)
				connectAnychatServer();
		} else {
			enterRoomOfAnychat();
		}
	}
	
	@Override
	public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
		Log.d(TAG, "OnAnyChatEnterRoomMessage() dwRoomId=" + dwRoomId
				+ ", dwErrorCode=" + dwErrorCode);
		// Callbacks for other rooms are ignored. Success turns on both my own audio and video, and
		// failure reconnects.
		if (dwRoomId == AppRunningInfo.getRoomId()) {
			if (dwErrorCode == 0)
				refreshAV(-1, -1, true, true);
			else
				connectAnychatServer();
		}
	}

	@Override
	public void OnAnyChatOnlineUserMessage(int dwRelativeNum, int dwRoomId) {
		Log.d(TAG, "OnAnyChatOnlineUserMessage() dwRelativeNum="
				+ dwRelativeNum + ", dwRoomId=" + dwRoomId);
		// A user list for the current room means we are inside it, so the call moves to video.
		if (dwRoomId == AppRunningInfo.getRoomId()) {
			whenEnterRoom();// 进入视频
		}
	}

	@Override
	public void OnAnyChatUserAtRoomMessage(int dwRelativeId, boolean bEnter) {
		Log.d(TAG, "OnAnyChatUserAtRoomMessage() " + "dwRelativeId="
				+ dwRelativeId + ", bEnter=" + bEnter + ", mRelativeID="
				+ mRelativeIDOfCamera);

		String qid = null;

		// My own id sets my flag here, and the loop below also finds my map because it is in
		// mAllData. A user with no matching entry leaves qid null.
		if (dwRelativeId == Integer
				.parseInt(AppRunningInfo.ACCOUNT_RELATIVE_ID)) {
			qid = AppRunningInfo.ACCOUNT_RELATIVE_QID;
			setEnterRoom(myselfMap, bEnter);

		}

		for (Map<String, Object> data : mAllData) {
			if (dwRelativeId == Integer.parseInt(String.valueOf(data
					.get("relative_id")))) {
				qid = String.valueOf(data.get("relative_qid"));

				data.put("is_enter_room", bEnter);
				break;
			}
		}
		refreshGridView(mRelativeOfEnlarge);
		addImageView(qid, bEnter);
	}

	@Override
	public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
		Log.d(TAG, "OnAnyChatLinkCloseMessage() " + "dwErrorCode=" + dwErrorCode);
		// Any link close reconnects, whatever the error code.
		connectAnychatServer();
	}

	private void setEnterRoom(Map<String, Object> map, boolean bEnter) {
		map.put("is_enter_room", bEnter);
	}
	
	/**
	 * 进入视频
	 */
	private void whenEnterRoom() {
		// Set first, so later refreshes go landscape and addImageView stops changing the strip.
		isOnVideo = true;

		setEnterRoom(myselfMap, true);

		// For method 142 my mic starts closed and my camera open. For other methods both start
		// open.
		if (mMethod == 142)
			refreshAV(-1, -1, false, true);
		else
			refreshAV(-1, -1, true, true);

		// An outgoing call sends its invitations once in the room. An incoming call instead marks
		// which mates are already online.
		if (mRelativeData != null) {
			refreshGridView(mRelativeOfEnlarge);
			multiCallRequest();
		} else {// 标记已在房间中的在线用户
			int[] usersRelativeId = mAnychat.GetOnlineUser();

			// My own entry is skipped. Any other entry whose relative_id is in the online list is
			// marked as in the room.
			for (Map<String, Object> map : mAllData) {
				String remote_id_for_video = String.valueOf(map.get("relative_id"));
				if (remote_id_for_video != null && Integer.parseInt(remote_id_for_video) == Integer.parseInt(AppRunningInfo.ACCOUNT_RELATIVE_ID))
					continue;
				for (int relativeId : usersRelativeId) {
					if (remote_id_for_video != null && relativeId == Integer.parseInt(remote_id_for_video)) {
						map.put("is_enter_room", true);
					}
				}
			}

			int videoId;
			int audioId;

			// For method 142 the enlarged id stays as read from the Intent, and the meeting token
			// is reported with message 147.
			if (mMethod == 142) {
				videoId = mRelativeOfEnlarge;
				audioId = mRelativeOfEnlarge;

				Map<String, Object> data = new HashMap<String, Object>();
				data.put("meeting_token", mVideoDataMap.get("meeting_token"));
				
				ServerOfQFamily.sendMessage(147, data);
			} else {
				// Otherwise the inviter in requestMap becomes enlarged. Its id values must be
				// Strings here for the casts.
				mRelativeOfEnlarge = Integer.parseInt((String) requestMap.get("relative_id"));
				videoId = Integer.parseInt((String) requestMap.get("remote_id_for_video"));
				audioId = Integer.parseInt((String) requestMap.get("remote_id_for_audio"));
			}

			refreshGridView(mRelativeOfEnlarge);
			refreshAV(videoId,audioId, true, true);
		}
	}

	/**
	 * Uses the server number and room id stored by initAnychatSDK, the qids gathered in
	 * getIntentData and the meeting token from the server data.
	 */
	private void multiCallRequest() {
		// 组合视频群聊参数
		Map<String, Object> data = new HashMap<String, Object>();

		data.put("server_no", AppRunningInfo.getServerNo());
		data.put("room_id", AppRunningInfo.getRoomId() + "");
		data.put("list_of_relative_qid", mRelativeListToCall);
		data.put("meeting_token", mVideoDataMap.get("meeting_token"));

		// 向服务器发送群聊邀请
		ServerOfQFamily.sendMessage(141, data);
	}

	@Override
	public int[][] getListeningMessages() {
		// Each row starts with a message code that onMessageReceived handles.
		return new int[][] { { 143, 1, 1 }, { 142, 1, 1 }, { 144, 1, 1 },
				{ 46, 1, 1 }, { 48, 1, 1 }, { 14, 1, 1 } };
	}
	
	/**
	 * 关闭声音和视频
	 */
	private void closeVideoAndAudio() {
		// Every participant is marked closed and their streams are stopped, and then the enlarged
		// one is stopped too. A fresh adapter redraws the grid. Finally my own audio is turned on
		// and my camera turned off.
		for (Map<String, Object> map : mAllData) {
			map.put("is_video_open", false);
			map.put("is_audio_open", false);
			
			refreshAV(Integer.valueOf(String.valueOf(map.get("remote_id_for_video"))), 
					Integer.valueOf(String.valueOf(map.get("remote_id_for_audio"))), 
					(Boolean)map.get("is_audio_open"), 
					(Boolean)map.get("is_video_open"));
		}
		refreshAV(mRelativeOfEnlarge, mRelativeOfEnlarge, false, false);
		
		multiVideoAdapter = null;
		refreshGridView(mRelativeOfEnlarge);
		refreshAV(-1, -1, true, false);
	}

	@Override
	public void onMessageReceived(final int msg, ServerMessage userBean) {
		switch (msg) {
		// Both replies carry room and meeting data that start the SDK.
		case 142:
		case 143:
			initAnychatSDK(userBean);
			break;
		case 14:// 主动挂断或被动挂断
			hangupWithCheckRelative();
			break;
		case 46:// 视频开关被动接收
			// State 1 makes this an audio call, which also makes showButton choose portrait.
			isAudioTalk = userBean.getState() == 1;
			closeVideoAndAudio();
			break;
		case 48: // 视频转移
			Map<String, Object> dataMap = userBean.getData();
			// Only the first map whose remote_id_for_video equals the original id is rewritten.
			// Example: 7 moved to 9 while 7 is enlarged gives camera off for 7, then camera on for
			// 9 with speaker kept on 7.
			int original_remote_id_for_video = Integer.parseInt((String) dataMap.get("original_remote_id_for_video"));
			int remote_id_for_video = Integer.parseInt((String) dataMap.get("remote_id_for_video"));
			for (Map<String, Object> map : mAllData) {
				if (original_remote_id_for_video == Integer.parseInt(String.valueOf(map.get("remote_id_for_video")))) {
					map.put("relative_id", remote_id_for_video + "");
					map.put("remote_id_for_video", remote_id_for_video + "");
					break;
				}
			}
			refreshAV(original_remote_id_for_video,
					original_remote_id_for_video, true, false);
			if (original_remote_id_for_video == mRelativeOfEnlarge) {
				mRelativeOfEnlarge = remote_id_for_video;
				refreshAV(mRelativeOfEnlarge,
						original_remote_id_for_video, true, true);
			}

			// The views are rebuilt and the adapter dropped so the grid redraws with the moved
			// ids.
			InitialLayout();
			initViewUnit();
			multiVideoAdapter = null;
			refreshGridView(mRelativeOfEnlarge);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 初始化AnychatSDK
	 * @param userBean
	 */
	protected void initAnychatSDK(ServerMessage userBean) {
	    // The room id and server number are trimmed and stored in AppRunningInfo only when they
	    // are non-blank. multiCallRequest and the room callbacks read them from there.
	    mMessageBean = userBean;
        mVideoDataMap = userBean.getData();
        if (ConfigOfApplication.isTv()) initViewUnit();

        if (mVideoDataMap != null && mVideoDataMap.size() > 0) {
            String roomId = (String) mVideoDataMap.get("room_id");
            if (roomId != null && !"".equals(roomId.trim())) {
                AppRunningInfo.setRoomId(Integer.valueOf(roomId.trim()));
            }
            String serverNo = (String) mVideoDataMap.get("server_no");
            if (serverNo != null && !"".equals(serverNo.trim())) {
                AppRunningInfo.setServerNo(serverNo.trim());
            }
        }

        // Only the incoming path adds meeting mates. Each mate's relative_id is copied from its
        // remote_id_for_video. For method 141, the mate whose qid matches the inviter is marked in
        // the room, and that mate's map replaces the cleared requestMap.
        if (mRelativeData == null) {
            List<Map<String, Object>> datas = (List<Map<String, Object>>) mVideoDataMap.get("list_of_meeting_mate");
            for (Map<String, Object> map : datas) {
                map.put("is_enter_room", false);
                map.put("is_video_open", true);
                map.put("is_audio_open", true);
                map.put("relative_id", map.get("remote_id_for_video"));
                if (isMeetingCallRequest() && requestMap != null && ((String) map.get("relative_qid")).trim().equals(((String) requestMap.get("relative_qid")).trim())) {
                    map.put("is_enter_room", true);
                    requestMap.clear();
                    requestMap = map;
                }
            }
            mAllData.addAll(datas);
        }

        InitialSDK();
        selectCamera(false);
	}

    @Override
    protected void adjustVideoSizeLocal()
    {
    }

    @Override
    protected void adjustVideoSizeRemote()
    {
    }

    /**
     * Called by refreshGridView on every refresh, after showButton and before the adapter is
     * notified.
     */
    protected abstract void setGridView();

    /**
     * Called on TV from initAnychatSDK, and after message 48 rebuilds the layout.
     */
    protected abstract void initViewUnit();

}
