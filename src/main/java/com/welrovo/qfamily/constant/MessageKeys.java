/*
 * Names the string keys under which message fields are stored and read, plus a few int values and
 * bit flags that belong with some of those keys. As interface fields, all of them are implicitly
 * public, static and final. Because they are constant expressions, they are copied into every
 * class that uses them, so a changed value takes effect only after those classes are recompiled. A
 * lookup by key compares the string literal exactly and case-sensitively, so the literal, not the
 * constant name, is what must stay stable.
 */
package com.welrovo.qfamily.constant;

public interface MessageKeys {
    public static final String METHOD = "method";
    public static final String STATE = "state";
    public static final String CALL_TYPE = "call_type";
    public static final String USER_CDKEY_DEADLINE_DATE = "user_cdkey_deadline_date";
    public static final String USER_CDKEY_DEADLINE_DATE_COUNT = "user_cdkey_deadline_date_count";
    public static final String OPERATION_CODE = "operation_code";
    public static final String CALL_TIME = "call_time";
    public static final String ROLE_NAME = "role_name";
    public static final String CALL_TRANSFERING = "call_transferring";
    public static final String CDKEY_RENEWALS_PRICE = "cdkey_renewals_price";
    public static final String CDKEY_RENEWALS_DISCOUNT = "cdkey_renewals_discount";

    public static final String RELATIVE_NAME_INITIALS = "initials";
    public static final String RELATIVE_NAME_LETTERS = "letters";
    /**
     * LIST_OF, ARRAY_OF and HASHMAP_OF are prefixes, not whole keys. For example, LIST_OF followed
     * by "contact_info" gives "list_of_contact_info", the same text as LIST_OF_CONTACT_INFO, so a
     * key built from a prefix and a spelled-out key can name the same entry.
     */
    public static final String LIST_OF = "list_of_";
    public static final String ARRAY_OF = "array_of_";
    public static final String MENU_INFO = "menu_info";
    public static final String MENU_ITEM_SUB = "menu_item_sub";
    public static final String MENU_ITEM_ICON = "icon";
    public static final String MENU_ITEM_ACTIVITY = "interface_name";
    public static final String RELATIVE_NAME_FIRST_LETTER = "first_letter";
    public static final String RELATIVE_MATCH = "relative_match";
    public static final String RELATIVE_ID = "relative_id";
    public static final String RELATIVE_ID_FOR_SEND = "relative_id_for_send";
    public static final String RELATIVE_ID_FOR_RECEIVE = "relative_id_for_receive";
    public static final String RELATIVE_CHANGE_TYPE = "change_type";
    /**
     * Unlike the strings around them, the three RELATIVE_CHANGE_TYPE_ constants are ints, 1 to 3;
     * none is 0, so a zero read in their place matches none of them.
     */
    public static final int RELATIVE_CHANGE_TYPE_ADDED = 1;
    public static final int RELATIVE_CHANGE_TYPE_DELETED = 2;
    public static final int RELATIVE_CHANGE_TYPE_MODIFIED = 3;
    public static final String CREATE_TIME = "created_time";
    public static final String RELATIVE_TYPE = "relative_type";
    public static final String RELATIVE_QID = "relative_qid";
    public static final String USER_LAST_REGISTER_DATE = "user_last_register_date";
    public static final String APP_VERSION_CODE = "app_version_code";
    public static final String APP_VERSION_NAME = "app_version_name";
    public static final String APP_FOREGROUND = "app_foreground";
    public static final String APP_IS_IDLE = "app_is_idle";
    public static final String ETHER_MAC_ADDRESS = "mac_ethernet";
    public static final String WIFI_MAC_ADDRESS = "mac_wifi";
    public static final String WIFI_IP = "wifi_ip";

    /**
     * Several literals differ from their constant names, such as "idel_time_out" here,
     * "swich_type" for SWITCH_TYPE, "user_user_cdkey_date" for USER_USE_CDKEY_DATE and
     * "upoad_speed" for UPLOAD_SPEED. The literal is the key, so code should use the constant
     * rather than retype the name.
     */
    public static final String IDEL_TIME_OUT = "idel_time_out";
    public static final String TIME_STAMP = "time_stamp";
    public static final String REMOTE_ID_FOR_VIDEO = "remote_id_for_video";
    public static final String REMOTE_ID_FOR_AUDIO = "remote_id_for_audio";
    public static final String ORIGINAL_REMOTE_ID_FOR_VIDEO = "original_remote_id_for_video";

    public static final String SERVICE_PROVIDER_NAME = "service_provider_name";
    /**
     * The literals for the SEX, WORK_BEGIN_TIME and WORK_END_TIME keys use "privider", not the
     * "provider" of the keys around them; only the exact literal matches.
     */
    public static final String SERVICE_PROVIDER_SEX = "service_privider_sex";
    public static final String SERVICE_PROVIDER_WORK_BEGIN_TIME = "service_privider_work_begin_time";
    public static final String SERVICE_PROVIDER_WORK_END_TIME = "service_privider_work_end_time";
    public static final String SERVICE_PROVIDER_WORKPLACE = "service_provider_workplace";
    public static final String SERVICE_PROVIDER_ONLINE_STATE = "service_provider_online_state";
    public static final String SERVICE_PROVIDER_LOCATION = "service_provider_location";
    public static final String CONNECTION_TYPE = "connection_type";
    public static final String SWITCH_TYPE = "swich_type";

    public static final String USER_USE_CDKEY_DATE = "user_user_cdkey_date";

    public static final String HEART_BEAT_RATE = "heart_beat_rate";
    public static final String VIDEO_QUALITY = "video_quality";
    public static final String VIDEO_QUALITY_NAME = "video_quality_name";
    public static final String VIDEO_QUALITY_ID = "video_quality_id";
    public static final String VIDEO_BITRATE = "bit_rate";
    public static final String FRAME_RATE = "frame_rate";
    public static final String VIDEO_RECORD_DURATION = "video_record_duration";
    public static final String VIDEO_RECORD_FILESIZE = "video_record_filesize";
    public static final String VIDEO_RECORD_NAME = "video_record_name";
    public static final String VIDEO_RECORD_TIMESTAMP_SHOW = "timestamp_show";
    public static final String SIM_COUNT = "sim_count";
    public static final String SIM_SERIAL_NUMBER = "sim_serial_number";
    public static final String SUBSCRIBER_ID = "subscriber_id";
    public static final String INTIMATE_RELATIONSHIP_FLAG = "intimate_relationship_flag";
    /**
     * HASHMAP_OF_DATA holds the same text as HASHMAP_OF, declared a few lines below, followed by
     * "data".
     */
    public static final String HASHMAP_OF_DATA = "hashmap_of_data";

    public static final String MENU_ITEM_NAME = "name";
    public static final String HASHMAP_OF = "hashmap_of_";
    public static final String VERSION_DESC = "version_desc";
    public static final String DOWNLOAD_URL = "download_url";
    public static final String UPDATE_MODE = "update_mode";
    public static final String LIST_OF_CONTACT_INFO = "list_of_contact_info";
    public static final String LIST_OF_CONTACT_PHONE = "list_of_contact_phone";
    public static final String LIST_OF_RELATIVE_QID = "list_of_relative_qid";
    public static final String LIST_OF_OPERATION = "list_of_operation";
    public static final String COMMUNITY_NAME = "community_name";
    public static final String COMMUNITY_ID = "community_id";
    public static final String OS_NAME = "os_name";
    public static final String OS_VERSION = "os_version";
    public static final String BOX_NAME = "box_name";
    public static final String NUMBER_ATTRIBUTION = "number_attribution";
    public static final String LOCAL_IP_ADDRESS = "local_ip_address";
    public static final String SERVER_NO = "server_no";
    public static final String SERVER_IP = "server_ip";
    public static final String DEVICE_ID = "device_id";
    public static final String SERIAL_NO = "serial_no";
    public static final String SERVER_PORT = "server_port";
    public static final String TERMINAL_TYPE = "terminal_type";
    public static final String TERMINAL_MODEL = "terminal_model";
    public static final String SCREEN_WIDTH = "screen_width";
    public static final String SCREEN_HEIGHT = "screen_height";
    public static final String RELATIVE_BOX = "relative_box";
    public static final String IS_RELATIVE_ADDED = "is_added";
    public static final String RELATIVE_BOOK = "relative_book";
    public static final String RING_URL = "ring_url";
    public static final String BINDING_BOX_TYPE = "binding_box_type";
    public static final String VERIFY_CODE_TYPE = "verify_code_type";
    public static final String VERIFY_CODE = "verify_code";
    public static final String USER_CDKEY = "user_cdkey";
    public static final String PREVIOUS_RELATIVE_QID = "previous_relative_qid";
    public static final String LIST_OF_BINDING_RELATIVE = "list_of_binding_relative";
    public static final String RELATIVE_QID_FOR_DISPLAY = "relative_qid_for_display";
    public static final String DESC = "desc";
    public static final String COMMUNITY_ROLE_NAME = "community_role_name";
    public static final String COMMUNITY_DEPARTMENT = "community_department";
    public static final String COMMUNITY_SERVICE = "community_service";
    public static final String SERVICE_TYPE_NAME = "service_type_name";
    public static final String SERVICE_ID = "service_id";
    public static final String LIST_OF_SERVICE_TYPE = "list_of_service_type";
    public static final String LIST_OF_SERVICE_INFO = "list_of_service_info";
    public static final String SERVICE_NAME = "service_name";
    public static final String SERVICE_PROVIDE_BEGIN_TIME = "service_provide_begin_time";
    public static final String SERVICE_PROVIDE_END_TIME = "service_provide_end_time";
    public static final String SERVICE_PROVIDE_LEFT_DAYS = "service_provide_left_days";
    public static final String TYPE = "type";
    public static final String DOCTOR_LEVEL = "doctor_level";
    public static final String DOCTOR_DEPARTMENT = "doctor_department";
    public static final String DOCTOR_OPERATION_SCOPE = "doctor_operation_scope";
    public static final String DOCTOR_SUCCESS_CASE = "doctor_success_case";
    /**
     * The literal is "special_name", so the constant name does not give the key.
     */
    public static final String PERSONAL_NAME = "special_name";
    public static final String GUARDIAN_QID = "guardian_qid";
    public static final String ERROR_LOG = "error_log";
    public static final String LIST_OF_CANDIDATE = "list_of_candidate";
    public static final String LIST_OF_GUARDIAN = "list_of_guardian";
    public static final String GUARDIAN_MATCH = "guardian_match";
    public static final String SPEAK_FLAG = "speak_flag";
    public static final String FLAGS = "flags";
    /**
     * These four video and audio flags are single bits (0x2, 0x4, 0x8, 0x10), and so are the
     * FLAG_IS_ flags below (0x2 up to 0x80). The two sets overlap: OPEN_VIDEO and IS_DOCTOR are
     * both 0x4, CLOSE_VIDEO and IS_CONTACT are both 0x2, CLOSE_AUDIO and IS_CS_CLERK are both 0x8,
     * and OPEN_AUDIO and IS_GUARDIAN are both 0x10. A flags value can therefore be decoded against
     * only one set, and neither set uses bit 0x1.
     */
    public static final int FLAG_OPEN_VIDEO = 0x00000004;
    public static final int FLAG_CLOSE_VIDEO = 0x00000002;
    public static final int FLAG_OPEN_AUDIO = 0x00000010;
    public static final int FLAG_CLOSE_AUDIO = 0x00000008;
    /**
     * FLAG_IS_ bits combine with OR and are tested with AND. A contact also marked as intimacy is
     * 0x02 | 0x80 = 0x82; then 0x82 & FLAG_IS_INTIMACY is nonzero, while 0x82 & FLAG_IS_GROUP is
     * 0.
     */
    public static final int FLAG_IS_DOCTOR = 0x00000004;
    public static final int FLAG_IS_CONTACT = 0x00000002;
    public static final int FLAG_IS_CS_CLERK = 0x00000008;
    public static final int FLAG_IS_GUARDIAN = 0x00000010;
    public static final int FLAG_IS_GROUP = 0x00000020;
    public static final int FLAG_IS_ADDED = 0x00000040;
    public static final int FLAG_IS_INTIMACY = 0x00000080;
    /**
     * These two values are key names, "data_splitor" and "value_splitor", not the separator text
     * itself.
     */
    public static final String DATA_SPLITOR = "data_splitor";
    public static final String VALUE_SPLITOR = "value_splitor";
    public static final String ROOM_ID = "room_id";
    public static final String LIST_OF_VIDEO_PARAM_SET = "list_of_video_param_set";
    public static final String RELATIVE_ID_OF_ENLARGE = "relative_id_of_enlarge";
    public static final String LIST_OF_SCREEN_LAYOUT = "list_of_screen_layout";
    public static final String ANSWER_TIME = "answer_time";
    public static final String ANSWER_TYPE = "answer_type";
    public static final String RELATIVE_NAME = "relative_name";
    public static final String EVALUATE_ID = "evaluate_id";
    public static final String EVALUATE = "evaluate";
    public static final String AVATAR_LAST_MODIFIED_TIME = "avatar_last_modified_time";
    public static final String GUARDIAN_SERVICE_FLAG = "guardian_service_flag";
    public static final String SERVICE_TIME = "service_time";
    /**
     * "start_timeStamp" and "end_timeStamp" contain an upper-case S, unlike most literals here;
     * since keys are compared case-sensitively, "start_timestamp" would not match.
     */
    public static final String START_TIMESTAMP = "start_timeStamp";
    public static final String END_TIMESTAMP = "end_timeStamp";
    public static final String PHONE_NUMBER = "phone_number";
    public static final String MEETING_SPONSOR_ID = "meeting_sponsor_id";
    public static final String MEETING_TOKEN = "meeting_token";
    public static final String WIFI_SSID = "wifi_ssid";
    public static final String LIST_OF_MISSED_CALLS = "list_of_missed_calls";
    public static final String ADV_VERSION_ID = "adv_version_id";
    public static final String RELATIVE_NICKNAME = "relative_nickname";
    public static final String RELATIVE_RELATTIONSHIP_NAME = "relationship_name";
    public static final String TABLE_ID = "table_id";
    public static final String ALPAY_ORDER_URL = "alpay_order_url";
    public static final String USER_RENEWALS_ORDERNO = "user_renewals_orderno";
    public static final String USER_RENEWALS_ORDER_NAME = "user_renewals_order_name";
    public static final String USER_RENEWALS_PAY_MONEY = "user_renewals_pay_money";
    public static final String USER_RENEWALS_MONTHS = "user_renewals_months";
    public static final String FILE_SIZE = "file_size";
    public static final String DOWNLOAD_SPEED = "download_speed";
    public static final String UPLOAD_SPEED = "upoad_speed";
    public static final String PROBE_ONLINE_TYPE = "probe_online_type";
    /**
     * TYPE_ZERO to TYPE_THREE are the strings "0" to "3", not ints. Comparing one with an int such
     * as SERVICE_TYPE_NURSE needs a conversion first, and TYPE_ZERO is declared apart from the
     * other three.
     */
    public static final String TYPE_ZERO = "0";
    public static final String SERVICE_CONTENT = "service_content";
    public static final String TYPE_ONE = "1";
    public static final String TYPE_TWO = "2";
    public static final String TYPE_THREE = "3";
    /**
     * The SERVICE_TYPE_ ints are declared out of numeric order: NURSE 0, FAMILY 1, LAWYER 2, EAT 3
     * and MARKET 4, while MORE is -1, outside that 0 to 4 run.
     */
    public static final int SERVICE_TYPE_FAMILY = 1;
    public static final int SERVICE_TYPE_NURSE = 0;
    public static final int SERVICE_TYPE_EAT = 3;
    public static final int SERVICE_TYPE_LAWYER = 2;
    public static final int SERVICE_TYPE_MARKET = 4;
    public static final int SERVICE_TYPE_MORE = -1;
    public static final String LIST_OF_MEETING_MATE = "list_of_meeting_mate";
    public static final String SERVER_MIX_VIDEO_TYPE = "server_mix_video_type";
    public static final String SEAT_ID = "seat_id";
    public static final String MONITOR_NAME = "monitor_name";

    public static final String SERVICE_COMPANY_NAME = "service_company_name";
    public static final String SERVICE_COMPANY_SHENG = "service_company_sheng";
    public static final String SERVICE_COMPANY_DIQU = "service_company_diqu";

    /**
     * The keys ending in _FLAG here are string keys, not bit values like the FLAG_IS_ ints above.
     */
    public static final String SERVICE_PERSONAL_FLAG = "service_personal_flag";
    public static final String SERVICE_BUY_FLAG = "service_buy_flag";
    public static final String COMMON_SERVICE_FLAG = "common_service_flag";
    public static final String SERVICE_CHARGE_PER_MONTH = "service_charge_per_month";
    public static final String SERVER_INVITE_FLAG = "server_invite_flag";
    public static final String EXECUTE_TYPE = "execute_type";

    /**
     * A new key must not reuse an existing literal; short ones such as "name", "type", "desc" and
     * "icon" are already taken.
     */
    public static final String GROUP_NAME = "group_name";
    public static final String GUARDIAN_SERVICE_EVALUATE = "guardian_service_evaluate";
    public static final String LIST_OF_ADD_RELATIVE = "list_of_add_relative";
    public static final String RELATIVE_BOOK_VERSION = "relative_book_version";
    public static final String REMOTE_RELATIVE_QID = "remote_relative_qid";
    public static final String SERVICE_TYPE = "service_type";
    public static final String TRANSCRIBE_VIDEO_TYPE = "transcribe_video_type";
    public static final String VIDEO_PRESET = "video_preset";
}
