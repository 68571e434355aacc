/*
 * Defines shared string keys, fixed identifiers and numeric limits in one interface, so every
 * field is implicitly public, static and final. It holds no state and runs no code, and as
 * compile-time constants the values are inlined into each class that uses them.
 */
package com.welrovo.qfamily.constant;

public interface SystemConstants {
	public static final String QFAMILY = "QFamily";
	/**
	 * The three indexes are 0, 1 and 2 in order, so an array addressed by them needs at least
	 * three slots.
	 */
	public static final int MESSAGE_NUMBER_INDEX = 0;
	public static final int MESSAGE_SUCCESS_INDEX = 1;
	public static final int MESSAGE_FAILED_INDEX = 2;
	/**
	 * BACKGROUND_SERVICE_ID and NOTIFICATION_ID are different integers, so they do not collide if
	 * both are used in the same id space.
	 */
	public static final int BACKGROUND_SERVICE_ID = 20140425;
	public static final int MAX_OUTPUT_DATA_LEN = 100;
	/**
	 * The string values in this file are pairwise distinct, so none can overwrite another when two
	 * are used as keys in the same key-value store.
	 */
	public static final String REMOTE_RELATIVE_QID = "relative_qid";
	public static final String REMOTE_RELATIVE_NAME = "relative_name";
	public static final String RELATIVE_QID_FOR_CALL = "relative_qid_for_call";//被呼叫方QID，若来自服务端要求呼叫
	public static final String RELATIVE_QID_FOR_SWITCH = "relative_qid_for_switch";//被呼叫方QID，若来自服务端要求开启摄像头
	public static final String RELATIVE_MATCH = "relative_match";
	public static final String AUDIO_CALL_FLAG = "audio_call";
	public static final String AUDIO_RESPONSE_FLAG = "response_call";
	public static final String VIDEO_CALL_DATA = "video_data";
	public static final String CALL_OUTGOING_DATA = "call_outgoing_data";
	public static final String CALL_INCOMING_DATA = "call_incoming_data";
	public static final String VIDEO_CALL_METHOD = "method";
	public static final String MOBILE_PHONE_NUMBER = "phone_number";
	
	public static final String JUST_ACTIVATED = "just_activated";
	public static final int NOTIFICATION_ID = 20140828;
	public static final String QID_OF_CS_CLERK = "10096";//客服QID
	public static final String QID_OF_IS_SYSTEM = "*";
	
	public static final String CALL_RECORD_ID = "call_cecord_id";
	/**
	 * The answer modes are 0, 1 and 2, and USER_MOBILE_ANSWER_DEFAULT shares 0 with no other mode.
	 */
	public static final int USER_MOBILE_ANSWER_DEFAULT = 0;
	public static final int USER_MOBILE_ANSWER_AUTO = 1;
	public static final int USER_MOBILE_ANSWER_MANUAL = 2;
	
	public static final String RELATIVE_INITIALS_NUM = "initials_num";//联系人首字母出现次数
	public static final String RELATIVE_LETTERS_NUM = "letters_num";//首字母长度
	
	public static final String ACTIVITY_DIALOG_ID = "dialog_id";//activity传入的dialog_id
	public static final String HTML_URL = "html";
	public static final String HTML_TITLE = "title";
	public static final int HIDE_MESSAGE_DESC = 0; // 不显示未读消息数字
	public static final int SHOW_MESSAGE_DESC = 1; // 显示未读消息数字
	public static final String LIST_OF_CONTACT_NAME = "list_of_contact_name";
	public static final String LIST_OF_CONTACT_PHONE = "list_of_contact_phone";
	
	public static final String IS_CALL_OUTGOING = "is_call_outgoing";
	public static final String IS_AUDIO_OPEN = "is_audio_open";
	public static final String IS_VIDEO_OPEN = "is_video_open";
	public static final String IS_ENTER_ROOM = "is_enter_room";
	public static final String FLAGS = "flags";
	
	public static final String IS_ENABLED = "is_enabled";
	public static final String IS_CHECKED = "is_checked";
	
	//服务名称
		public static final String COMMUNITY_SERVICE="community_service";
		//网页服务名称
		public static final String DOCTOR_WEB_URL="doctor_web_url";

	/**
	 * The bitmap avatar size of 200 by 200 is larger than the 120 by 120 size, and both are
	 * square.
	 */
	public static final int MAX_LENGTH_OF_RELATIVE_NAME = 20;
	public static final int AVATAR_DP_WIDTH = 120;
	public static final int AVATAR_DP_HEIGHT = 120;
	public static final int AVATAR_DP_WIDTH_BITMAP = 200;
	public static final int AVATAR_DP_HEIGHT_BITMAP = 200;
}
