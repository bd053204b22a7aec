package com.callalin.pub.bar;

public final class R {
    private R() {}

    public static final class layout {
        public static int nxpatcher_move_to_market_alert_view = 2131493149;

        private layout() {}
    }

    public static final class string {
        public static int check_build_cancel = 2131820833;
        public static int check_build_message = 2131820834;
        public static int check_build_ok = 2131820835;
        public static int check_build_title = 2131820836;
        public static int download_completed_message = 2131822618;
        public static int download_continue_message = 2131822619;
        public static int download_paused_message = 2131822620;
        public static int download_progress_message = 2131822621;

        public static int error_already_updated = 2131822626;

        public static int error_background_update_disabled = 2131822627;

        public static int error_connection = 2131822628;

        public static int error_create_patch_data_failed = 2131822629;

        public static int error_download_fail = 2131822630;

        public static int error_downloader_busy = 2131822631;

        public static int error_foreground_service_timeout = 2131822632;

        public static int error_http_url_connection_error = 2131822633;

        public static int error_inappropriate_build_status = 2131822635;

        public static int error_inappropriate_patch_status = 2131822636;

        public static int error_inappropriate_sdk_init = 2131822637;

        public static int error_insufficient_system_resources = 2131822638;

        public static int error_large_to_download = 2131822639;

        public static int error_need_patch_recovery = 2131822641;

        public static int error_no_such_file_or_directory = 2131822642;

        public static int error_not_enough_space = 2131822643;

        public static int error_sdk_init_first = 2131822644;

        public static int error_server_failed = 2131822645;

        public static int error_unexpected_network_response = 2131822646;

        public static int error_unregistered_build_version = 2131822647;

        public static int error_unregistered_patch_resource = 2131822648;

        public static int error_unregistered_patch_version = 2131822649;

        public static int error_unsupported_market = 2131822650;

        public static int error_usable_space_zero = 2131822651;

        public static int error_user_cancelled = 2131822652;

        public static int error_wrong_config_setting = 2131822653;

        public static int error_wrong_format = 2131822654;

        public static int error_wrong_group_name = 2131822655;

        private string() {}
    }
}
