package com.chinamobile.middleware.authjs;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int black = 0x7f040000;
        public static final int dark_gray = 0x7f040002;
        public static final int gray = 0x7f040001;
        public static final int trans = 0x7f040004;
        public static final int white = 0x7f040003;
        public static final int yellow = 0x7f040005;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f050000;
        public static final int activity_vertical_margin = 0x7f050001;
        public static final int main_content_checkbox_text = 0x7f05000d;
        /**  着陆页内容框的距离 
             */
        public static final int main_content_margin = 0x7f050008;
        /**  按钮的边距(argin-top/bottom) 
             */
        public static final int main_content_margin_button = 0x7f05000b;
        /**  水平边距 
             */
        public static final int main_content_margin_horizontal = 0x7f050009;
        /**  竖直边距(用户名,密码 间距)
             */
        public static final int main_content_margin_vertical = 0x7f05000a;
        /**  着陆页内容框的内边距 
             */
        public static final int main_content_padding = 0x7f050003;
        /**  着陆页认证页面框的内边距(四边) 
             */
        public static final int main_content_padding_authentication = 0x7f050006;
        /**  着陆页输入框文本的内边距(四边) 
             */
        public static final int main_content_padding_edittext = 0x7f050007;
        /**  水平内边距 
             */
        public static final int main_content_padding_horizontal = 0x7f050005;
        /**  竖直内边距 
             */
        public static final int main_content_padding_vertical = 0x7f050004;
        public static final int main_content_text = 0x7f05000c;
        public static final int main_content_width = 0x7f050002;
    }
    public static final class drawable {
        public static final int background = 0x7f020000;
        public static final int bg_btn1_disable = 0x7f020001;
        public static final int bg_btn1_focus = 0x7f020002;
        public static final int bg_btn1_normal = 0x7f020003;
        public static final int bg_login_frame = 0x7f020004;
        public static final int bg_login_input_focus = 0x7f020005;
        public static final int bg_login_input_normal = 0x7f020006;
        public static final int bg_tab_focus = 0x7f020007;
        public static final int bg_tab_normal = 0x7f020008;
        public static final int ic_launcher = 0x7f020009;
        public static final int icon_checked_focus = 0x7f02000a;
        public static final int icon_checked_normal = 0x7f02000b;
        public static final int icon_unchecked_focus = 0x7f02000c;
        public static final int icon_unchecked_normal = 0x7f02000d;
        public static final int loading = 0x7f02000e;
        public static final int progressbar_anim = 0x7f02000f;
        public static final int selector_main_authentication_text = 0x7f020010;
        public static final int selector_main_button = 0x7f020011;
        public static final int selector_main_checkbox = 0x7f020012;
        public static final int selector_main_edittext = 0x7f020013;
        public static final int selector_main_radiobutton = 0x7f020014;
        public static final int selector_main_tab_text = 0x7f020015;
    }
    public static final class id {
        public static final int action_settings = 0x7f08000e;
        public static final int btn_main_authentication_change_account = 0x7f08000a;
        public static final int btn_main_authentication_login = 0x7f08000b;
        public static final int btn_main_authentication_logout = 0x7f08000c;
        public static final int btn_main_content_getsmscode = 0x7f08000d;
        public static final int cb_main_auto_login = 0x7f080008;
        public static final int et_main_login_password = 0x7f080007;
        public static final int et_main_login_username = 0x7f080006;
        public static final int fl_main_content = 0x7f080004;
        public static final int ll_main_authentication = 0x7f080009;
        public static final int ll_main_content_login_info = 0x7f080005;
        public static final int rb_main_tab_box = 0x7f080002;
        public static final int rb_main_tab_phone = 0x7f080003;
        public static final int rg_main_content_selector = 0x7f080001;
        public static final int rl_main_content = 0x7f080000;
    }
    public static final class layout {
        public static final int activity_main = 0x7f030000;
        public static final int dialog_loading = 0x7f030001;
        public static final int fragment_login_box = 0x7f030002;
        public static final int fragment_login_phone = 0x7f030003;
    }
    public static final class menu {
        public static final int main = 0x7f070000;
    }
    public static final class string {
        public static final int action_settings = 0x7f060002;
        public static final int app_name = 0x7f060000;
        public static final int btn_main_content_change_account = 0x7f060009;
        public static final int btn_main_content_getsmscode = 0x7f06000c;
        public static final int btn_main_content_getsmscode_agian = 0x7f06000d;
        public static final int btn_main_content_login = 0x7f06000a;
        public static final int btn_main_content_logout = 0x7f06000b;
        public static final int cb_main_content_autologin = 0x7f060008;
        public static final int dialog_main_content_loading = 0x7f06001b;
        public static final int hello_world = 0x7f060001;
        public static final int hint_main_content_box_password = 0x7f060006;
        public static final int hint_main_content_phone_password = 0x7f060007;
        public static final int hint_main_content_username = 0x7f060005;
        public static final int rb_main_tab_box = 0x7f060003;
        public static final int rb_main_tab_phone = 0x7f060004;
        public static final int taost_login_username_error = 0x7f060011;
        public static final int toast_getsms_error = 0x7f060014;
        public static final int toast_login_failed_connect_error = 0x7f060015;
        public static final int toast_login_failed_errorcode = 0x7f060018;
        public static final int toast_login_failed_no_username = 0x7f060016;
        public static final int toast_login_failed_password_error = 0x7f060017;
        public static final int toast_login_no_network = 0x7f060010;
        public static final int toast_login_no_password = 0x7f06000f;
        public static final int toast_login_no_username = 0x7f06000e;
        public static final int toast_login_success = 0x7f060012;
        public static final int toast_logout_failed_errorcode = 0x7f060019;
        public static final int toast_logout_success = 0x7f060013;
        public static final int toast_main_content_not_autologin1qq = 0x7f06001a;
    }
}
