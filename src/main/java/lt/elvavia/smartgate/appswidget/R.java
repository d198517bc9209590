package lt.elvavia.smartgate.appswidget;

public final class R {
    private R() {}

    public static final class color {
        public static int colorAccent = 2131034156;
        public static int colorPrimary = 2131034157;
        public static int colorPrimaryDark = 2131034158;

        private color() {}
    }

    public static final class drawable {
        public static int ic_action_settings = 2131165293;
        public static int ic_help = 2131165294;
        public static int ic_launcher_background = 2131165295;
        public static int ic_launcher_foreground = 2131165296;
        public static int offline = 2131165315;
        public static int online_on = 2131165316;
        public static int round_control_back = 2131165317;
        public static int rounded_all = 2131165318;
        public static int rounded_left = 2131165319;
        public static int rounded_right = 2131165320;

        private drawable() {}
    }

    public static final class id {
        public static int RelativeLayout01 = 2131230724;
        public static int action_changePasswordFragment_to_mainFragment2 = 2131230768;
        public static int action_deviceListFragment_to_settingsFragment = 2131230771;
        public static int action_mainFragment_to_deviceListFragment2 = 2131230774;
        public static int action_mainFragment_to_loginActivity = 2131230775;
        public static int action_settingsFragment_to_changePasswordFragment = 2131230781;
        public static int action_settingsFragment_to_mainFragment = 2131230782;
        public static int appSettingsSeparator = 2131230791;
        public static int background = 2131230794;
        public static int bt_progress = 2131230799;
        public static int bt_sendcommand = 2131230800;
        public static int changePassword = 2131230807;
        public static int changePasswordButton = 2131230808;
        public static int changePasswordButtonSeparator = 2131230809;
        public static int changePasswordFragment = 2131230810;
        public static int checkBox = 2131230811;
        public static int checkBoxSeparator = 2131230812;
        public static int checkBoxSeparator2 = 2131230813;
        public static int confirmPassword = 2131230820;
        public static int controller1View = 2131230824;
        public static int controller2View = 2131230825;
        public static int deviceListFragment = 2131230837;
        public static int device_name = 2131230838;
        public static int helperLine = 2131230863;
        public static int hintIcon = 2131230864;
        public static int hintText = 2131230865;
        public static int htmlMessageTextView = 2131230868;
        public static int imageView = 2131230873;
        public static int imageView4 = 2131230874;
        public static int infoCardView = 2131230876;
        public static int loginActivity = 2131230888;
        public static int loginAppName = 2131230889;
        public static int loginAutoLoginCheckbox = 2131230890;
        public static int loginLoader = 2131230891;
        public static int loginLogin = 2131230892;
        public static int loginLogo = 2131230893;
        public static int loginPasswordHint = 2131230894;
        public static int loginPasswordInput = 2131230895;
        public static int loginPhoneHint = 2131230896;
        public static int loginPhoneInput = 2131230897;
        public static int loginPrivacyPolicyCheckbox = 2131230898;
        public static int loginRoot = 2131230899;
        public static int logoutAction = 2131230900;
        public static int logoutButton = 2131230901;
        public static int main = 2131230903;
        public static int mainFragment = 2131230904;
        public static int mainLoginActivity = 2131230905;
        public static int nameTextView = 2131230914;
        public static int nav_graph = 2131230916;
        public static int nav_host_fragment = 2131230917;
        public static int newPassword = 2131230921;
        public static int offline = 2131230928;
        public static int oldPassword2 = 2131230929;
        public static int online = 2131230933;
        public static int openAppSettings = 2131230934;
        public static int phoneNumberEditText = 2131230942;
        public static int photosAcitvityIndicator2 = 2131230943;
        public static int pinTextView = 2131230945;
        public static int progressBar = 2131230946;
        public static int progressBar2 = 2131230947;
        public static int recyclerView = 2131230951;
        public static int settingsFragment = 2131230976;
        public static int swipe_refresh_layout = 2131231002;
        public static int textView3 = 2131231022;
        public static int textView4 = 2131231023;
        public static int textView44 = 2131231024;
        public static int textView5 = 2131231025;
        public static int toolbar = 2131231035;

        private id() {}
    }

    public static final class layout {
        public static int activity_login = 2131427356;
        public static int device_layout = 2131427372;
        public static int dialog_message = 2131427373;
        public static int fragment_change_password = 2131427374;
        public static int fragment_device_list = 2131427375;
        public static int fragment_settings = 2131427376;
        public static int main_activity = 2131427377;
        public static int main_fragment = 2131427378;
        public static int widget_layout = 2131427400;

        private layout() {}
    }

    public static final class menu {
        public static int mainmenu = 2131492864;
        public static int settingsmenu = 2131492865;

        private menu() {}
    }

    public static final class mipmap {
        public static int background = 2131558400;
        public static int connected = 2131558401;
        public static int eldeslogo = 2131558402;
        public static int ic_launcher = 2131558403;
        public static int ic_launcher_foreground = 2131558404;
        public static int ic_launcher_round = 2131558405;
        public static int offline = 2131558406;
        public static int widgetlogo = 2131558407;

        private mipmap() {}
    }

    public static final class navigation {
        public static int nav_graph = 2131623936;

        private navigation() {}
    }

    public static final class string {
        public static int app_name = 2131755036;
        public static int app_title = 2131755037;
        public static int button_change_password_title = 2131755040;
        public static int button_login_title = 2131755041;
        public static int button_logout_title = 2131755042;
        public static int button_open_settings_title = 2131755043;
        public static int cd_logout_button = 2131755044;
        public static int cd_send_command = 2131755045;
        public static int chang_password_title = 2131755046;
        public static int checkbox_auto_login_title = 2131755049;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131755050;
        public static int default_web_client_id = 2131755052;
        public static int device_list_title = 2131755053;
        public static int dialog_logout_cancel = 2131755054;
        public static int dialog_logout_message = 2131755055;
        public static int dialog_logout_title = 2131755056;
        public static int dialog_logout_yes = 2131755057;
        public static int dialog_settings_title = 2131755058;
        public static int dialog_settings_yes = 2131755059;
        public static int error_refresh = 2131755060;
        public static int gcm_defaultSenderId = 2131755063;
        public static int gdprCheckBox = 2131755064;
        public static int google_api_key = 2131755065;
        public static int google_app_id = 2131755066;
        public static int google_crash_reporting_api_key = 2131755067;
        public static int google_storage_bucket = 2131755068;
        public static int hello_blank_fragment = 2131755069;
        public static int input_password_hint = 2131755071;
        public static int input_phone_number_hint = 2131755072;
        public static int login_button_title = 2131755073;
        public static int open_app_settings = 2131755077;
        public static int open_app_settings_link = 2131755078;
        public static int password_help = 2131755079;
        public static int password_help_hint = 2131755080;
        public static int password_hint = 2131755081;
        public static int phone_number_help = 2131755087;
        public static int phone_number_hint = 2131755088;
        public static int phone_number_hint_help = 2131755089;
        public static int project_id = 2131755090;
        public static int settings_auto_login = 2131755092;
        public static int settings_title = 2131755093;
        public static int widget_command_failed = 2131755095;
        public static int widget_command_not_sent = 2131755096;
        public static int widget_command_processed = 2131755097;
        public static int widget_command_sent = 2131755098;
        public static int widget_command_timeout = 2131755099;
        public static int widget_device_name_placeholder = 2131755100;
        public static int widget_device_offline = 2131755101;
        public static int widget_no_confirmation = 2131755102;
        public static int widget_pin_system_not_allowed = 2131755103;
        public static int widget_security_key_expired = 2131755104;
        public static int widget_unauthorized = 2131755105;

        private string() {}
    }

    public static final class style {
        public static int AppTheme = 2131820550;
        public static int AppTheme_NoActionBar = 2131820551;

        private style() {}
    }

    public static final class xml {
        public static int appwidget_provider = 2131951616;
        public static int backup_rules = 2131951617;

        private xml() {}
    }
}
