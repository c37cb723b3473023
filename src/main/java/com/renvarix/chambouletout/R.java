package com.renvarix.chambouletout;

public final class R {
    public static final class attr {
    }

    public static final class color {
        public static final int colorAccent = 2131099648;
        public static final int colorPrimary = 2131099649;
        public static final int colorPrimaryDark = 2131099650;
    }

    public static final class drawable {
        public static final int qihoo360_a_bg = 2130837504;
        public static final int qihoo360_a_orange_icon = 2130837505;
        public static final int qihoo360_a_upglide = 2130837506;
    }

    public static final class id {
        public static final int FrameLayout1 = 2131230724;
        public static final int headup2 = 2131230723;
        public static final int headup_line = 2131230722;
        public static final int puchBigImg = 2131230721;
        public static final int puchIconImg = 2131230726;
        public static final int pushContentTV = 2131230731;
        public static final int pushTitleTV = 2131230729;
        public static final int pushTsTv = 2131230730;
        public static final int titleLayout = 2131230728;
        public static final int welfare_itemLayout = 2131230720;
        public static final int welfare_linearLayout = 2131230727;
        public static final int welfareframelayout_root = 2131230725;
    }

    public static final class layout {
        public static final int activity_main = 2130968576;
        public static final int push_sdk_big_img_headup_view = 2130968577;
        public static final int push_sdk_big_img_view = 2130968578;
        public static final int push_sdk_icon_text_headup_view = 2130968579;
        public static final int push_sdk_icon_text_view = 2130968580;
    }

    public static final class mipmap {
        public static final int ic_launcher = 2130903040;
        public static final int ic_launcher_round = 2130903041;
    }

    public static final class string {
        public static final int app_name = 2131165184;
    }

    public static final class xml {
        public static final int file_paths = 2131034112;
        public static final int qihoo_game_sdk_authenticator = 2131034113;
        public static final int qihoo_game_sdk_sync_adapter = 2131034114;
    }
}
