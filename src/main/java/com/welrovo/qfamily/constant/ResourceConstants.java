/*
 * Collects the names of app resources as string constants, grouped by the kind of resource each
 * one names: strings, dimensions, view ids, layouts, booleans, integers, drawables, raw files,
 * styles, colors and one array. The prefix of a constant (STRING_, DIMEN_, ID_, LAYOUT_, BOOL_,
 * INTEGER_, DRAWABLE_, RAW_, STYLE_, COLOR_, ARRAY_) marks that kind, though names such as
 * SURE_BTN, POPLAYOUT, BLIND_TV_WINDOW or AFTERPX carry none. Nothing here holds state or runs
 * code, and each value is a bare name, so whoever resolves it has to supply the resource kind. As
 * compile-time constants, the values are inlined into every class that uses them, so changing one
 * means rebuilding those classes.
 */
package com.welrovo.qfamily.constant;

/**
 * Because this is an interface, every field below is implicitly public, static and final, so the
 * differing modifier orders such as "public final static" change nothing. A class can also
 * implement it to use the names without the ResourceConstants prefix.
 */
public interface ResourceConstants {
	/**
	 * 字符串资源
	 */
	public static final String STRING_TIP = "tip";
	public static final String STRING_ENABLE_MOBILE_DATA = "enable_mobile_data";
	public static final String STRING_VERSION = "version";
	
	/**
	 * Unlike most string names here, these three values are camelCase, so any lookup has to use
	 * exactly these capitals.
	 */
	public static final String STRING_TCPTESTSERVER = "tcpTestServer";
	public static final String STRING_TCPRELEASESERVER = "tcpReleaseServer";
	public static final String STRING_TCPLOCALTESTSERVER = "tcpLocalTestServer";
	public static final String STRING_AGREEMENT = "agreement";
	public static final String STRING_APP_EXCEPTION = "app_exception";
	public static final String STRING_SEND_APP_EXCEPTION = "send_app_exception";
	/**
	 * A unit word and its "ago" form are separate names, as with "time_second" and
	 * "time_second_ago" or "time_hour" and "time_hour_ago". Each is therefore its own resource.
	 */
	public static final String STRING_TIME_SECOND = "time_second";
	public static final String STRING_TIME_SECOND_AGO = "time_second_ago";
	public static final String STRING_TIME_JUST = "time_just";
	public static final String STRING_TIME_TODAY = "time_today";
	public static final String STRING_TIME_HOUR_AGO = "time_hour_ago";
	public static final String STRING_TIME_MINUTE_AGO = "time_minute_ago";
	public static final String STRING_TIME_YESTERDAY = "time_yesterday";
	public static final String STRING_TIME_DAY_AGO = "time_day_ago";
	public static final String STRING_TIME_WEEK_AGO = "time_week_ago";
	public static final String STRING_TIME_MONTH_AGO = "time_month_ago";
	public static final String STRING_AGREE_IMPORT_RELATIVE = "agree_import_relative";
	public static final String STRING_CONFIRM_TO_ADD_TO_RELATIVE_BOOK = "confirm_to_add_to_relative_book";
	public static final String STRING_CANCEL = "cancel";
	public static final String STRING_OK = "ok";
	/**
	 * The field name and its value differ here. STRING_WAITING holds "waiting_connection", so a
	 * search for the resource has to use the value. Likewise, STRING_WAITING_CALL_SWITCH holds
	 * "waiting_callswitch", with "call" and "switch" joined.
	 */
	public static final String STRING_WAITING = "waiting_connection";
	public static final String STRING_WAITING_RECEIVE = "waiting_receive";
	public static final String STRING_WAITING_CALL_SWITCH = "waiting_callswitch";	
	public static final String STRING_POWER_RESTART = "power_restart";
	public static final String STRING_TIME_HOUR = "time_hour";
	public static final String STRING_TIME_MINUTE = "time_minute";
	public static final String STRING_REFUSE_MSG = "refuse_msg";
	public static final String STRING_NOT_RECHARGE_1 = "not_recharge_1";
	public static final String STRING_VIP_TO_OPEN = "vip_to_open";
	public static final String STRING_VIP_TO_OPEN_1 = "vip_to_open_1";
	public static final String STRING_GRADE_FOR_SEVICE = "grade_for_service";
	public static final String STRING_RESURE_GRADE = "resure_grade";
	public static final String STRING_APP_NAME = "app_name";
	public static final String STRING_DEFAULT_DATE_FORMAT = "default_date_format";
	public static final String STRING_DEFAULT_DATE_TIME_FORMAT = "default_date_time_format";
	public static final String STRING_DEFAULT_TIME_FORMAT = "default_time_format";
	public static final String STRING_MODIFY_RELATIVE_NAME = "modify_relative_name";
	public static final String STRING_SERVICE_MORE = "service_more";
	public static final String STRING_SERVICE_COMPANY_NAME = "service_company_name";
	/**
	 * These two values keep the "service_company_" stem, while the field names leave "COMPANY"
	 * out. A search has to use the values as written.
	 */
	public static final String STRING_SERVICE_SHENG = "service_company_sheng";
	public static final String STRING_SERVICE_DIQU = "service_company_diqu";
	/**
	 * The upload pair holds names that begin with "log_", so the resources sort under that stem
	 * rather than under "upload".
	 */
	public static final String STRING_UPLOAD_SUCCESS = "log_uploadsuccess";
	public static final String STRING_UPLOAD_ERROR = "log_uploaderror";
	public static final String STRING_GET_ACTIVATE_CODE = "get_activate_code";
	public static final String STRING_ACTIVATE= "activate";
	public static final String STRING_GET_ACTIVATE_CODE_BY_CALL = "get_activate_code_by_call";
	public static final String STRING_PLEASE_INPUT_ACTIVATE_CODE = "please_input_activate_code";
	public static final String STRING_GET_BY_CALL_TIP_1 = "get_by_call_tip_1";
	public static final String STRING_GET_BY_CALL_TIP_2 = "get_by_call_tip_2";
	public static final String STRING_CALL_BY_PHONE = "call_by_phone";
	public static final String STRING_SETTING_8 = "setting_8";
	
	/**
	 * The three version values join their words in different ways. "versionsize" and
	 * "versiontitle_download" run words together, while "version_updatemsg" has one underscore, so
	 * each has to be copied exactly.
	 */
	public static final String STRING_VERSIONSIZE = "versionsize";
	public static final String STRING_VERSION_UPDATEMSG = "version_updatemsg";
	public static final String STRING_VERSION_DOWNLOADING = "versiontitle_download";

	/**
	 * Every value in this group starts with "renew_" except STRING_RENEW's own "renew", even where
	 * the field name leaves RENEW out. For example, STRING_TOTAL_CONTENT holds
	 * "renew_total_content", and STRING_PAY_PTICE_CONTENT holds "renew_pay_price_content".
	 */
	public static final String STRING_TOTAL_CONTENT = "renew_total_content";
	public static final String STRING_RENEW_PRICE_CONTENT = "renew_price_content";
	public static final String STRING_PAY_PTICE_CONTENT = "renew_pay_price_content";
	public static final String STRING_RENEW_USABLE_DAYS_CONTENT = "renew_usable_days_content";
	public static final String STRING_DISCOUNT_CONTENT = "renew_discount_content";
	public static final String STRING_SUBTOTAL_CONTENT = "renew_subtotal_content";
	public static final String STRING_PAY_TYPE_ALIPAY = "renew_pay_type_alipay";
	public static final String STRING_PAY_TYPE_ALIPAY_CONTENT = "renew_pay_type_alipay_content";
	/**
	 * STRING_RENEW holds the same text, "renew", as ID_BT_RENEW. The two name different resources
	 * only because one is read as a string and the other as a view id.
	 */
	public static final String STRING_RENEW = "renew";
	public static final String STRING_PAY_ORDERS = "renew_pay_orders";
	public static final String STRING_PAY_ON = "renew_pay_on";
	public static final String STRING_PAY_SUCCESS = "renew_pay_success";
	public static final String STRING_PAY_FAIL = "renew_pay_fail";
	public static final String STRING_SUBMIT_ORDERS = "renew_submit_orders";

	/**
	 * The two grid popup menu dimensions share the "grid_popup_menu_" stem with the matching ID_,
	 * LAYOUT_ and STYLE_ names further down.
	 */
	public static final String DIMEN_GRID_POPUP_MENU_WIDTH="grid_popup_menu_width";
	public static final String DIMEN_GRID_POPUP_MENU_ITEM_WIDTH="grid_popup_menu_item_width";
	/**
	 * The value "ts_55" shares no word with the field name, so the field name alone does not lead
	 * to this dimension.
	 */
	public static final String DIMEN_CUSTOM_DIALOG_CONTENT_EDITVIEW_TEXTSIZE = "ts_55";
	
	/**
	 * DIMEN_IMAGE_HEIGHT holds "multi_video_image", which has no "height" in it. The value is what
	 * a lookup must match.
	 */
	public static final String DIMEN_IMAGE_HEIGHT="multi_video_image";
	
	/**
	 * 资源ID资源
	 */	
	public static final String ID_TIP_TV = "tip_tv";
	/**
	 * From here, the ID_ values name views. Some are camelCase, such as "callName" and
	 * "callStatusText", while others use underscores, and each has to match its id exactly,
	 * capitals included.
	 */
	public static final String ID_CALL_TYPE="call_type_text";
	public static final String ID_BT_SUBMIT_ORDER="submit_order";
	public static final String ID_BT_RENEW="renew";
	public static final String ID_PAY_TYPE="pay_type";
	public static final String ID_PAY_TYPE_CONTENT="pay_type_content";
	public static final String ID_PAY_TYPE_IMAGE="pay_type_image";
	public static final String ID_TITLE="title";
	public static final String ID_LOCAL_LAYOUT="local_layout";
	public static final String ID_VIDEO_ROOM_LAYOUT="video_room_layout";
	public static final String ID_CHRONOMETER="chronometer";
	public static final String ID_CALL_NAME="callName";
	public static final String ID_CALL_STATUS_TEXT="callStatusText";
	/**
	 * These two values read "bg_suface_view" and "relative_suface_view", and a lookup must use
	 * those forms. ID_SURFACE_LOCAL and ID_SURFACE_REMOTE below hold names beginning "surface_".
	 */
	public static final String ID_BG_SURFACE_VIEW="bg_suface_view";
	public static final String ID_RELATIVE_SURFACE_VIEW="relative_suface_view";
	public static final String ID_TERMINAL_TYPE = "terminal_type";
	
	public static final String ID_PHOTO = "photo";
	public static final String ID_TEXTVIEW = "textView";	
	
	public static final String ID_ICON = "icon";
	public static final String ID_ITEM_NAME = "item_name";
	public static final String ID_ITEM_QID = "item_qid";
	
	/**
	 * ID_CHECKBOX and ID_CHECK_BOX hold two different names, "checkBox" and "check_box", so they
	 * refer to two separate ids rather than one.
	 */
	public static final String ID_CHECKBOX = "checkBox";
	public static final String ID_CHECK_BOX = "check_box";
	public static final String ID_PROGRESS = "progressLayout";
	public static final String ID_PROGRESSBAR = "progressBar";
	public static final String ID_MESSAGE = "message";
	public static final String ID_REQUEST_PHOTO = "requestPhoto";
	public static final String ID_RESPONSE_BTN = "responseBtn";
	public static final String ID_REFUSE_BTN = "refuseBtn";
	public static final String ID_HUNGUPBTN = "hungupBtn";
	public static final String ID_FLOAT_ID = "float_id";
	public static final String ID_MULTI_IMAGES = "multi_images";	
	public static final String ID_FLOATING_MESSAGE_TEXT = "floating_message_text";	
	
	/**
	 * ID_RELATIVE_NAME holds the short "name", while ID_RELATIVE_NAME_2 holds "relative_name", so
	 * they are distinct ids. The string "relative_name" also appears in SystemConstants as
	 * REMOTE_RELATIVE_NAME.
	 */
	public static final String ID_RELATIVE_NAME = "name";
	public static final String ID_RELATIVE_NAME_2 = "relative_name";
	public static final String ID_RELATIVE_PHONE_NUMBER = "relative_phone_number";
	
	public static final String ID_H_SCROLL_VIEW = "h_scroll_view";
	public static final String ID_MULTI_VIEW_GRID_VIEW = "multi_video_grid_view";
	public static final String ID_QR_CODE = "qr_code";
	public static final String ID_PHONE_NUMBER_EDITTEXT = "phone_number_edittext";
	public static final String ID_ACTIVATE_CODE_EDITTEXT = "activate_code_edittext";
	public static final String ID_CODE_BTN = "code_button";
	public static final String ID_SURFACE_LOCAL = "surface_local";
	public static final String ID_SURFACE_REMOTE= "surface_remote";
	public static final String ID_ACCEPT_AUDIO_BUTTON = "accept_audio_button";
	public static final String ID_ACCEPT_VIDEO_BUTTON = "accept_video_button";
	
	public static final String ID_HANG_UP_BUTTON = "hangup_button";
	/**
	 * ID_SURE_BTN and SURE_BTN further down both hold "sure_btn", so either constant resolves to
	 * the same name.
	 */
	public static final String ID_SURE_BTN="sure_btn";
	public static final String ID_OK_BUTTON="ok_button";
	public static final String ID_ACTIVITY_TITLE="activity_title";
	
	/**
	 * In the numbered TV, BT and RB names, each value equals the lowercase field suffix. For
	 * example, ID_TV3 holds "tv3" and ID_RB2 holds "rb2".
	 */
	public static final String ID_TV1 ="tv1";
	public static final String ID_TV2 ="tv2";
	public static final String ID_TV3 ="tv3";
	public static final String ID_TV4 ="tv4";
	public static final String ID_TV5 ="tv5";
	
	public static final String ID_BT1 = "bt1";
	public static final String ID_BT2 = "bt2";
	public static final String ID_RB1 = "rb1";
	public static final String ID_RB2 = "rb2";
	public static final String ID_RB3 = "rb3";
	
	public static final String ID_RADIO_GROUP = "radiogroup";
	public static final String ID_BT_LAYOUT = "bt_layout";
	
	public static final String ID_GRID_POPUP_MENU_TITLE = "grid_popup_menu_title";
	public static final String ID_GRID_POPUP_MENU_VIEW = "grid_popup_menu_view";
	public static final String ID_GRID_POPUP_MENU_ITEM_IMAGE = "grid_popup_menu_item_image";
	public static final String ID_GRID_POPUP_MENU_ITEM_TEXT = "grid_popup_menu_item_text";
	
	
	/**
	 * 布局资源
	 */	
	public static final String LAYOUT_GUIDE_PAGE = "os_guide_page";
	/**
	 * Every layout value starts with "os_" except LAYOUT_ACTIVATE_ACTIVITY, which holds
	 * "new101login_layout". Like the drawable and raw names, the layout names use only lowercase
	 * letters, digits and underscores.
	 */
	public static final String LAYOUT_STARTUP_ACTIVITY = "os_startup_activity";
	
	public static final String LAYOUT_GUIDE_MANAGER_ACTIVITY = "os_guide_manager_activity";
	
	public static final String LAYOUT_VERSION_UPDATE_DIALOG = "os_version_update_dialog";
	public static final String LAYOUT_VERSION_DOWNLOAD_DIALOG = "os_version_download_dialog";
	
	public static final String LAYOUT_CALL_ACTIVITY = "os_call_activity";
	public static final String LAYOUT_CHAT_ROOM_VIDEO_ACTIVITY = "os_chat_room_video_activity";
	public static final String LAYOUT_MULTI_VIDEO_ACTIVITY_ITEM = "os_multi_video_activity_item";
	public static final String LAYOUT_FLOATING_MESSAGE_WINDOW = "os_floating_message_window";
	/**
	 * lAYOUT_FLOAT_LAYOUT and lAYOUT_ALERT_DIALOG_LAYOUT_BINDING_BOX begin with a lowercase l, so
	 * an exact-case search for "LAYOUT_" misses them.
	 */
	public static final String lAYOUT_FLOAT_LAYOUT = "os_float_layout";
	
	public static final String LAYOUT_RELATIVE_INFO_ACITIVITY = "os_relative_info_activity";	
	
	public static final String LAYOUT_RENEW_ACTIVITY = "os_renew_activity";	
	public static final String LAYOUT_RENEW_PAY_ORDER_ACTIVITY = "os_renew_pay_order_activity";	
	public static final String LAYOUT_RENEW_SUBMIT_ORDER_ACTIVITY = "os_renew_submit_order_activity";	
	public static final String LAYOUT_PAY_ORDER_ITEM = "os_renew_pay_order_item";
	
	
	public static final String LAYOUT_MORE_ABOUTUS_ACTIVITY = "os_more_aboutus_activity";
	public static final String LAYOUT_TOAST_DIALOG = "os_toast_dialog";
	public static final String LAYOUT_ALERTDIALOG_LAYOUT_DIY = "os_alert_dialog_layout_diy";
	public static final String LAYOUT_ALERTDIALOG_LAYOUT2_DIY = "os_alert_dialog_layout2_diy";
	public static final String LAYOUT_ALERTDIALOG_LAYOUT3_DIY = "os_alert_dialog_layout3_diy";
	
	public static final String LAYOUT_GRID_POPUP_MENU="os_grid_popup_menu";
	public static final String LAYOUT_ALERT_DIALOG_LAYOUT_GRADE_SERVICE="os_alert_dialog_layout_grade_service";
	public static final String LAYOUT_ALERT_DIALOG_LAYOUT_GUARDIAN_GRADE="os_alert_dialog_layout_guardian_grade";
	public static final String lAYOUT_ALERT_DIALOG_LAYOUT_BINDING_BOX="os_alert_dialog_layout_binding_box";
	public static final String LAYOUT_ALERT_DIALOG_LAYOUT_EDNABLE_MOBILE_DATA="os_alert_dialog_layout_enable_mobile_data";
	public static final String LAYOUT_GRID_POPUP_MENU_ITEM="os_grid_popup_menu_item";
	
	/**
	 * From here on, string, boolean, integer and drawable names are mixed together rather than
	 * grouped. The prefix tells a constant's kind, not its position in the file.
	 */
	public static final String STRING_NOACTIVITYMODEL = "noactivitymodel";
	public static final String STRING_VERSION_CODE = "version_code";
	public static final String STRING_VERSION_TEXT_FREE = "version_suffix_free";
	public static final String STRING_VERSION_TEXT_VIP = "version_suffix_vip";
	public static final String STRING_VERSION_SUFFIX_TEST = "version_suffix_test";
	public static final String STRING_LOGIN_TIMEOUT_AND_CHECK_NETWORK = "login_timeout_and_check_network";
	public static final String STRING_GUARDIAN_TIMEOUT = "guardian_timeout";
	public static final String STRING_GUARDIAN_FIRSTTIME_GRADE = "guardian_firsttime_grade";
	public static final String STRING_GUARDIAN_SEVENDAY = "guardian_sevenday";
	public static final String STRING_RELATIVE_INTIMACY = "relative_intimacy";
	public static final String STRING_SERVER = "login_server";
	/**
	 * BOOL_DEBUG, BOOL_RELEASE and BOOL_LOCAL_TEST hold "debug", "release" and "localtest", each
	 * of which names a boolean resource.
	 */
	public static final String BOOL_DEBUG = "debug";
	public static final String BOOL_RELEASE = "release";
	public static final String BOOL_LOCAL_TEST = "localtest";
	/**
	 * The INTEGER_ values mix camelCase ("tcpServerPort", "testNetport", "testNetportTest") with
	 * the underscored "toast_y_offset", so each has to be copied with its exact capitals.
	 */
	public static final String INTEGER_TCPSERVERPORT = "tcpServerPort";
	public static final String INTEGER_TESTNETPORT = "testNetport";
	public static final String INTEGER_TESTNETPORTTEST = "testNetportTest";
	public static final String INTEGER_TOAST_Y_OFFSET = "toast_y_offset";
	public static final String STRING_AUTOUPDATE = "autoupdate";
	public static final String STRING_NETOUTTIME = "netouttime";
	public static final String DRAWABLE_AVATAR_DEFAULT = "default_avatar";
	public static final String DRAWABLE_APP_BACKGROUND = "app_background";
	/**
	 * DRAWABLE_GRIDVIEW_SELECTOR holds "my_item_back", which shares no word with its field name.
	 */
	public static final String DRAWABLE_GRIDVIEW_SELECTOR = "my_item_back";
	public static final String DRAWABLE_SELECTOR_CHECKBOX2 = "selector_checkbox2";
	
	public static final String DRAWABLE_AVATAR_SERVICE = "avatar_service";
	public static final String DRAWABLE_AVATAR_SERVICE_MORE = "avatar_service_more";
	public static final String DRAWABLE_AVATAR_CONTACT = "avatar_contact";
	public static final String DRAWABLE_BORDER_BACKGROUND = "os_border_background";
	/**
	 * SHORT_TIME_BUTTON and Long_TIME_BUTTON carry no kind prefix. Their values, "short_time" and
	 * "long_time", are all the code fixes about them.
	 */
	public static final String SHORT_TIME_BUTTON = "short_time";
	public static final String Long_TIME_BUTTON = "long_time";
	public static final String STRING_NETWORK_DISCONNECTED = "network_disconnected";
	public static final String DISSCONNECT_BTN = "disconnect_btn";
	public static final String DRAWABLE_MISSED_CALL_IN = "call_type_in_missed";
	
	/**
	 * POPLAYOUT holds the camelCase "popLayout" and has no LAYOUT_ prefix, despite the word in its
	 * name.
	 */
	public static final String POPLAYOUT = "popLayout";
	
	public static final String CANCEL_BTN = "cancel_btn";
	public static final String STRING_AGREE_BINDING_BOX = "agree_binding_box";
	public final static String ID_CALL_OUT_TIPS = "call_out_tips";
	public final static String SURE_BTN = "sure_btn";
	public final static String R_CODE_BTN="r_code_btn";
	/**
	 * UNR_CODE_BTN holds "unr_rode_btn", and a lookup has to use that exact value. JIHUO_BTN and
	 * UNJIHUO_BTN form a similar pair without any such difference.
	 */
	public final static String UNR_CODE_BTN="unr_rode_btn";
	public final static String JIHUO_BTN="jihuo_btn";
	public final static String UNJIHUO_BTN="unjihuo_btn";
	/**
	 * STRING_SELECT_FIRST holds "more_bindingbox_no", which shares no word with the field name.
	 */
	public static final String STRING_SELECT_FIRST = "more_bindingbox_no";
	public final static String STRING_CONFIRM_TO_HANGUP = "confirm_to_hangup";
	public final static String STRING_BINDING_ERROR_NUMBER_SELF = "binding_error_number_yourself";
	public final static String STRING_RELATIVE_VIEW = "relative_view";
	public final static String STRING_BINDING_ERROR_NUMBER_FORMAT = "binding_error_number_format";
	public final static String RAW_MUSIC = "music";
	/**
	 * AFTERPX and BEFOREPX carry no kind prefix. They hold "xin_46px" and "xin_40px", two names
	 * that differ only in the number.
	 */
	public static final String AFTERPX = "xin_46px";
	public static final String BEFOREPX = "xin_40px";
	public static final String ID_CATALOG="catalog";
	public static final String ID_VERSION_TEXTVIEW = "version_textview";
	public static final String ID_VIEW = "view";
	public static final String STRING_MORE_ABOUTUS = "more_aboutus";
	
	public static final String STRING_LONG_TERM_BINDING = "long_term_binding";
	public static final String STRING_TERMPORARY_BINDING = "temporary_binding";
	// 多方视频
	public static final String ID_CONTENT = "content";
	public static final String LAYOUT_MULTI_VIDEO_ACTIVITY = "os_multi_video_activity";
	public static final String LAYOUT_LIST_DIALOG = "os_list_dialog";
	public static final String LAYOUT_LIST_DIALOG_LIST_ITEM = "os_list_dialog_list_item";
	public static final String LAYOUT_LIST_DIALOG_SINGLE_CHOICE_ITEM = "os_list_dialog_single_choice_item";
	public static final String ID_LIST_DIALOG_VIEW = "list_dialog_view";
	/**
	 * STYLE_DIALOG holds "Dialog", which starts with a capital, unlike STYLE_GRID_POPUP_MENU_STYLE
	 * and the other style and layout values here.
	 */
	public static final String STYLE_DIALOG = "Dialog";
	public static final String STYLE_GRID_POPUP_MENU_STYLE = "grid_popup_menu_style";
	public static final String ID_LOADING = "loading";
		/**
		 * ARRAY_RENEW_MOUTHS is the only ARRAY_ name. Its value, "renew_mouths", shares the
		 * "renew_" stem of the payment strings above.
		 */
		public final static String ARRAY_RENEW_MOUTHS = "renew_mouths";
		public final static String STRING_ACTION = "action";
		public static final String ID_AGREE_CHECKBOX = "agree_checkbox";
		public final static String ID_WEBVIEW = "webView";	
		public final static String LAYOUT_WEBVIEW_ACTIVITY = "os_webview_activity";
		public final static String ID_BACK = "back";
		public final static String ID_GET_ACTIVATE_CODE_BUTTON = "get_activate_code_button";
		public static final String ID_PROTOCOL_TEXTVIEW = "protocol_textview";
		public static final String ID_MESSAGE_TEXTVIEW = "message_textview";
		
		/**
		 * Guide pages are numbered 0 to 2 in both the button ids and the drawables, with matching
		 * suffixes. For example, ID_GUIDE_PAGE_BUTTON_1 holds "guide_page_button_1" and
		 * DRAWABLE_GUIDE_PAGE_1 holds "guide_page_1", so a fourth page would need a name in each
		 * group.
		 */
		public static final String ID_GUIDE_PAGE = "guide_page";
		public static final String ID_GUIDE_PAGE_MANAGER = "guide_page_manager";
		public static final String ID_GUIDE_PAGE_INDICATOR = "guide_page_indicator";
		public static final String ID_GUIDE_PAGE_BUTTON_0 = "guide_page_button_0";
		public static final String ID_GUIDE_PAGE_BUTTON_1 = "guide_page_button_1";
		public static final String ID_GUIDE_PAGE_BUTTON_2 = "guide_page_button_2";
		public static final String STRING_TALKING = "talking";
		public static final String STRING_MISSED_CALL = "missedcall";
		
		public static final String DRAWABLE_GUIDE_PAGE_0 = "guide_page_0";
		public static final String DRAWABLE_GUIDE_PAGE_1 = "guide_page_1";
		public static final String DRAWABLE_GUIDE_PAGE_2 = "guide_page_2";
		
		/**
		 * DRAWABLE_AVATAR_SERVICE_DOCTOR holds "avater_service_doctor_default", which sorts apart
		 * from the other "avatar_" drawables.
		 */
		public static final String DRAWABLE_AVATAR_SERVICE_DOCTOR = "avater_service_doctor_default";
		public static final String DRAWABLE_AVATAR_KEFU = "avatar_kefu";
		public static final String DRAWABLE_TERMINAL_TYPE_PC = "terminal_type_pc";
		public static final String DRAWABLE_TERMINAL_TYPE_TV = "terminal_type_tv";
		public static final String DRAWABLE_TERMINAL_TYPE_PHONE = "terminal_type_phone";
		
		public static final String DRAWABLE_ALIPAY = "alipay";
		public static final String DRAWABLE_CALLING = "calling";
		public final static String STRING_CAMERA_OPEN_FAILED = "camera_open_failed";
	
		public final static String STRING_VERSION_SILLENT_UPDATE = "version_sillent_update";  // 是否静默更新
		public final static String STRING_VERSION__SILLENT_UPDATE_CHECK_TIME = "silent_update_check_time";  // 静默检测时间
		public final static String STRING_VERSION__INSTALL_ERROR = "silent_update_error";  // 安装失败
		
		public static final String BOOL_VERSION_SYSTEM = "version_system"; //系统版本

		public static final String ID_NEGATIVEBUTTON = "negativeButton";
		public static final String ID_POSITIVEBUTTON = "positiveButton";

		public static final String INTEGER_TERMINAL_TYPE_ID = "terminal_type_id";
		
		/**
		 * BLIND_TV_NAME and BLIND_TV_WINDOW carry no kind prefix. BLIND_TV_WINDOW holds
		 * "blind_tv_confirm" rather than a name with "window" in it.
		 */
		public static final String BLIND_TV_NAME="blind_tv_name";
		public static final String COLOR_LIST_SELECT="list_select";
		public static final String COLOR_LIST_ITEM_CONTENT="list_item_content";
		public static final String BOOL_ENABLE_HARDWARE_CODEC="enable_hardware_codec";
		/**
		 * DRAWABLE_ICON holds "icon", the same value as ID_ICON. Since one is a drawable and the
		 * other a view id, they name different resources.
		 */
		public static final String DRAWABLE_ICON="icon";

		public static final String BOOL_VIDEO_SURVEILLANCE = "video_surveillance";
		
		public static final String BLIND_TV_WINDOW = "blind_tv_confirm";
		public static final String DRAWABLE_MENU_SERVICE_EAT = "menu_service_eat";
		public static final String DRAWABLE_MENU_SERVICE_FAMILY = "menu_service_family";
		public static final String DRAWABLE_MENU_SERVICE_MORE = "menu_service_more";
		public static final String DRAWABLE_MENU_SERVICE_MARKET = "menu_service_market";
		public static final String DRAWABLE_MENU_SERVICE_LAWYER = "menu_service_lawyer";
		public static final String DRAWABLE_MENU_SERVICE_NURSE = "menu_service_nurse";
		public static final String DISCONNECT_WINDOW="network_disconnected_window";
		public  static final String ERROR_CODE_WINDOW="error_code_window";
		/**
		 * Most RAW_VALIDATE_ values are words run together with no separator, such as "noroom" and
		 * "notactiveself". The exceptions are "not_in_service" and, below, "me_was_deleted".
		 * RAW_VALIDATE_BLACK_TABLE holds "noone".
		 */
		public static final String RAW_VALIDATE_NO_ROOM = "noroom"; 
		public static final String RAW_VALIDATE_IN_CALL="incall"; 
		public static final String RAW_VALIDATE_NOT_IN_SERVICE="not_in_service";
		public static final String RAW_VALIDATE_USER_NOT_ACTIVE="notactive";
		public static final String RAW_VALIDATE_MYSELF_NOT_ACTIVE="notactiveself";
		public static final String RAW_VALIDATE_USER_NOT_RECHARGE="notrecharge";
		public static final String RAW_VALIDATE_OFFLINE="notonline";
		public static final String RAW_VALIDATE_USER_NOT_ALLOWED_SELF="notallowedself";
		public static final String RAW_VALIDATE_USER_NOT_RECHARGE_SLEF="notrechargeself";
		public static final String RAW_VALIDATE_USER_NOT_ALLOWED="notallowed";
		public static final String RAW_VALIDATE_BLACK_TABLE="noone";
		public static final String RAW_VALIDATE_USER_NOT_REGISTER="notregister";
		public static final String RAW_CALL="call";
		public static final String RAW_VALIDATE_CALLER_WAS_DELETED="me_was_deleted";
		/**
		 * RAW_CALL_SWITCH holds "callswitch", the same joined word that STRING_WAITING_CALL_SWITCH
		 * uses inside "waiting_callswitch".
		 */
		public static final String RAW_CALL_SWITCH = "callswitch";
		
		public static final String LAYOUT_ACTIVATE_ACTIVITY="new101login_layout";
}
