package com.example.guda;

public final class R {

    public static final class color {
        public static final int gc_black = 2131099652;
        public static final int gc_gray = 2131099651;
        public static final int gc_green = 2131099648;
        public static final int gc_light_green = 2131099649;
        public static final int gc_white = 2131099650;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131034112;
        public static final int activity_vertical_margin = 2131034113;
    }

    public static final class drawable {
        public static final int custom_btn_cancel = 2130837507;
        public static final int custom_btn_close = 2130837508;
        public static final int custom_btn_ok = 2130837509;
        public static final int custom_msgboard = 2130837510;
        public static final int ic_launcher = 2130837626;
        public static final int lcwx_next = 2130837633;
        public static final int lcwx_next_off = 2130837634;
        public static final int lcwx_next_on = 2130837635;
        public static final int lcwx_out = 2130837636;
        public static final int lcwx_out_on = 2130837637;
        public static final int lcwx_preview = 2130837638;
        public static final int lcwx_preview_off = 2130837639;
        public static final int lcwx_preview_on = 2130837640;
        public static final int lcwx_refresh = 2130837641;
        public static final int lcwx_refresh_on = 2130837642;
        public static final int dialog_cm = 2130837511;
        public static final int lcwx_banner = 2130837630;
        public static final int lcwx_exit = 2130837631;
        public static final int lcwx_exit_on = 2130837632;
    }

    public static final class layout {
        public static final int activity_main = 2130903040;
    }

    public static final class string {
        public static final int action_settings = 2131165187;
        public static final int app_name = 2131165185;
        public static final int g_class_name = 2131165184;
        public static final int hello_world = 2131165186;
    }

    public static final class style {
        public static final int Theme_billing_dialog = 2131230720;
    }
}
