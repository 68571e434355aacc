/*
 * Defines the integer codes that label message kinds (the METHOD_ constants), the TYPE_ and STATE_
 * yes/no and status values, and the VALIDATE_ results of a call check, and holds no state or
 * behavior. Every METHOD_ value is distinct. The codes run from -1 to 176 with gaps and are not
 * declared in numeric order, so a new code must be checked against the whole list, not just its
 * neighbours. The other groups reuse small numbers such as 0 and 1 with different meanings, so a
 * value only means something together with the group it was taken from.
 */
package com.welrovo.qfamily.constant;

public class MessageHelper {
    /**
     * All codes are static final ints with constant values, so Java copies them into every class
     * that reads them; after a number changes, those classes must be recompiled or they keep the
     * old one.
     */
    public static final int METHOD_USER_LOGIN_SYSTEM_MOBILE = 0; // 请求登录服务器
    public static final int METHOD_USER_OUT_SYSTEM = 1; // 退出登录
    public static final int METHOD_CALL_REQUEST = 3; // 呼叫请求
    public static final int METHOD_CALL_RESPONSE = 4; // 应答
    public static final int METHOD_CALL_SWITCH_REQUEST = 5; // 切换语音到视频通话
    /**
     * Declared among the call codes 3 to 6 but valued 90, and distinct from the plain answer code
     * 4; where a code sits in this class says nothing about its value.
     */
    public static final int METHOD_CALL_AUDIO_RESPONSE = 90; // 语音通话应答消息
    public static final int METHOD_CALL_HANGUP = 6; // 挂断电话
    public static final int METHOD_CALL_END = 14; // 通话结束
    public static final int METHOD_CALL_USER_VALIDATE = 7; // 请求用户验证
    public static final int METHOD_USER_LOGIN_SYSTEM_DEVICDE = 8; // 设备登录
    /**
     * Device login has two codes, 8 and 21, and the second adds a version check; mobile login
     * above is 0.
     */
    public static final int METHOD_USER_LOGIN_SYSTEM_DEVICDE_AND_CHECK_VERSION = 21; // 设备登录并验证版本
    public static final int METHOD_USER_RIGISTER = 9; // 注册
    public static final int METHOD_CALL_LOGIN_SUCCESS = 27; // 登录验证成功
    public static final int METHOD_CALL_LOGIN_TIMEOUT = 28; // 登录验证超时

    /**
     * Switching a voice call to video spans four codes that are not adjacent: 5 request, 15
     * response, 16 final confirmation and 17 final response.
     */
    public static final int METHOD_CALL_SWITCH_DETERMINE_REQUEST = 16; // 切换语音到视频通话最终确认消息
    public static final int METHOD_CALL_SWITCH_DETERMINE_RESPONSE = 17; // 切换语音到视频通话最终回应消息
    public static final int METHOD_RELATIVE_ADD = 12; // 增加关系人
    public static final int METHOD_RELATIVE_DEL = 13; // 删除关系人
    public static final int METHOD_RELATIVE_EDIT = 56; // 修改关系人
    public static final int METHOD_CALL_SWITCH_RESPONSE = 15; // 切换语音到视频通话回应消息

    public static final int METHOD_RELATIVE_VALIDATE_PHONE = 64; // 验证电话是否可用
    public static final int METHOD_USER_LIST_CANDIDATE = 75; // 获取候选人列表
    public static final int METHOD_USER_LIST_GUARDIAN = 74; // 获取被监护人列表
    public static final int METHOD_USER_ADD_GUARDIAN = 72; // 用户添加被监护人

    /**
     * These two share the same trailing comment text, yet they are separate codes, 77 and 76, told
     * apart only by their names.
     */
    public static final int METHOD_REQUEST_OF_CHANGE_VIDEO_PARAM_FROM_REMOTE = 77; // 请求视频摄像头参数
    public static final int METHOD_REQUEST_OF_CHANGE_REMOTE_VIDEO_PARAM = 76; // 请求视频摄像头参数
    public static final int METHOD_USER_CALL_SWITCH_CAMERA = 48; // 视频摄像头切换
    public static final int METHOD_USER_CALL_SHUTDOWNVIDEO = 46; // 视频切换为语音通话
    public static final int METHOD_USER_BUG_REPORT = 62; // 日志上传

    public static final int METHOD_USER_CALL_VIDEO_PARAM_LIST = 61; // 设置摄像头质量参数
    public static final int METHOD_USER_REGISTER_FORM_SENDMESSAGE = 67; // 注册
    public static final int METHOD_USER_FIRST_LOGIN = 68; // 第一次登录
    public static final int METHOD_USER_CALL_OPEN_BOTHVIDEO = 69; // 打开双方视频
    public static final int METHOD_USER_CALL_SHUTDOWN_BOTHVIDEO = 65; // 关闭双方视频
    public static final int METHOD_USER_DEL_GUARDIAN = 73; // 用户删除被监护人

    public static final int METHOD_USER_GET_COMMUNITY_SERVICE = 22; // 用户获取社区服务
    public static final int METHOD_USER_GET_USER_DATA = 23; // 用户获取密友数据
    public static final int METHOD_USER_BINDING_BOX = 24; // 用户绑定盒子
    public static final int METHOD_USER_MOBILE_INTERFACE = 25; // 获取手机登录界面
    public static final int METHOD_GET_CDKEY = 20; // 获取激活码
    public static final int METHOD_USER_INVITE_FRIENDS = 70; // 邀请好友
    public static final int METHOD_USER_CALL_BUSY = 63; // 占线消息
    /**
     * This is the only negative code; every other METHOD_ value lies between 0 and 176.
     */
    public static final int METHOD_MESSAGE_KEEP_ONLINE = -1;
    public static final int METHOD_CHECK_CONTACT_BOOK = 102; // 检查通讯录是否更改
    public static final int METHOD_CLIENT_CHECK_VERSION = 19; // 版本验证请求接口
    /**
     * There are two version-check codes, 19 and 170; they are different values and neither is an
     * alias of the other.
     */
    public static final int METHOD_NEW_CHECK_VERSION = 170; // 最新版本验证请求接口
    public static final int METHOD_AUTO_SWITCH_TO_TV_REQUEST = 135;

    public static final int METHOD_CALL_SWITCH_REQUEST_PC = 157;

    public static final int METHOD_USER_MODIFY_USERINFO = 88;
    public static final int METHOD_ELDER_EVALUATE_REQUEST = 91;
    public static final int METHOD_ELDER_EVALUATE_RESPONSE = 92;
    public static final int METHOD_USER_BINDING_BOX_REQUEST = 94;
    public static final int METHOD_USER_BINDING_BOX_RESPONSE = 95;
    public static final int METHOD_USER_BINDING_DEVICE_LIST = 96;
    public static final int METHOD_USER_BINDING_DEVICE_OPERATE = 97;
    public static final int METHOD_USER_BINDING_BOX_ONLINE_REQUEST = 99;
    public static final int METHOD_USER_BINDING_BOX_WAITING_VERIFY = 101;
    public static final int METHOD_UNBINDING_DEVICE_OPERATE = 105;
    public static final int METHOD_UNBINDING_DEVICE_SUCCESS = 106;
    public static final int METHOD_IMPORT_RELATIVES_TO_TV = 107;
    public static final int METHOD_IMPORT_RELATIVES_TO_TV_ONLINE_REQUEST = 108;
    public static final int METHOD_IMPORT_RELATIVES_TO_TV_REQUEST = 109;
    public static final int METHOD_IMPORT_RELATIVES_TO_TV_RESPONSE = 110;
    public static final int METHOD_IMPORT_RELATIVES_TO_TV_WAITING_TV_RESPONSE = 111;
    public static final int METHOD_TRANSCRIBE_APPLOCATION = 113;
    public static final int METHOD_TRANSCRIBE_SUCCESS = 114;
    public static final int METHOD_TRANSCRIBE_VIDEO_REQUEST_TO_OTHER = 115;
    public static final int METHOD_USER_AUTO_LOGIN = 119;
    /**
     * The multi-call codes form one run, 120 to 124, separate from the meeting codes 141 to 147
     * further down.
     */
    public static final int METHOD_MULTI_CALL_REQUEST = 120;
    public static final int METHOD_MULTI_CALL_JOIN_ROOM = 121;
    public static final int METHOD_MULTI_CALL_KICK_OFF_FROM_ROOM = 122;
    public static final int METHOD_MULTI_CALL_START_TALK = 123;
    public static final int METHOD_MULTI_CALL_END_TALK = 124;

    /**
     * TYPE_ values are 0 false, 1 true, 2 none, 3 for an expired activation code and 6 for one
     * about to expire; 4 and 5 are unused in this group, and 3 here is unrelated to the METHOD_
     * code 3.
     */
    public static final int TYPE_CDKEY_OUTTIME = 3; // 激活码过期
    public static final int TYPE_NONE = 2;
    public static final int TYPE_CDKEY_SOON_OUTTIME = 6; // 激活码即将过期

    public static final int TYPE_TRUE = 1;
    public static final int TYPE_FALSE = 0;

    /**
     * STATE_ uses 1 for success and 0 for failure, matching TYPE_TRUE and TYPE_FALSE. VALIDATE_OK
     * below is 0, so a zero means success in the VALIDATE_ group but failure in the STATE_ group.
     */
    public static final int STATE_SUCCESS = 1; // 成功
    public static final int STATE_FAIL = 0; // 失败
    /**
     * VALIDATE_ results cover 0 through 13 with no gap, though 3 and 4 are declared out of order.
     */
    public static final int VALIDATE_OK = 0;
    public static final int VALIDATE_OFFLINE = 1;
    public static final int VALIDATE_NO_ROOM = 2;
    public static final int VALIDATE_IN_CALL = 4;
    public static final int VALIDATE_BLACK_TABLE = 3;
    public static final int VALIDATE_USER_NOT_REGISTER = 5;
    public static final int VALIDATE_USER_NOT_RECHARGE = 6;
    public static final int VALIDATE_USER_NOT_ALLOWED = 7; // 不在呼叫的范围内
    public static final int VALIDATE_USER_NOT_ACTIVE = 8; // 对方未激活

    /**
     * By their comments, 9, 10 and 13 cover the caller's own account (not paid, not allowed, not
     * activated), alongside 6, 7 and 8 for the same conditions on the other side.
     */
    public static final int VALIDATE_USER_NOT_RECHARGE_SLEF = 9; // 本人未缴费
    public static final int VALIDATE_USER_NOT_ALLOWED_SELF = 10; // 本人不允许
    public static final int VALIDATE_BOX_IN_CALL = 11; // 盒子通话中
    public static final int VALIDATE_CALLER_WAS_DELETED = 12; // 主叫已被删除
    public static final int VALIDATE_MYSELF_NOT_ACTIVE = 13; // 本人未激活

    /**
     * 103 and 104 follow 102, which checks whether the contact book has changed, so the three
     * contact-book codes are consecutive values.
     */
    public static final int METHOD_RELATIVE_BOOK_CHANGED = 103;// 通讯录状态发生改变

    public static final int METHOD_RELATIVE_BOOK_REFRESH_OK = 104;
    public static final int METHOD_LOAD_COMPANY_ORGANIZATION = 125;
    public static final int METHOD_GUARDIAN_SERVICE_EVALUATE = 126;
    public static final int METHOD_GUARDIAN_SERVICE_FRIST_USE = 127;
    public static final int METHOD_OPEN_GUARDIAN_SERVICE = 128;
    public static final int METHOD_USER_RENEWALS_REQUEST = 131;
    public static final int METHOD_USER_CANCEL_RENEWALS_REQUEST = 132;
    public static final int METHOD_USER_RENEWALS_SUCCESS = 133;
    public static final int METHOD_USER_RENEWALS_GET_DETAILS = 134;
    public static final int METHOD_QUERY_FOR_IP_ADDRESS_REQUEST = 136;
    public static final int METHOD_QUERY_FOR_IP_ADDRESS_RESPONSE = 137;
    public static final int METHOD_SEND_IP_ADDRESS_TO_CONNECT = 138;
    public static final int METHOD_USER_RENEWALS_GET_DISCOUNT = 139;
    public static final int METHOD_USER_CONCACT_CHANGE_INTIMACY = 140;

    public static final int METHOD_MEETING_CALL_REQUEST = 141;
    public static final int METHOD_MEETING_CALL_JOIN_ROOM = 142;
    public static final int METHOD_MEETING_CALL_OPEN_ROOM = 143;
    public static final int METHOD_MEETING_CALL_RESPONSE = 144;
    public static final int METHOD_MEETING_CALL_SWITCH_REQUEST = 145;
    public static final int METHOD_MEETING_CALL_SWITCH_RESPONSE = 146;
    public static final int METHOD_MEETING_CALL_TV_ENTER_ROOM_OPERATE = 147;
    public static final int METHOD_CLEAR_LOCAL_DATABASE_REQUEST = 148;
    public static final int METHOD_NOTIFY_USER_MISSED_CALL = 150;
    public static final int METHOD_CHECK_USER_CAMERA_IS_WORKING = 151;
    public static final int METHOD_USER_DEFINE_COMPANY_SERVICE = 152;
    public static final int METHOD_USER_COMMON_COMPANY_SERVICE = 153;
    public static final int METHOD_USER_SET_COMMON_COMPANY_SERVICE = 154;
    public static final int METHOD_NOTICE_OF_VIDEO_AND_AUDIO_OPERATION = 155;

    /**
     * Several values, such as 149, 156, 162 and 171, have no code in this class, and 172 is
     * declared after 176; only the values matter, not the order they appear in.
     */
    public static final int METHOD_GET_COMPANY_SERVICE_TYPE = 158;
    public static final int METHOD_ADD_COMPANY_SERVICE = 159;
    public static final int METHOD_GET_ADDED_COMPMAY_SERVICE_BY_TYPE = 160;
    public static final int METHOD_GET_ALL_COMPMAY_SERVICE_BY_TYPE = 161;
    public static final int METHOD_GET_COMPMAY_SERVICE_DETAIL = 163;
    public static final int METHOD_BUY_COMPANY_SERVICE = 164;
    public static final int METHOD_GET_USER_PHONENUMBER = 165;
    public static final int METHOD_EXIT_LOGIN_SERVICE = 169;
    public static final int METHOD_ADD_USER_INFO_CONTACT = 174;
    public static final int METHOD_DELETE_USER_GROUP = 175;
    public static final int METHOD_VALIDATE_USER_ONLINE = 176;
    public static final int METHOD_GET_USER_LIST_CONTACT = 172;
}
