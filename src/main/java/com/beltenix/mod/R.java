package com.beltenix.mod;

public final class R {

    private R() {
    }

    public static final class array {
        public static int notifi_messages = 2130903040;
        public static int times = 2130903041;

        private array() {
        }
    }
    public static final class color {
        public static int black = 2131099681;
        public static int black_alfa = 2131099682;
        public static int coral_dark = 2131099712;
        public static int coral_light = 2131099713;
        public static int gray_dark = 2131099770;
        public static int gray_light = 2131099771;
        public static int green_dark = 2131099772;
        public static int green_light = 2131099773;
        public static int ic_launcher_background = 2131099776;
        public static int orange_dark = 2131100403;
        public static int orange_light = 2131100404;
        public static int pink_dark = 2131100405;
        public static int pink_light = 2131100406;
        public static int purple_dark = 2131100415;
        public static int purple_light = 2131100416;
        public static int rose_dark = 2131100419;
        public static int rose_light = 2131100420;
        public static int teal_dark = 2131100431;
        public static int teal_light = 2131100432;
        public static int white = 2131100435;
        public static int white_alfa = 2131100436;
        public static int yellow_dark = 2131100437;
        public static int yellow_light = 2131100438;

        private color() {
        }
    }

    public static final class dimen {
        public static int dp112 = 2131165330;
        public static int dp124 = 2131165331;
        public static int dp128 = 2131165332;
        public static int dp132 = 2131165333;
        public static int dp148 = 2131165334;
        public static int dp16 = 2131165335;
        public static int dp24 = 2131165336;
        public static int dp32 = 2131165337;
        public static int dp4 = 2131165338;
        public static int dp48 = 2131165339;
        public static int dp64 = 2131165340;
        public static int dp72 = 2131165341;
        public static int dp8 = 2131165342;
        public static int dp96 = 2131165343;
        public static int sp12 = 2131166004;
        public static int sp14 = 2131166005;
        public static int sp16 = 2131166006;
        public static int sp18 = 2131166007;
        public static int sp20 = 2131166008;
        public static int sp32 = 2131166009;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int bg_toolbar = 2131230843;
        public static int gradient_coral = 2131230882;
        public static int gradient_gray = 2131230883;
        public static int gradient_green = 2131230884;
        public static int gradient_orange = 2131230885;
        public static int gradient_pink = 2131230886;
        public static int gradient_purple = 2131230887;
        public static int gradient_rose = 2131230888;
        public static int gradient_teal = 2131230889;
        public static int gradient_yellow = 2131230890;
        public static int ic_about_us = 2131230891;
        public static int ic_chevron_left = 2131230899;
        public static int ic_chevron_right = 2131230900;
        public static int ic_close = 2131230903;
        public static int ic_info = 2131230904;
        public static int ic_launcher_background = 2131230906;
        public static int ic_placeholder = 2131230914;
        public static int ic_privacy_pol = 2131230915;
        public static int ic_settings = 2131230917;
        public static int ic_share = 2131230918;
        public static int ic_wifi_off = 2131230919;
        public static int logo = 2131230920;
        public static int placeholder = 2131230994;
        public static int round_green = 2131230995;
        public static int round_red = 2131230996;

        private drawable() {
        }
    }

    public static final class id {
        public static int adBanner = 2131296326;
        public static int bottom_sheet_exit_linear = 2131296357;
        public static int btn_back = 2131296367;
        public static int btn_close = 2131296368;
        public static int btn_download = 2131296369;
        public static int btn_install = 2131296370;
        public static int btn_next = 2131296371;
        public static int btn_no = 2131296372;
        public static int btn_preview = 2131296373;
        public static int btn_settings = 2131296374;
        public static int btn_yes = 2131296375;
        public static int img_1 = 2131296504;
        public static int img_no_connection = 2131296505;
        public static int include_no_internet_connection = 2131296507;
        public static int include_progress = 2131296508;
        public static int include_title = 2131296509;
        public static int include_toolbar = 2131296510;
        public static int iv_background = 2131296518;
        public static int iv_foreground = 2131296519;
        public static int iv_img = 2131296520;
        public static int iv_main_img = 2131296521;
        public static int iv_mod_img = 2131296522;
        public static int logo = 2131296536;
        public static int lottie_check = 2131296537;
        public static int nativeAd = 2131296600;
        public static int progress_bar_circle = 2131296656;
        public static int progress_circular = 2131296657;
        public static int rating_bar = 2131296660;
        public static int rv_buttons = 2131296674;
        public static int rv_categories = 2131296675;
        public static int rv_images = 2131296676;
        public static int rv_mods = 2131296677;
        public static int text = 2131296755;
        public static int tv_category_title = 2131296787;
        public static int tv_description = 2131296788;
        public static int tv_info = 2131296789;
        public static int tv_mod_title = 2131296790;
        public static int tv_privacy_policy = 2131296791;
        public static int tv_share = 2131296792;
        public static int tv_title = 2131296793;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_info_install = 2131492892;
        public static int activity_install_mod = 2131492893;
        public static int activity_logo = 2131492894;
        public static int activity_mod = 2131492895;
        public static int activity_mods = 2131492896;
        public static int activity_settings = 2131492897;
        public static int custom_toast = 2131492902;
        public static int dialog_exit = 2131492918;
        public static int dialog_install = 2131492919;
        public static int dialog_preview = 2131492920;
        public static int dialog_rating = 2131492921;
        public static int include_no_internet_connection = 2131492926;
        public static int include_progress = 2131492927;
        public static int include_toolbar = 2131492928;
        public static int item_ad = 2131492929;
        public static int item_button_download = 2131492930;
        public static int item_category = 2131492931;
        public static int item_image = 2131492932;
        public static int item_mod = 2131492933;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_foreground = 2131623937;
        public static int ic_launcher_round = 2131623938;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int success = 2131755009;

        private raw() {
        }
    }

    public static final class string {
        public static int about_us_link = 2131820571;
        public static int app_name = 2131820573;
        public static int base_ip = 2131820575;
        public static int base_url = 2131820576;
        public static int btn_install = 2131820583;
        public static int btn_preview = 2131820584;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131820596;
        public static int default_web_client_id = 2131820616;
        public static int do_you_want_log_out = 2131820617;
        public static int download_mod = 2131820618;
        public static int gcm_defaultSenderId = 2131820627;
        public static int google_api_key = 2131820632;
        public static int google_app_id = 2131820633;
        public static int google_crash_reporting_api_key = 2131820634;
        public static int google_storage_bucket = 2131820635;
        public static int how_to_use = 2131820637;
        public static int info_1 = 2131820639;
        public static int info_title = 2131820640;
        public static int instructions_1 = 2131820641;
        public static int instructions_2 = 2131820642;
        public static int instructions_3 = 2131820643;
        public static int instructions_4 = 2131820644;
        public static int instructions_5 = 2131820645;
        public static int instructions_6 = 2131820646;
        public static int mods_title = 2131820686;
        public static int next_page = 2131820752;
        public static int privacy_policy = 2131820768;
        public static int privacy_policy_url = 2131820769;
        public static int project_id = 2131820770;
        public static int rate_app = 2131820771;
        public static int settings_title = 2131820783;
        public static int share = 2131820784;
        public static int thank_you = 2131820788;
        public static int want_to_install = 2131820789;
        public static int want_to_preview = 2131820790;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_Melon17Application = 2131886200;
        public static int Theme_CustomDialog = 2131886626;
        public static int Theme_Melon17Application = 2131886708;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132017152;
        public static int data_extraction_rules = 2132017153;
        public static int locales_config = 2132017156;
        public static int network_security_config = 2132017157;

        private xml() {
        }
    }
}
