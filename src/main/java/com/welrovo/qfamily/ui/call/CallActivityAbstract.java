/*
 * Runs one call screen for both outgoing and incoming calls, fed by intent extras and by server
 * messages routed through onMessageReceived. An outgoing call starts in init and callOut, which
 * sends message 176 with a phone number. The 176 reply sends message 7, and the 7 reply reaches
 * callUserValidate, which either plays a spoken prompt or calls callRequest to send message 3 and
 * ring. An incoming call goes through incallShow, which starts ringing, vibration and a timeout;
 * accepting sends 4 or 90, refusing sends 4 with state 0, and replies 4 and 90 reach callResponse,
 * which opens the video screen. Every ending passes through closeRequestArea, while callRecord and
 * callRecordDetail collect the call log that insertCallRecordDetail writes once.
 */
package com.welrovo.qfamily.ui.call;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bairuitech.anychat.AnyChatCoreSDK;
import com.welrovo.qfamily.AppRunningInfo;
import com.welrovo.qfamily.QFamilyApp;
import com.welrovo.qfamily.ResourceManager;
import com.welrovo.qfamily.Config.ConfigOfApplication;
import com.welrovo.qfamily.Config.ConfigOfRunning;
import com.welrovo.qfamily.db.CallRecord;
import com.welrovo.qfamily.db.CallRecordDetail;
import com.welrovo.qfamily.db.RelativeInfo;
import com.welrovo.qfamily.db.TableCallRecord;
import com.welrovo.qfamily.db.TableCallRecordDetail;
import com.welrovo.qfamily.kit.AvatarManager;
import com.welrovo.qfamily.kit.CallRingPlayer;
import com.welrovo.qfamily.kit.SystemKit;
import com.welrovo.qfamily.kit.ToolKit;
import com.welrovo.qfamily.service.BackgroundService;
import com.welrovo.qfamily.service.ServerMessage;
import com.welrovo.qfamily.service.ServerOfQFamily;
import com.welrovo.qfamily.ui.UiKit;
import com.welrovo.qfamily.ui.widget.AbstractStandardActivity;
import com.welrovo.qfamily.ui.widget.StandardDialogActivity;
import com.welrovo.qfamily.ui.widget.ToastKit;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The anonymous Handler holds the activity; pending timeouts are removed through stopCallTimer in
 * both closeRequestArea and onDestroy.
 */
@SuppressLint("HandlerLeak")
public abstract class CallActivityAbstract extends AbstractStandardActivity implements
    View.OnClickListener {
  private static final String TAG = "CallActivityAbstract";
  /**
   * Static so that the static startCallOutgoing can set it before any instance exists; the new
   * screen reads it in callUserValidate and in closeRequestArea.
   */
  private static boolean isService = false;
  /*
   * isValiduser 对方是否是好友<br> mRelativeQid 对方的Qid<br> mRelativeName 对方的昵称<br> type 根据不同的类型<br>
   * mWaitingTime 等待点击视频通话的时间<br> callType 是否有视频图标，0没有图标，其它有图标，用来处理呼叫语音，被叫视频时视频通话图标的处理情况<br> hasInsertCallRecordDetail
   * 是否已插入通话记录<br> address 是否有自定义来电提示音的地址
   */
  private boolean isValidUser = false;
  /**
   * Filled by callOut or incallShow with name, qid and flags, then stored either by
   * insertCallRecordDetail or directly by callResponse.
   */
  private CallRecord callRecord = new CallRecord();
  /**
   * Its state code is overwritten as the call moves on; only the state set just before
   * insertCallRecordDetail runs is stored. init also publishes this object through AppRunningInfo.
   */
  private CallRecordDetail callRecordDetail = new CallRecordDetail();
  /**
   * Makes insertCallRecordDetail write at most one record and detail pair per screen; callResponse
   * inserts its record without reading or setting it.
   */
  private boolean hasInsertCallRecordDetail = false;
  /**
   * The qid currently addressed; getQid returns it for messages 4, 90 and 6, and setCallInfo
   * replaces it when a validation reply or incoming data names another qid.
   */
  protected String mRelativeQid;
  /**
   * Snapshot of the qid at the end of init, taken before a validation reply can redirect the call,
   * and forwarded to the video screen.
   */
  private String mRelativeQidForCall;
  /**
   * Starts equal to the dialled qid; callUserValidate replaces it with the relative_qid from the
   * reply, and it is forwarded as relative_qid_for_switch.
   */
  private String mRelativeQidForSwitch;
  /**
   * The number shown to the user and used by cannotCallByTelphone and the add-relative prompt; a
   * validation reply replaces it only when it carries relative_qid_for_display.
   */
  protected String mRelativeQidForDisplay;
  protected String mRelativeName;
  /**
   * Read from the intent's "flags" extra with a default of 0 and passed unchanged to the video
   * screen.
   */
  private int mFlags;
  private static final int MESSAGE_TIME_OUT = 1;
  /**
   * Milliseconds before the timeout fires: 30000 for outgoing calls, while incallShow sets
   * answer_time seconds times 1000, so "45" becomes 45000.
   */
  private long mWaitingTime = 30000;
  /**
   * answer_type from incoming data; the timeout handler answers with message 4 when it is 1 and
   * logs a missed call when it is 0 or 2.
   */
  private Integer type;
  /**
   * "0" hides the video accept button; callResponse treats a value ending in "1" as a video call;
   * callRequest sends it with message 3.
   */
  private String callType;
  /**
   * Payload of message 3: callUserValidate fills the target qid, name and transfer flag, and
   * callRequest adds call_type before each send.
   */
  private HashMap<String, Object> outgoingData = new HashMap<String, Object>();
  /**
   * ring_url from the validation reply; when null or empty, callRequest plays the local call sound
   * instead of this address.
   */
  private String address = "";
  /**
   * The outgoing contact. In init it becomes null when the intent has no "call_outgoing_data"
   * extra, which makes init skip callOut for incoming calls.
   */
  private RelativeInfo mRelative = new RelativeInfo();
  /**
   * Looked up only in showRequestArea, so the two accept buttons stay null until that has run.
   */
  protected Button acceptVideoButton;
  protected Button acceptAudioButton;
  protected Button hangupButton;
 
 
  /**
   * Set when validation is rejected; that branch has already stored the log, so refuseCall skips
   * its own insert.
   */
  private boolean isValidate_fail;
  /**
   * The shared CallRingPlayer from getInstance, used for ringing, prompts and vibration.
   */
  private CallRingPlayer localMusicPlayer;
  /**
   * Set by refuseCall and cleared by an outgoing timeout; while true, closeRequestArea offers no
   * add-relative dialog.
   */
  protected boolean hasRefusedCall = false;
  /**
   * Set when the validated qid's phone number differs from the dialled one, so onComplete sends
   * the call request after the switch prompt ends.
   */
  private boolean call_switch;
  /**
   * Boolean.valueOf gives true only for "true" in any letter case; it is sent to the server as "1"
   * or "0".
   */
  private boolean call_transferring;
  /**
   * Filled from the subclass's callByMobilePhone when a validation reply is not type 0; while
   * true, the end of a prompt does not close the screen.
   */
  boolean isCallByMobilePhone;
  /**
   * True for an outgoing call. It chooses the timeout branch, the hangup-button action and the
   * back-key action, and showRequestArea rewrites it.
   */
  protected boolean isToCall = false;
  /**
   * Set by an outgoing timeout so that onComplete closes the screen instead of sending the request
   * again.
   */
  private boolean callRingEnd;
  /**
   * False until the first callRequest; it stops later requests from restarting the timer.
   */
  private boolean callRequestSent;

  protected ImageView requestPhoto ;
  private TextView callName ;
  private TextView callStatus ;
  protected ImageView terminalType;
  private TextView call_type_text ;
  /**
   * Set by callResponse on success; while true, onDestroy and closeRequestArea skip the
   * end-of-call steps, the menu return and the add-relative dialog.
   */
  public boolean toVideoActivity;
  /**
   * The most recently created call screen; onDestroy clears it only when it still points to that
   * screen, and releaseCall uses it.
   */
  private static CallActivityAbstract instanceOfCallActivity;
  /**
   * Type of the message 7 reply. It stays 0 before any reply, so refuseCall also sends hangup on a
   * call that has not been validated yet.
   */
  private int validateType;
  /**
   * Completion callback for the server-supplied ring address; it and the next listener both lead
   * to onComplete.
   */
  private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {

    @Override
    public void onCompletion(MediaPlayer mp) {
      onComplete();
    }

  };

  /**
   * Completion callback for local prompts and rings played through CallRingPlayer.
   */
  private CallRingPlayer.OnRingCompleteListener mOnRingCompleteListener = new CallRingPlayer.OnRingCompleteListener() {

    @Override
    public void onRingComplete(MediaPlayer mp) {
      onComplete();
    }
  };
  /**
   * Created while the activity is being constructed, so its messages run on the main thread; only
   * the call timeout is posted to it.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (MESSAGE_TIME_OUT == msg.what) {
        // Incoming call not answered in time: ringing and vibration stop, and the stored incoming
        // message decides what happens next.
        if (!isToCall) {
          callRecordDetail.setState(0);
          vibratorStop();
          mediaPause();
          if (AppRunningInfo.getCallServerMessage() != null) {
            // answer_type 1 replies with message 4 and state "1", the same state acceptCall sends,
            // addressed through getRelativeIdForSend; the screen stays open until the reply
            // reaches callResponse.
            if (type == 1) {
              ServerMessage callRequestBean = AppRunningInfo.getCallServerMessage();
              Map<String, Object> data = callRequestBean.getData();
              String relativeQid = data == null ? "" : (String) data.get("relative_qid");
              HashMap<String, Object> sendingData = new HashMap<String, Object>();
              sendingData.put("relative_qid", relativeQid);
              sendingData.put("relative_name", mRelativeName);
              sendingData.put("state", String.valueOf(1));
              ServerOfQFamily.sendMessage(4, callRequestBean
                  .getRelativeIdForSend(), sendingData);
            }
            else if (type == 0
                || type == 2) {
              CallRingPlayer.resumeOtherMusic();
              notifyMissedCall();
              closeRequestArea();
              insertCallRecordDetail();
            }
          }
        } else {
          callRingEnd = true;
          hasRefusedCall = false;
          callRecordDetail.setState(2);
          insertCallRecordDetail();
          if (!localMusicPlayer.play(ResourceManager.getRaw("noone"), mOnRingCompleteListener)) {
            closeRequestArea();
          }
        }
      }
    }
  };
  
  @Override
  protected void init() {
    final Intent intent = getIntent();
    if (intent == null) {
      finish();
      return;
    }
    // Paired with callChanged(false) in onDestroy, which is skipped when the call moves on to the
    // video screen.
    QFamilyApp.getInstance().callChanged(true);
    // Paired with SystemKit.release in closeRequestArea.
    SystemKit.unLock(this);
    setContentView(ResourceManager.getLayout("os_call_activity"));
    requestPhoto = (ImageView) findViewById(ResourceManager.getId("requestPhoto"));
    hangupButton = (Button) findViewById(ResourceManager.getId("hangup_button"));
    hangupButton.setOnClickListener(this);
    call_type_text = (TextView) findViewById(ResourceManager.getId("call_type_text"));
    callName = (TextView) findViewById(ResourceManager.getId("callName"));
    callStatus = (TextView) findViewById(ResourceManager.getId("callStatusText"));
    mRelativeQid = intent.getStringExtra("relative_qid");
    mRelativeName = intent.getStringExtra("relative_name");
    mFlags = intent.getIntExtra("flags", 0);
    localMusicPlayer = CallRingPlayer.getInstance();
    AppRunningInfo.setCallRecordDetail(callRecordDetail);
    instanceOfCallActivity = this;

    // Each call screen increments the table id; an incoming message that carries table_id
    // overrides it.
    ConfigOfRunning.load().mTableId ++;
    // Without a plain qid extra, the call comes either from a serialized contact for an outgoing
    // call or from server data for an incoming one.
    if (mRelativeQid == null || mRelativeQid.length() == 0) {
      Bundle bundle = intent.getExtras();
      if (bundle == null) {
        finish();
        return;
      }
      mRelative = (RelativeInfo) intent.getExtras().get("call_outgoing_data");
      if (mRelative != null) {
        isToCall = true;
        call_type_text.setText("正在呼叫...");
        callType = intent.getStringExtra("call_type");
        mRelativeQid = mRelative.getRelativeQid();
        mRelativeName = mRelative.getRelativeName();
      }

      // If no server message can be built from "call_incoming_data", the incoming branch is
      // skipped.
      ServerMessage bean = ServerMessage.createServerMessage(bundle.get("call_incoming_data"));
      if (bean != null) {
        Object tableId = bean.get("table_id");
        if(tableId != null){
          // parseInt throws NumberFormatException when table_id is not a decimal integer.
          ConfigOfRunning.load().mTableId = Integer.parseInt(tableId.toString());
        }
        Map<String, Object> data = bean.getData();
        if (data != null && !data.isEmpty()) {
          mRelativeName = (String) data.get("relative_nickname");
          mRelativeQid = (String) data.get("relative_qid");
        }
        // An incoming call without data cannot be shown.
        if (data == null) {
          finish();
          return;
        }
        callType = (String) data.get("call_type");
        isToCall = false;
        call_type_text.setText("来电");
        // Starts ringing and the answer timer, and stores the incoming message for the timeout
        // handler.
        incallShow(bean);
      }
    } else {
      // A plain qid and name are turned into a contact, so this path also goes through callOut as
      // an outgoing call.
      mRelative.setRelativeQid(mRelativeQid);
      mRelative.setRelativeName(mRelativeName);
    }
    // Both copies hold the qid as it stands after the intent is read; only the switch copy may
    // change later.
    mRelativeQidForCall = mRelativeQid;
    mRelativeQidForSwitch = mRelativeQid;
    mDialog = UiKit.showOpenVip(
        this, com.welrovo.qfamily.ResourceManager.getString("vip_to_open"), null, null);
    // True for the outgoing and plain-qid paths. trim() removes surrounding spaces from the
    // contact's qid before it is dialled and shown.
    if (mRelative != null) {
      mRelativeQid = mRelative.getRelativeQid().trim();
      mRelativeQidForDisplay = mRelativeQid;
      callOut(mRelative);
    }
    terminalType = (ImageView) findViewById(ResourceManager.getId("terminal_type"));
    // Uses flags 0 for the avatar when there is no outgoing contact.
    AvatarManager.setAvaterOfSomebody(requestPhoto, null, mRelativeQid,
        mRelative == null ? 0 : mRelative.getFlags());
    // Other audio is resumed by resumeOtherMusic on hangup, refusal, a missed call or a rejected
    // response.
    CallRingPlayer.pauseOtherMusic();
  }

  /**
   * The video button calls acceptCall(false), which sends message 4; the audio button sends 90;
   * hangup refuses or cancels depending on the call's direction.
   */
  public void onClick(View arg0) {
    final int id = arg0.getId();
    if (id == ResourceManager.getId("accept_video_button")) {
      acceptCall(false);
    } else if (id == ResourceManager.getId("accept_audio_button")) {
      acceptCall(true);
    } else if (id == ResourceManager.getId("hangup_button")) {
      refuseCall(isToCall);
    }
  }

  /*
   * 显示请求直呼页面
   */
  public void showRequestArea(String qid, boolean isRequest, String name, String info) {
    callStatus.setText(info);
    // A missing name, or a name equal to the qid, is replaced by the phone number taken from the
    // qid.
    if (name == null || (qid != null && qid.equals(name))) {
      name = ToolKit.getPhoneNumber(qid);
    }
    callName.setText(name);

    // Rewrites the call's direction, so a plain-qid call becomes outgoing here through callOut.
    isToCall = isRequest;
    acceptVideoButton = (Button) findViewById(ResourceManager.getId("accept_video_button"));
    acceptAudioButton = (Button) findViewById(ResourceManager.getId("accept_audio_button"));
    if (isToCall) {
      acceptVideoButton.setVisibility(View.GONE);
      acceptAudioButton.setVisibility(View.GONE);
      // The tip appears only on phone terminals that could also reach the peer by telephone.
      if (ConfigOfApplication.isTerminalPhone() && !cannotCallByTelphone()) {
        findViewById(ResourceManager.getId("call_out_tips")).setVisibility(View.VISIBLE);// 提示会弹电话给对方
      }
    } else {
      acceptVideoButton.setOnClickListener(this);
      acceptAudioButton.setOnClickListener(this);
      // Only "0" changes the buttons, showing audio accept alone; any other value keeps the
      // layout's visibility.
      if (callType != null && !"".equals(callType)) {
        if (callType.equals("0")) {
          acceptVideoButton.setVisibility(View.GONE);
          acceptAudioButton.setVisibility(View.VISIBLE);
        }
      }
    }
  }

  /**
   * True when the SIM is not ready, when the shown number is not a real mobile number, or when it
   * equals the number of this account.
   */
  protected boolean cannotCallByTelphone() {
    return !QFamilyApp.getTerminal().isSimCardReady()
        || !ToolKit.isRealMobilePhoneNumber(ToolKit.getPhoneNumber(mRelativeQidForDisplay))
        || ToolKit.getPhoneNumber(mRelativeQidForDisplay)
            .equals(ToolKit.getPhoneNumber(AppRunningInfo.ACCOUNT_RELATIVE_QID));
  }
  /**
   * 呼叫校验成功后需要呼叫和收听播放音乐
   * 
   * @param baseBean
   */
  public void callUserValidate(ServerMessage baseBean) {
    // Reply to message 7; validateType is stored first because playLocalMusic and refuseCall read
    // it later.
    validateType = baseBean.getType();
    // Stops the timer that callOut started while the validation was pending.
    stopCallTimer();
    // A call started as a service call always gets the not_in_service prompt, whatever the reply
    // says; the flag is cleared so the next call does not inherit it.
    if (isService()) {
      setService(false);
      playLocalMusic(ResourceManager.getRaw("not_in_service"));
    } else if (baseBean.getState() == 1
        && validateType == 0) {
      Map<String, Object> list = baseBean.getData();
      String relative_qid = "";
      if (list != null && list.size() > 0) {
        address = (String) list.get("ring_url");
        relative_qid = (String) list.get("relative_qid");
        mRelativeQidForSwitch = relative_qid;
        String qiddisplay = (String) list.get("relative_qid_for_display");
        if (qiddisplay != null) {
          mRelativeQidForDisplay = qiddisplay;
        }
        call_transferring = Boolean.valueOf((String) list.get("call_transferring"));
        setCallInfo(relative_qid, (String) list.get("relative_name"));
        if (relative_qid != null && !"".equals(relative_qid)) {
          outgoingData.put("relative_qid", relative_qid);
          outgoingData.put("relative_name", mRelativeName);
        }
        outgoingData.put("call_transferring", call_transferring ? "1" : "0");
      }
      RelativeInfo dataBean = AppRunningInfo.getRelativeInfo();
      String qid = null;
      String name = null;
      if (dataBean != null) {
        name = dataBean.getRelativeName();
        qid = dataBean.getRelativeQid();
      }
      String statusMsg = getResources().getString(ResourceManager.getString("waiting_receive"));
      // Compares phone numbers, not raw qids; when they differ the switch prompt plays first, and
      // its completion sends the request through onComplete.
      if (qid != null && relative_qid != null && !ToolKit.getPhoneNumber(qid).equals(ToolKit.getPhoneNumber(relative_qid))) {// 呼叫转接
        call_switch = true;
        statusMsg = getResources().getString(ResourceManager.getString("waiting_callswitch"));
        localMusicPlayer.play(ResourceManager.getRaw("callswitch"), mOnRingCompleteListener);
      } else {
        callRequest();
      }
      // The dialled contact's name is shown with the display number taken from the reply.
      showRequestArea(mRelativeQidForDisplay, true, name, statusMsg);
    } else {
      // Rejected validation: state 3 is stored now and ringing stops. The prompt follows
      // validateType, and unlisted types, including type 0 with a state other than 1, play
      // "incall".
      isValidate_fail = true;
      callRecordDetail.setState(3);
      insertCallRecordDetail();
      callSoundPause();
      CallRingPlayer.release();
      ToastKit.showToast4Debug(baseBean.getDesc());
      Log.i(TAG, "isService()===" + isService());
      int resId;
      switch (validateType) {
        case 1:
          resId = ResourceManager.getRaw("notonline");
          break;
        case 2:
          resId = ResourceManager.getRaw("noroom");
          break;
        case 3:
          resId = ResourceManager.getRaw("noone");
          break;
        case 5:
          resId = ResourceManager.getRaw("notregister");
          break;
        case 6:
          resId = ResourceManager.getRaw("notrecharge");
          break;
        case 7:
          resId = ResourceManager.getRaw("notallowed");
          break;
        case 8:
          resId = ResourceManager.getRaw("notactive");
          break;
        case 9:
          resId = ResourceManager.getRaw("notrechargeself");
          break;
        case 10:
          resId = ResourceManager.getRaw("notallowedself");
          break;
        case 12:
          resId = ResourceManager.getRaw("me_was_deleted");
          break;
        case 13:
          resId = ResourceManager.getRaw("notactiveself");
          break;
        default:
          resId = ResourceManager.getRaw("incall");
          break;
      }
      playLocalMusic(resId);
    }
  }

  /**
   * Asks the subclass about a phone call only for replies with a non-zero type. If the prompt
   * cannot start, the screen closes at once unless a phone call is under way.
   */
  private void playLocalMusic(int resId) {
    if (!(validateType == 0)) {
      isCallByMobilePhone = callByMobilePhone();
    }
    if (!localMusicPlayer.play(resId, mOnRingCompleteListener)) {
      if (!isCallByMobilePhone) {
        closeRequestArea();
      }
    }
  }

  /**
   * Runs when a ring or prompt ends: during a switch or transfer that has not timed out it sends
   * the request, otherwise it closes the screen unless a phone call is under way.
   */
  private void onComplete() {
    if ((call_switch || call_transferring) && !callRingEnd) {// 呼叫转接或转接中，且未超时
      callRequest();
    } else {
      if (!isCallByMobilePhone) {
        closeRequestArea();
        localMusicPlayer.pause();
      }
    }
  }

  /**
   * Subclass decides whether the peer is reached by a mobile phone call; true keeps the screen
   * open after a prompt ends.
   */
  protected abstract boolean callByMobilePhone();

  /**
   * The timer starts before the first request is sent, so an unanswered request ends through the
   * MESSAGE_TIME_OUT handler after mWaitingTime; a request repeated after the ringtone keeps it.
   */
  private void callRequest() {

    if (!callRequestSent) {
      callRequestSent = true;
      startCallTimer();
    }
    // null or empty address plays the local call sound; otherwise the server's ring plays and its
    // completion goes to onComplete.
    if (address == null || "".equals(address)) {
      callSoundStart();// 本地声音
    } else {
      // 服务自定义声音
      localMusicPlayer.play(address, mRelativeQidForDisplay, mOnCompletionListener);
    }
    // 这一步很重要，没有的话，就没消息发给服务端了，就不会给被呼叫 方有来电消息了
    outgoingData.put("call_type", callType);
    ServerOfQFamily.sendMessage(3, outgoingData);
  }

  /**
   * 开始等待通话超时
   */
  private void startCallTimer() {
    // Removing first leaves a single pending timeout, and each start gives a full mWaitingTime.
    mHandler.removeMessages(MESSAGE_TIME_OUT);
    mHandler.sendEmptyMessageDelayed(MESSAGE_TIME_OUT, mWaitingTime);
  }

  /**
   * 停止等待通话超时
   */
  public void stopCallTimer() {
    mHandler.removeMessages(MESSAGE_TIME_OUT);
  }

  /**
   * 插入通话记录详情
   */
  private void insertCallRecordDetail() {
    // The first caller stores the state set at that moment. For example, after a timeout stores
    // state 0, a later refuseCall sets state 5, but nothing is inserted again.
    if (!hasInsertCallRecordDetail) {
      hasInsertCallRecordDetail = true;
      // The record is inserted first so that its id can link the detail row.
      long recordId = TableCallRecord.insertCallRecord(callRecord);
      callRecordDetail.setCallRecordId(recordId);
      callRecordDetail.setEndCallTime(System.currentTimeMillis());
      TableCallRecordDetail.insertCallRecordDetail(callRecordDetail);
    }
  }

  /**
   * <ul>
   * <li>启动开始呼叫的UI
   * </ul>
   * 
   * @param qid
   *          用户qid
   * @param name
   *          用户名称
   */
  public static void startCallOutgoing(String qid, String name, boolean isService, String callType) {
    // Stored statically because the new screen reads it only when the validation reply arrives.
    setService(isService);
    RelativeInfo dataBean = new RelativeInfo();
    dataBean.setRelativeQid(qid);
    dataBean.setRelativeName(name);
    startCallOutgoing(dataBean, callType);
  }

  private static boolean isService() {
    return isService;
  }

  private static void setService(boolean isService) {
    CallActivityAbstract.isService = isService;
  }

  /**
   * <ul>
   * <li>启动开始呼叫的UI
   * </ul>
   * 
   * @param bean
   *          本地联系人
   */
  public static void startCallOutgoing(RelativeInfo bean, String callType) {
    String qid = bean.getRelativeQid();
    Log.d("CallActivityAbstract", "startCallOutgoing() qid=" + qid + ", name="
        + bean.getRelativeName());
    // A contact without a qid opens no screen.
    if (qid == null || qid.length() == 0) {
      return;
    }
    Intent intent = new Intent();
    Bundle bundle = new Bundle();
    bundle.putSerializable("call_outgoing_data", bean);
    intent.putExtras(bundle);
    if (callType != null && !"".equals(callType)) {
      intent.putExtra("call_type", callType);
    }
    Context context = QFamilyApp.getContext();
    // The app supplies the concrete subclass to start; NEW_TASK is needed because the start uses
    // the application context.
    intent.setClass(context, QFamilyApp.getInstance().getClassOfCallActivity());
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  /**
   * Handles replies 4 and 90: state 1 opens the video screen, and any other state ends the call as
   * refused.
   */
  public void callResponse(ServerMessage baseBean, boolean isAudioResponse, String qid, String nickName) {
    if (baseBean.getState() == 1) {
      // finish only schedules destruction, so onDestroy runs after toVideoActivity has been set
      // below and skips the end-of-call steps.
      finish();//跳转前关闭页面
      if (isToCall) {
        callRecordDetail.setState(3);
      } else {
        callRecordDetail.setState(1);
      }
      // Only the record is inserted here; the detail gets the record id and end time and stays
      // reachable through AppRunningInfo.
      long recordId = TableCallRecord.insertCallRecord(callRecord);
      callRecordDetail.setCallRecordId(recordId);
      callRecordDetail.setEndCallTime(System.currentTimeMillis());
      Map<String, Object> data = baseBean.getData();
      if (data != null && data.size() > 0) {
        String roomId = (String) data.get("room_id");
        if (roomId != null && !"".equals(roomId.trim())) {
          // Integer.valueOf throws NumberFormatException for a room_id that is not numeric.
          AppRunningInfo.setRoomId(Integer.valueOf(roomId.trim()));
        }
        String serverNo = (String) data.get("server_no");
        if (serverNo != null && !"".equals(serverNo.trim())) {
          AppRunningInfo.setServerNo(serverNo.trim());
        }
      }
      toVideoActivity = true;
      AnyChatCoreSDK.releaseDevices();
      Bundle bundle = new Bundle();
      bundle.putSerializable("video_data", baseBean);
      // audio_call is false only when callType ends with "1"; "1" gives a video call, while null
      // or "0" give audio.
      bundle.putBoolean("audio_call", callType == null || !callType.endsWith("1"));
      bundle.putBoolean("response_call", isAudioResponse);
      bundle.putBoolean("is_call_outgoing", isToCall);
      bundle.putString("relative_qid_for_call", mRelativeQidForCall);
      bundle.putString("relative_qid_for_switch", mRelativeQidForSwitch);
      bundle.putString("relative_qid", qid);
      bundle.putString("relative_name", nickName);
      bundle.putInt("flags", mFlags);
      Intent intent = new Intent();
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtras(bundle);
      intent.setClass(this, QFamilyApp.getInstance().getClassOfVideoActivity());
      startActivity(intent);
    } else {
      // Only the caller stores a log here; the callee's log is stored by the other end paths.
      CallRingPlayer.resumeOtherMusic();
      if (isToCall) {
        insertCallRecordDetail();
      }
      ToastKit.showToast4Debug(ResourceManager.getString("refuse_msg"));
    }
    // Runs in both branches; after a success, toVideoActivity makes it skip the menu return and
    // the add-relative dialog.
    closeRequestArea();
  }

  /**
   * 接受来电
   */
  public void acceptCall(boolean isAudio) {
    // Stops the timeout and ringing, then sends 90 for audio or 4 for video with state "1"; the
    // screen stays until the reply reaches callResponse.
    stopCallTimer();
    mediaPause();
    vibratorStop();
    HashMap<String, Object> sendingData = new HashMap<String, Object>();
    sendingData.put("relative_qid", getQid());
    sendingData.put("state", String.valueOf(1));
    ServerOfQFamily.sendMessage(
        isAudio ? 90 : 4,
        sendingData);
  }

  /**
   * The peer hung up (message 6): state 0 is stored, the screen closes, and the subclass reports a
   * missed call.
   */
  public void callHangup() {
    CallRingPlayer.resumeOtherMusic();

    callRecordDetail.setState(0);
    insertCallRecordDetail();
    closeRequestArea();
    notifyMissedCall();
  }

  /**
   * 呼叫
   * 
   * @param bean
   */
  public void callOut(RelativeInfo bean) {
    Log.v("CallController", "---userId---" + bean.getRelativeQid());
    if (bean != null) {
      AppRunningInfo.setRelativeInfo(bean);
    }
    mRelativeQid = bean.getRelativeQid();
    mRelativeName = bean.getRelativeName();
    // A null name becomes "" so the record and the dialogs never receive null.
    if (mRelativeName == null) mRelativeName = "";
    callRecord.setRelativeName(mRelativeName);
    callRecord.setRelativeQid(mRelativeQid);
    callRecord.setFlags(bean.getFlags());
    callRecordDetail.setState(3);
    callRecordDetail.setStartCallTime(System.currentTimeMillis());
    // Calling one's own account makes no server request; it plays the "incall" prompt and closes
    // when that ends, or at once if play fails.
    if (mRelativeQid.trim().equals(AppRunningInfo.ACCOUNT_RELATIVE_QID)) {
      showRequestArea(mRelativeQid, true, mRelativeName,
          getString(ResourceManager.getString("waiting_connection")));
      if (!localMusicPlayer.play(ResourceManager.getRaw("incall"), mOnRingCompleteListener)) {
        closeRequestArea();
      }
    } else {
      // Sends 176 with the phone number; its reply triggers message 7 and then callUserValidate.
      // The timer covers the whole exchange.
      Map<String, Object> data = new HashMap<String, Object>();
      data.put("phone_number", ToolKit.getPhoneNumber(mRelativeQid));
      ServerOfQFamily.sendMessage(176,
          data);
      showRequestArea(mRelativeQid, true, mRelativeName,
          getString(ResourceManager.getString("waiting_connection")));
      startCallTimer();
    }
  }

  /**
   * 呼叫结束
   */
  public void hangup() {
    // Message 6 is sent to the current qid, which after validation may be the switched target.
    HashMap<String, Object> sendingData = new HashMap<String, Object>();
    sendingData.put("relative_qid", getQid());
    sendingData.put("relative_name", mRelativeName);
    ServerOfQFamily.sendMessage(6, sendingData);
  }

  /**
   * 拒绝来电或取消呼叫
   * 
   * @param isRequest
   *          是否是主动呼叫
   */
  public void refuseCall(final boolean isRequest) {
    // Stops the timeout, restores other audio and sets the end time before the direction-specific
    // steps.
    hasRefusedCall = true;
    CallRingPlayer.resumeOtherMusic();
    callRecordDetail.setEndCallTime(System.currentTimeMillis());
    stopCallTimer();
    if (isRequest) {
      CallRingPlayer.release();
      callRecordDetail.setState(5);
      // hasRefusedCall is always true at this point, so only validateType decides whether hangup
      // is sent.
      if (validateType == 0 && hasRefusedCall) {
        hangup();
      }
    }
    // Refusing an incoming call sends message 4 with state "0"; acceptCall sends the same message
    // with state "1".
    if (!isRequest) {
      vibratorStop();
      mediaPause();
      callRecordDetail.setState(4);
      HashMap<String, Object> sendingData = new HashMap<String, Object>();
      sendingData.put("relative_qid", getQid());
      sendingData.put("relative_name", mRelativeName);
      sendingData.put("state", String.valueOf(0));
      ServerOfQFamily.sendMessage(4, sendingData);
    }
    // After a rejected validation the log already exists, so no second insert is tried.
    if (!isValidate_fail) {
      insertCallRecordDetail();
    }
    closeRequestArea();
  }

  /*
   * 来电界面显示
   */
  public void incallShow(ServerMessage query) {
    // answer_type and answer_time must be numeric strings, or the parse calls throw
    // NumberFormatException.
    if (query != null) {
      Map<String, Object> data = query.getData();
      String name = (String) data.get("relative_nickname");
      String relativeQid = (String) data.get("relative_qid");
      String relativeQidForDisplay = (String) data.get("relative_qid_for_display");
      String numberAttribution = (String) data.get("number_attribution");
      // The shown number falls back to relative_qid when the data has no display qid.
      if (relativeQidForDisplay == null) {
        relativeQidForDisplay = relativeQid;
      }
      type = Integer.valueOf((String) data.get("answer_type"));
      mWaitingTime = Long.parseLong((String) data.get("answer_time")) * 1000;
      setCallInfo(relativeQid, (String) data.get("relative_name"));
      startCallTimer();
      vibratorStart();
      mediaStart();

      showRequestArea(relativeQidForDisplay, false, name, numberAttribution);
      callRecord.setRelativeName(name);
      // Incoming calls store the display qid, while callOut stores mRelativeQid.
      callRecord.setRelativeQid(relativeQidForDisplay);
      Integer flags = (Integer) data.get("flags");
      // A missing flags entry is stored as 0.
      callRecord.setFlags(flags == null ? 0 : flags);
      callRecordDetail.setState(1);
      callRecordDetail.setStartCallTime(System.currentTimeMillis());
      // Kept for the timeout handler, which reads it to answer or to log a missed call.
      AppRunningInfo.setCallServerMessage(query);
    }
  }

  /**
   * A null name keeps the earlier one, while the qid is always replaced.
   */
  private void setCallInfo(String qid, String name) {
    mRelativeQid = qid;
    if (name != null) {
      mRelativeName = name;
    }
  }

  String getQid() {
    return mRelativeQid;
  }

  /**
   * 震动
   */
  private void vibratorStart() {
    // TV terminals skip vibration; vibratorStop checks the same condition.
    if (!ConfigOfApplication.isTv()) {
      localMusicPlayer.startVibrator();
    }
  }

  /**
   * 关闭震动
   */
  public void vibratorStop() {
    if (!ConfigOfApplication.isTv()) {
      localMusicPlayer.pauseVibrator();
    }
  }

  /**
   * 开始来电铃声
   */
  private void mediaStart() {
    localMusicPlayer.play(ResourceManager.getRaw("music"), null, true);
  }

  /**
   * 停止来电铃声
   */
  public void mediaPause() {
    localMusicPlayer.pause();
  }

  /**
   * 开始呼叫提示音
   */
  private void callSoundStart() {
    localMusicPlayer.play(ResourceManager.getRaw("call"), null);
  }

  /**
   * 停止呼叫提示音
   */
  private void callSoundPause() {
    localMusicPlayer.pause();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Terminal type 1 closes the call screen when it leaves the foreground; other terminals post a
    // "calling" notification unless the screen is finishing, and onResume removes it.
    if (ConfigOfApplication.getTerminalType() == 1) {
      finish();
    } else if (!isFinishing()){
      Resources res = getResources();
      ToolKit.addNotification(QFamilyApp.getInstance().getClassOfCallActivity(),
          res.getString(ResourceManager.getString("app_name")),
          res.getString(ResourceManager.getString("calling")), null);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    ToolKit.cancelNotification();
  }

  @Override
  protected void onDestroy() {
    // A newer call screen may already be up; its reference and ring are left to it.
    boolean isLatest = instanceOfCallActivity == this;
    if (isLatest) {
      instanceOfCallActivity = null;
    }
    // The end-of-call steps and the update check run only when the call did not move on to the
    // video screen; the version request is made only for incoming calls when no update dialog has
    // been shown.
    if (!toVideoActivity) {
      QFamilyApp.getInstance().callChanged(false);
      UiKit.checkUpdate();
      if (!isToCall && !StandardDialogActivity.hasShowUpdate) {
        BackgroundService.getService().getInfoOfVersion();
      }
    }
    stopCallTimer();
    // Only the latest screen stops the player, so an older screen being destroyed does not stop a
    // newer call's ring.
    if (isLatest) {
      callSoundPause();
      CallRingPlayer.release();
    }
    super.onDestroy();
  }

  /**
   * Releases the latest screen through releaseDirectly and forgets it, so onDestroy no longer sees
   * it as the latest.
   */
  public static void releaseCall() {
    if (instanceOfCallActivity != null) {
      instanceOfCallActivity.releaseDirectly();
      instanceOfCallActivity = null;
    }
  }

  @Override
  protected int getTitleId() {
    return 0; // 来电页面不要标题图
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean back;
    // The first press of Back acts like the hangup button; repeated key events go to the default
    // handling.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
      refuseCall(isToCall);
      back = true;
    } else {
      back = super.onKeyDown(keyCode, event);
    }
    return back;
  }

  /**
   * Common end path: it stops the timer, vibration and player, and releases the unlock taken in
   * init. Unless the call goes to video, it may reopen the main menu and then either finishes or
   * offers to add the peer.
   */
  public void closeRequestArea() {
    stopCallTimer();
    vibratorStop();
    CallRingPlayer.release();
    SystemKit.release();
    if (!toVideoActivity) {
      List<HashMap<String, Object>> child = AppRunningInfo.menuInfo;// 从后台获取主页工具条信息
      // The main menu is started, with the menu list when one exists, only when AppRunningInfo
      // asks to return to it.
      if(AppRunningInfo.getToTabHost()){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        if (child != null && !child.isEmpty()) {
          bundle.putSerializable("menu_info", (Serializable) child);
        }
        intent.putExtras(bundle);
        startActivity(intent.setClass(this, QFamilyApp.getInstance().getClassOfMenuMain()));
      }
    }
    // The add-relative dialog needs a valid peer, a call that was neither refused nor continued to
    // video, a number that is not ignored, and a call that was not a service call.
    if (isValidUser && !hasRefusedCall && !toVideoActivity 
        && !AddToRelativeBook.ignoreRelative(mRelativeQidForDisplay) && !isService) {
      if (ConfigOfApplication.isTv()) {
        AddToRelativeBook.showAddRelativeDialog(this, mRelativeQidForDisplay, mRelativeName, null,
            null);
      } else {
        // On phones the subclass shows the dialog and the screen finishes; on TV the dialog is
        // shown and the screen stays.
        showdialoginPhone(mRelativeQidForDisplay, mRelativeName);
        finish();
      }
    } else {
      Log.d("CallActivityAbstract", "finish() 3");
      finish();
    }
  }
  
  public abstract void showdialoginPhone(final String pqid, final String pName);

  /**
   * Called on an incoming timeout with answer_type 0 or 2 and when the peer hangs up.
   */
  protected abstract void notifyMissedCall();

  @Override
  public int[][] getListeningMessages() {
    return new int[][] { { 7, 0, 0 },
        { 4, 0, 0 },
        { 90, 0, 0 },
        { 6, 0, 0 },
        { 12, 0, 0 },
        { 176, 0, 0 }, };
  }

  @Override
  public void onMessageReceived(int msg, ServerMessage data) {
    switch (msg) {
    case 7:
      // The validation reply also decides whether the peer may be offered as a new relative when
      // the screen closes.
      isValidUser = AddToRelativeBook.isValidUser(data.getType());
      callUserValidate(data);
      break;
    case 4:
      callResponse(data, false, getQid(), mRelativeName);
      break;
    case 90:
      callResponse(data, true, getQid(), mRelativeName);
      break;
    case 6:
      callHangup();
      break;
    case 12:
      ToastKit.showToast(data.getDesc());
      break;
    // The 176 reply carries the resolved relative_qid, which is passed on in message 7 to start
    // validation.
    case 176:
      Map<String, Object> requestData = new HashMap<String, Object>();
      requestData.put("relative_qid", data.getData().get("relative_qid"));
      requestData.put("relative_name", mRelativeName);
      ServerOfQFamily.sendMessage(7, requestData);
      break;

    default:
      break;
    }
  }
}
