package com.obdazo.eyes;

/**
 * Holds one int constant per view id name. Every value here shares the upper half 0x7f06 and
 * differs only in the lower 16 bits. Each field is a static final int with a constant initializer,
 * so Java copies the number into any class that reads it when that class is compiled. If a value
 * here changes, every class that reads it must be recompiled, or it will keep the old number and
 * look up the wrong view or find none.
 */
public final class R$id {
    /**
     * Values follow Android's resource id layout 0xPPTTEEEE: package byte, type byte, then a
     * 16-bit entry index. Here 0x7f060000 is package 0x7f, type 0x06, entry 0x0000. The entry
     * index starts at 0 and rises by one per name in sorted order, so adding or removing a name
     * shifts the number of every later name.
     */
    public static final int BaseQuickAdapter_databinding_support = 0x7f060000;
    public static final int BaseQuickAdapter_dragging_support = 0x7f060001;
    public static final int BaseQuickAdapter_swiping_support = 0x7f060002;
    public static final int BaseQuickAdapter_viewholder_support = 0x7f060003;
    /**
     * Entry 0x0004 is the fifth name in order, after the four entries 0x0000 to 0x0003 above it.
     */
    public static final int a_check = 0x7f060004;
    public static final int account_login = 0x7f060005;
    public static final int action_container = 0x7f060006;
    public static final int action_divider = 0x7f060007;
    public static final int action_image = 0x7f060008;
    public static final int action_text = 0x7f060009;
    public static final int actions = 0x7f06000a;
    public static final int all = 0x7f06000b;
    public static final int ampm_hitspace = 0x7f06000c;
    public static final int ampm_label = 0x7f06000d;
    public static final int animator = 0x7f06000e;
    public static final int app_logo = 0x7f06000f;
    public static final int appdownloader_action = 0x7f060010;
    public static final int appdownloader_desc = 0x7f060011;
    public static final int appdownloader_download_progress = 0x7f060012;
    public static final int appdownloader_download_size = 0x7f060013;
    public static final int appdownloader_download_status = 0x7f060014;
    public static final int appdownloader_download_success = 0x7f060015;
    public static final int appdownloader_download_success_size = 0x7f060016;
    public static final int appdownloader_download_success_status = 0x7f060017;
    public static final int appdownloader_download_text = 0x7f060018;
    public static final int appdownloader_icon = 0x7f060019;
    public static final int appdownloader_root = 0x7f06001a;
    public static final int async = 0x7f06001b;
    public static final int bannerContainerBottom = 0x7f06001c;
    public static final int bannerContainerTop = 0x7f06001d;
    public static final int banner_1 = 0x7f06001e;
    public static final int black_check = 0x7f06001f;
    public static final int blocking = 0x7f060020;
    public static final int bottom = 0x7f060021;
    public static final int bottom_one_layout = 0x7f060022;
    public static final int btnPlayUrl = 0x7f060023;
    public static final int btn_about = 0x7f060024;
    public static final int btn_accessibility = 0x7f060025;
    public static final int btn_agree = 0x7f060026;
    public static final int btn_auto_close = 0x7f060027;
    public static final int btn_auto_time = 0x7f060028;
    public static final int btn_autoapp = 0x7f060029;
    public static final int btn_black_alert = 0x7f06002a;
    public static final int btn_call = 0x7f06002b;
    public static final int btn_cancel = 0x7f06002c;
    public static final int btn_clear_wallpaper = 0x7f06002d;
    public static final int btn_close = 0x7f06002e;
    public static final int btn_color = 0x7f06002f;
    public static final int btn_discover = 0x7f060030;
    public static final int btn_feedback = 0x7f060031;
    public static final int btn_float = 0x7f060032;
    public static final int btn_float_oppo = 0x7f060033;
    public static final int btn_game = 0x7f060034;
    public static final int btn_help = 0x7f060035;
    public static final int btn_home_alert_close = 0x7f060036;
    public static final int btn_index_book = 0x7f060037;
    public static final int btn_index_color = 0x7f060038;
    public static final int btn_index_game = 0x7f060039;
    public static final int btn_index_night = 0x7f06003a;
    public static final int btn_index_sleep = 0x7f06003b;
    public static final int btn_light = 0x7f06003c;
    public static final int btn_light_alert = 0x7f06003d;
    public static final int btn_model = 0x7f06003e;
    public static final int btn_model_full = 0x7f06003f;
    public static final int btn_more = 0x7f060040;
    public static final int btn_news = 0x7f060041;
    public static final int btn_no = 0x7f060042;
    public static final int btn_notify = 0x7f060043;
    public static final int btn_ok = 0x7f060044;
    public static final int btn_pay = 0x7f060045;
    public static final int btn_permission = 0x7f060046;
    public static final int btn_permission_hawei = 0x7f060047;
    public static final int btn_permission_lenvo = 0x7f060048;
    public static final int btn_permission_meizu = 0x7f060049;
    public static final int btn_permission_miui = 0x7f06004a;
    public static final int btn_permission_oppo = 0x7f06004b;
    public static final int btn_permission_vivo = 0x7f06004c;
    public static final int btn_power_huawei = 0x7f06004d;
    public static final int btn_power_miui = 0x7f06004e;
    public static final int btn_power_vivo = 0x7f06004f;
    public static final int btn_preview = 0x7f060050;
    public static final int btn_privacy = 0x7f060051;
    public static final int btn_quit = 0x7f060052;
    public static final int btn_recent = 0x7f060053;
    public static final int btn_redpackage = 0x7f060054;
    public static final int btn_share = 0x7f060055;
    public static final int btn_shortcut = 0x7f060056;
    public static final int btn_sms = 0x7f060057;
    public static final int btn_st = 0x7f060058;
    public static final int btn_start = 0x7f060059;
    public static final int btn_time_more = 0x7f06005a;
    public static final int btn_tire = 0x7f06005b;
    public static final int btn_top_alarm = 0x7f06005c;
    public static final int btn_top_back = 0x7f06005d;
    public static final int btn_top_help = 0x7f06005e;
    public static final int btn_top_share = 0x7f06005f;
    public static final int btn_top_statusbar = 0x7f060060;
    public static final int btn_vip = 0x7f060061;
    public static final int btn_wallpaper = 0x7f060062;
    /**
     * Entries such as center, fill, left and mirror share this single id space with view names
     * like btn_about. Each name still gets its own number, so no two constants in this class are
     * equal.
     */
    public static final int center = 0x7f060063;
    public static final int center_horizontal = 0x7f060064;
    public static final int center_vertical = 0x7f060065;
    public static final int center_view = 0x7f060066;
    public static final int check = 0x7f060067;
    public static final int check_accessibility = 0x7f060068;
    public static final int check_auto_time = 0x7f060069;
    public static final int check_call = 0x7f06006a;
    public static final int check_notify = 0x7f06006b;
    public static final int check_recent = 0x7f06006c;
    public static final int check_sms = 0x7f06006d;
    public static final int chronometer = 0x7f06006e;
    public static final int circle_view = 0x7f06006f;
    public static final int clamp = 0x7f060070;
    public static final int clip_horizontal = 0x7f060071;
    public static final int clip_vertical = 0x7f060072;
    public static final int color1 = 0x7f060073;
    public static final int color2 = 0x7f060074;
    public static final int color3 = 0x7f060075;
    public static final int color4 = 0x7f060076;
    public static final int content = 0x7f060077;
    public static final int course = 0x7f060078;
    public static final int date_picker_day = 0x7f060079;
    public static final int date_picker_header = 0x7f06007a;
    public static final int date_picker_month = 0x7f06007b;
    public static final int date_picker_month_and_day = 0x7f06007c;
    public static final int date_picker_year = 0x7f06007d;
    public static final int day_picker_selected_date_layout = 0x7f06007e;
    public static final int desc = 0x7f06007f;
    public static final int device = 0x7f060080;
    public static final int devloper = 0x7f060081;
    public static final int discover_baby = 0x7f060082;
    public static final int discover_banner_1 = 0x7f060083;
    public static final int done = 0x7f060084;
    public static final int done_button = 0x7f060085;
    public static final int edit_content = 0x7f060086;
    public static final int edit_mobile = 0x7f060087;
    public static final int edit_name = 0x7f060088;
    public static final int edit_password = 0x7f060089;
    /**
     * end and start are separate entries, 0x008a and 0x0111. Their numbers come from sort position
     * alone, not from any relation between their meanings.
     */
    public static final int end = 0x7f06008a;
    public static final int error_btn = 0x7f06008b;
    public static final int feedback_btn_01 = 0x7f06008c;
    public static final int feedback_btn_02 = 0x7f06008d;
    public static final int feedback_btn_03 = 0x7f06008e;
    public static final int feedback_btn_04 = 0x7f06008f;
    public static final int fill = 0x7f060090;
    public static final int fill_horizontal = 0x7f060091;
    public static final int fill_vertical = 0x7f060092;
    public static final int forever = 0x7f060093;
    public static final int game_1 = 0x7f060094;
    public static final int game_2 = 0x7f060095;
    public static final int game_3 = 0x7f060096;
    public static final int glide_custom_view_target_tag = 0x7f060097;
    public static final int hour_space = 0x7f060098;
    public static final int hours = 0x7f060099;
    public static final int icon = 0x7f06009a;
    public static final int icon_group = 0x7f06009b;
    public static final int info = 0x7f06009c;
    public static final int input = 0x7f06009d;
    public static final int italic = 0x7f06009e;
    public static final int item_logoff = 0x7f06009f;
    public static final int item_my_info = 0x7f0600a0;
    public static final int item_name = 0x7f0600a1;
    public static final int item_pic = 0x7f0600a2;
    public static final int item_sleep = 0x7f0600a3;
    /**
     * Android's View.setTag(int, Object) accepts only a key whose top byte is nonzero. Every value
     * in this class has top byte 0x7f, so any of them meets that rule if used as a tag key.
     */
    public static final int item_touch_helper_previous_elevation = 0x7f0600a4;
    public static final int item_vip = 0x7f0600a5;
    public static final int item_vip_qq = 0x7f0600a6;
    public static final int item_vip_time = 0x7f0600a7;
    public static final int iv = 0x7f0600a8;
    public static final int iv_00 = 0x7f0600a9;
    public static final int iv_01 = 0x7f0600aa;
    public static final int iv_02 = 0x7f0600ab;
    public static final int iv_app_img = 0x7f0600ac;
    public static final int iv_avatar = 0x7f0600ad;
    public static final int iv_back = 0x7f0600ae;
    public static final int iv_banner = 0x7f0600af;
    public static final int iv_banner1 = 0x7f0600b0;
    public static final int iv_banner2 = 0x7f0600b1;
    public static final int iv_banner3 = 0x7f0600b2;
    public static final int iv_check = 0x7f0600b3;
    public static final int iv_circle = 0x7f0600b4;
    public static final int iv_close = 0x7f0600b5;
    public static final int iv_discover = 0x7f0600b6;
    public static final int iv_empty = 0x7f0600b7;
    public static final int iv_head = 0x7f0600b8;
    public static final int iv_home_alert = 0x7f0600b9;
    public static final int iv_icon = 0x7f0600ba;
    public static final int iv_light = 0x7f0600bb;
    public static final int iv_logo = 0x7f0600bc;
    public static final int iv_more = 0x7f0600bd;
    public static final int iv_phone = 0x7f0600be;
    public static final int iv_photo = 0x7f0600bf;
    public static final int iv_qq = 0x7f0600c0;
    public static final int iv_sex = 0x7f0600c1;
    public static final int iv_top_rank = 0x7f0600c2;
    public static final int iv_vip = 0x7f0600c3;
    public static final int iv_wechat = 0x7f0600c4;
    public static final int iv_yanbao = 0x7f0600c5;
    public static final int layout_button = 0x7f0600c6;
    public static final int layout_content = 0x7f0600c7;
    public static final int layout_process = 0x7f0600c8;
    public static final int layout_record_items = 0x7f0600c9;
    public static final int layout_seek = 0x7f0600ca;
    public static final int layout_setnight = 0x7f0600cb;
    public static final int layout_time_record1 = 0x7f0600cc;
    public static final int layout_time_record2 = 0x7f0600cd;
    public static final int layout_time_record3 = 0x7f0600ce;
    public static final int layout_time_record4 = 0x7f0600cf;
    public static final int layout_top = 0x7f0600d0;
    public static final int left = 0x7f0600d1;
    public static final int light_check = 0x7f0600d2;
    public static final int line1 = 0x7f0600d3;
    public static final int line2 = 0x7f0600d4;
    public static final int line3 = 0x7f0600d5;
    public static final int list = 0x7f0600d6;
    public static final int list_container = 0x7f0600d7;
    public static final int list_item = 0x7f0600d8;
    public static final int listview = 0x7f0600d9;
    public static final int load_more_load_end_view = 0x7f0600da;
    public static final int load_more_load_fail_view = 0x7f0600db;
    public static final int load_more_loading_view = 0x7f0600dc;
    public static final int loading_progress = 0x7f0600dd;
    public static final int loading_text = 0x7f0600de;
    public static final int ly_top = 0x7f0600df;
    public static final int main_title = 0x7f0600e0;
    public static final int minutes = 0x7f0600e1;
    public static final int minutes_space = 0x7f0600e2;
    public static final int mirror = 0x7f0600e3;
    public static final int modelView = 0x7f0600e4;
    public static final int month_text_view = 0x7f0600e5;
    public static final int moon_value = 0x7f0600e6;
    public static final int music_01 = 0x7f0600e7;
    public static final int music_02 = 0x7f0600e8;
    public static final int music_03 = 0x7f0600e9;
    public static final int music_04 = 0x7f0600ea;
    public static final int my_avatar = 0x7f0600eb;
    public static final int my_name = 0x7f0600ec;
    public static final int my_time = 0x7f0600ed;
    /**
     * never and none are adjacent in name order, so their entries are consecutive: 0x00ee and
     * 0x00ef.
     */
    public static final int never = 0x7f0600ee;
    public static final int none = 0x7f0600ef;
    public static final int normal = 0x7f0600f0;
    public static final int notif_btn_light = 0x7f0600f1;
    public static final int notif_btn_night = 0x7f0600f2;
    public static final int notif_icon = 0x7f0600f3;
    public static final int notif_title = 0x7f0600f4;
    public static final int notification_background = 0x7f0600f5;
    public static final int notification_main_column = 0x7f0600f6;
    public static final int notification_main_column_container = 0x7f0600f7;
    public static final int pass_view = 0x7f0600f8;
    public static final int price_root_item = 0x7f0600f9;
    public static final int progressBar = 0x7f0600fa;
    public static final int progressBar1 = 0x7f0600fb;
    public static final int qq = 0x7f0600fc;
    public static final int qqgroup = 0x7f0600fd;
    public static final int recyclerView = 0x7f0600fe;
    public static final int remove_ad = 0x7f0600ff;
    /**
     * The entry index passes 0xff here and moves into the next hex digit: 0x0100 follows 0x00ff.
     * The low field is 16 bits wide, so the index can grow to 0xffff before it would overflow into
     * the type byte.
     */
    public static final int repeat = 0x7f060100;
    public static final int right = 0x7f060101;
    public static final int right_icon = 0x7f060102;
    public static final int right_side = 0x7f060103;
    public static final int root = 0x7f060104;
    public static final int seekBar = 0x7f060105;
    public static final int seekBar1 = 0x7f060106;
    public static final int seekBar2 = 0x7f060107;
    public static final int seekBar3 = 0x7f060108;
    public static final int seekBar4 = 0x7f060109;
    public static final int seekBarMoon = 0x7f06010a;
    public static final int separator = 0x7f06010b;
    public static final int skbProgress = 0x7f06010c;
    public static final int skip_view = 0x7f06010d;
    public static final int splash_container = 0x7f06010e;
    public static final int splash_holder = 0x7f06010f;
    public static final int st_check = 0x7f060110;
    public static final int start = 0x7f060111;
    public static final int submit = 0x7f060112;
    public static final int success_frame = 0x7f060113;
    public static final int success_tick = 0x7f060114;
    public static final int swipe_refresh = 0x7f060115;
    /**
     * These three tag_ entries follow the same rule as any other entry. Only the order of their
     * names fixes their numbers.
     */
    public static final int tag_transition_group = 0x7f060116;
    public static final int tag_unhandled_key_event_manager = 0x7f060117;
    public static final int tag_unhandled_key_listeners = 0x7f060118;
    public static final int text = 0x7f060119;
    public static final int text2 = 0x7f06011a;
    public static final int textView = 0x7f06011b;
    public static final int third_part_login = 0x7f06011c;
    public static final int time = 0x7f06011d;
    public static final int time_moon = 0x7f06011e;
    public static final int time_picker = 0x7f06011f;
    public static final int time_picker_dialog = 0x7f060120;
    public static final int time_record_view = 0x7f060121;
    public static final int time_sun = 0x7f060122;
    public static final int tipTextView = 0x7f060123;
    public static final int title = 0x7f060124;
    public static final int title_bar = 0x7f060125;
    public static final int top = 0x7f060126;
    public static final int tt_ad_logo = 0x7f060127;
    public static final int tt_battery_time_layout = 0x7f060128;
    public static final int tt_browser_download_btn = 0x7f060129;
    public static final int tt_browser_download_btn_stub = 0x7f06012a;
    public static final int tt_browser_progress = 0x7f06012b;
    public static final int tt_browser_titlebar_dark_view_stub = 0x7f06012c;
    public static final int tt_browser_titlebar_view_stub = 0x7f06012d;
    public static final int tt_browser_webview = 0x7f06012e;
    public static final int tt_browser_webview_loading = 0x7f06012f;
    public static final int tt_click_lower_non_content_layout = 0x7f060130;
    public static final int tt_click_upper_non_content_layout = 0x7f060131;
    public static final int tt_column_line = 0x7f060132;
    public static final int tt_comment_backup = 0x7f060133;
    public static final int tt_comment_vertical = 0x7f060134;
    public static final int tt_dislike_header_back = 0x7f060135;
    public static final int tt_dislike_header_tv = 0x7f060136;
    public static final int tt_dislike_line1 = 0x7f060137;
    public static final int tt_dislike_title_content = 0x7f060138;
    public static final int tt_filer_words_lv = 0x7f060139;
    public static final int tt_filer_words_lv_second = 0x7f06013a;
    public static final int tt_image = 0x7f06013b;
    public static final int tt_insert_ad_img = 0x7f06013c;
    public static final int tt_insert_ad_logo = 0x7f06013d;
    public static final int tt_insert_ad_text = 0x7f06013e;
    public static final int tt_insert_dislike_icon_img = 0x7f06013f;
    public static final int tt_insert_express_ad_fl = 0x7f060140;
    public static final int tt_install_btn_no = 0x7f060141;
    public static final int tt_install_btn_yes = 0x7f060142;
    public static final int tt_install_content = 0x7f060143;
    public static final int tt_install_title = 0x7f060144;
    public static final int tt_item_arrow = 0x7f060145;
    public static final int tt_item_tv = 0x7f060146;
    public static final int tt_message = 0x7f060147;
    public static final int tt_native_video_container = 0x7f060148;
    public static final int tt_native_video_frame = 0x7f060149;
    public static final int tt_native_video_img_cover = 0x7f06014a;
    public static final int tt_native_video_img_cover_viewStub = 0x7f06014b;
    public static final int tt_native_video_img_id = 0x7f06014c;
    public static final int tt_native_video_layout = 0x7f06014d;
    public static final int tt_native_video_play = 0x7f06014e;
    public static final int tt_native_video_titlebar = 0x7f06014f;
    public static final int tt_negtive = 0x7f060150;
    public static final int tt_playable_ad_close = 0x7f060151;
    public static final int tt_playable_ad_close_layout = 0x7f060152;
    public static final int tt_positive = 0x7f060153;
    public static final int tt_rb_score = 0x7f060154;
    public static final int tt_rb_score_backup = 0x7f060155;
    public static final int tt_reward_ad_appname = 0x7f060156;
    public static final int tt_reward_ad_appname_backup = 0x7f060157;
    public static final int tt_reward_ad_download = 0x7f060158;
    public static final int tt_reward_ad_download_backup = 0x7f060159;
    public static final int tt_reward_ad_download_layout = 0x7f06015a;
    public static final int tt_reward_ad_icon = 0x7f06015b;
    public static final int tt_reward_ad_icon_backup = 0x7f06015c;
    public static final int tt_reward_browser_webview = 0x7f06015d;
    public static final int tt_reward_full_endcard_backup = 0x7f06015e;
    public static final int tt_reward_root = 0x7f06015f;
    public static final int tt_rl_download = 0x7f060160;
    public static final int tt_root_view = 0x7f060161;
    public static final int tt_splash_ad_gif = 0x7f060162;
    public static final int tt_splash_express_container = 0x7f060163;
    public static final int tt_splash_skip_btn = 0x7f060164;
    public static final int tt_splash_video_ad_mute = 0x7f060165;
    public static final int tt_splash_video_container = 0x7f060166;
    public static final int tt_title = 0x7f060167;
    public static final int tt_titlebar_back = 0x7f060168;
    public static final int tt_titlebar_close = 0x7f060169;
    public static final int tt_titlebar_title = 0x7f06016a;
    public static final int tt_top_countdown = 0x7f06016b;
    public static final int tt_top_dislike = 0x7f06016c;
    public static final int tt_top_layout_proxy = 0x7f06016d;
    public static final int tt_top_mute = 0x7f06016e;
    public static final int tt_top_skip = 0x7f06016f;
    public static final int tt_video_ad_bottom_layout = 0x7f060170;
    public static final int tt_video_ad_button = 0x7f060171;
    public static final int tt_video_ad_button_draw = 0x7f060172;
    public static final int tt_video_ad_close = 0x7f060173;
    public static final int tt_video_ad_close_layout = 0x7f060174;
    public static final int tt_video_ad_cover = 0x7f060175;
    public static final int tt_video_ad_cover_center_layout = 0x7f060176;
    public static final int tt_video_ad_cover_center_layout_draw = 0x7f060177;
    public static final int tt_video_ad_covers = 0x7f060178;
    public static final int tt_video_ad_finish_cover_image = 0x7f060179;
    public static final int tt_video_ad_full_screen = 0x7f06017a;
    public static final int tt_video_ad_logo_image = 0x7f06017b;
    public static final int tt_video_ad_name = 0x7f06017c;
    public static final int tt_video_ad_replay = 0x7f06017d;
    public static final int tt_video_back = 0x7f06017e;
    public static final int tt_video_btn_ad_image_tv = 0x7f06017f;
    public static final int tt_video_close = 0x7f060180;
    public static final int tt_video_current_time = 0x7f060181;
    public static final int tt_video_draw_layout_viewStub = 0x7f060182;
    public static final int tt_video_fullscreen_back = 0x7f060183;
    public static final int tt_video_loading_cover_image = 0x7f060184;
    public static final int tt_video_loading_progress = 0x7f060185;
    public static final int tt_video_loading_retry = 0x7f060186;
    public static final int tt_video_loading_retry_layout = 0x7f060187;
    public static final int tt_video_play = 0x7f060188;
    public static final int tt_video_progress = 0x7f060189;
    public static final int tt_video_retry = 0x7f06018a;
    public static final int tt_video_retry_des = 0x7f06018b;
    public static final int tt_video_reward_bar = 0x7f06018c;
    public static final int tt_video_reward_container = 0x7f06018d;
    public static final int tt_video_seekbar = 0x7f06018e;
    public static final int tt_video_time_left_time = 0x7f06018f;
    public static final int tt_video_time_play = 0x7f060190;
    public static final int tt_video_title = 0x7f060191;
    public static final int tt_video_top_layout = 0x7f060192;
    public static final int tt_video_top_title = 0x7f060193;
    public static final int tt_video_traffic_continue_play_btn = 0x7f060194;
    public static final int tt_video_traffic_continue_play_tv = 0x7f060195;
    public static final int tt_video_traffic_tip_layout = 0x7f060196;
    public static final int tt_video_traffic_tip_layout_viewStub = 0x7f060197;
    public static final int tt_video_traffic_tip_tv = 0x7f060198;
    /**
     * Names are ordered by character value, not by reading order. So tv and tv0 to tv9 come before
     * tvClear, and tvClear comes before tv_00, because 'C' sorts before '_'.
     */
    public static final int tv = 0x7f060199;
    public static final int tv0 = 0x7f06019a;
    public static final int tv1 = 0x7f06019b;
    public static final int tv2 = 0x7f06019c;
    public static final int tv3 = 0x7f06019d;
    public static final int tv4 = 0x7f06019e;
    public static final int tv5 = 0x7f06019f;
    public static final int tv6 = 0x7f0601a0;
    public static final int tv7 = 0x7f0601a1;
    public static final int tv8 = 0x7f0601a2;
    public static final int tv9 = 0x7f0601a3;
    /**
     * The capital letter in tvClear puts it before every tv_ name, since uppercase letters have
     * lower character codes than '_'.
     */
    public static final int tvClear = 0x7f0601a4;
    public static final int tv_00 = 0x7f0601a5;
    public static final int tv_01 = 0x7f0601a6;
    public static final int tv_02 = 0x7f0601a7;
    public static final int tv_accept = 0x7f0601a8;
    public static final int tv_accessibility = 0x7f0601a9;
    public static final int tv_app_name = 0x7f0601aa;
    public static final int tv_auto_close_time = 0x7f0601ab;
    public static final int tv_autoapp = 0x7f0601ac;
    public static final int tv_black_alert = 0x7f0601ad;
    public static final int tv_buy = 0x7f0601ae;
    public static final int tv_changeTime = 0x7f0601af;
    public static final int tv_close = 0x7f0601b0;
    public static final int tv_code = 0x7f0601b1;
    public static final int tv_content = 0x7f0601b2;
    public static final int tv_count = 0x7f0601b3;
    public static final int tv_desc = 0x7f0601b4;
    public static final int tv_discover = 0x7f0601b5;
    public static final int tv_end_time = 0x7f0601b6;
    public static final int tv_expensive = 0x7f0601b7;
    public static final int tv_game_count = 0x7f0601b8;
    public static final int tv_label = 0x7f0601b9;
    public static final int tv_light = 0x7f0601ba;
    public static final int tv_login = 0x7f0601bb;
    public static final int tv_logoff = 0x7f0601bc;
    public static final int tv_logout = 0x7f0601bd;
    public static final int tv_model = 0x7f0601be;
    public static final int tv_model_text = 0x7f0601bf;
    public static final int tv_more = 0x7f0601c0;
    public static final int tv_msg = 0x7f0601c1;
    public static final int tv_my_position = 0x7f0601c2;
    public static final int tv_name = 0x7f0601c3;
    public static final int tv_no_alipay = 0x7f0601c4;
    public static final int tv_no_package = 0x7f0601c5;
    public static final int tv_no_permission = 0x7f0601c6;
    public static final int tv_percent_name = 0x7f0601c7;
    public static final int tv_price = 0x7f0601c8;
    public static final int tv_price_origin = 0x7f0601c9;
    public static final int tv_pro = 0x7f0601ca;
    public static final int tv_progress = 0x7f0601cb;
    public static final int tv_prompt = 0x7f0601cc;
    public static final int tv_rank = 0x7f0601cd;
    public static final int tv_recent = 0x7f0601ce;
    public static final int tv_refuse = 0x7f0601cf;
    public static final int tv_reply = 0x7f0601d0;
    public static final int tv_right = 0x7f0601d1;
    public static final int tv_st = 0x7f0601d2;
    public static final int tv_tag = 0x7f0601d3;
    public static final int tv_time = 0x7f0601d4;
    public static final int tv_time1 = 0x7f0601d5;
    public static final int tv_time2 = 0x7f0601d6;
    public static final int tv_time3 = 0x7f0601d7;
    public static final int tv_time4 = 0x7f0601d8;
    public static final int tv_time_count = 0x7f0601d9;
    public static final int tv_time_record1 = 0x7f0601da;
    public static final int tv_time_record2 = 0x7f0601db;
    public static final int tv_time_record3 = 0x7f0601dc;
    public static final int tv_time_record4 = 0x7f0601dd;
    public static final int tv_title = 0x7f0601de;
    public static final int tv_today = 0x7f0601df;
    public static final int tv_total_time = 0x7f0601e0;
    public static final int tv_version = 0x7f0601e1;
    public static final int tv_vip = 0x7f0601e2;
    public static final int tv_vip_qq = 0x7f0601e3;
    public static final int tv_vip_time = 0x7f0601e4;
    public static final int tv_wallpaper = 0x7f0601e5;
    public static final int tv_week = 0x7f0601e6;
    public static final int tv_xy = 0x7f0601e7;
    public static final int tv_ys = 0x7f0601e8;
    /**
     * Entries with this prefix keep their place in the shared sequence, here 0x01e9 to 0x01eb.
     * They take no separate range of numbers.
     */
    public static final int umeng_fb_list_reply_header = 0x7f0601e9;
    public static final int umeng_fb_reply_content = 0x7f0601ea;
    public static final int umeng_fb_reply_date = 0x7f0601eb;
    public static final int v_bother = 0x7f0601ec;
    public static final int v_category = 0x7f0601ed;
    public static final int v_check = 0x7f0601ee;
    public static final int v_dir_container = 0x7f0601ef;
    public static final int v_home_alert = 0x7f0601f0;
    public static final int v_loading = 0x7f0601f1;
    public static final int v_model_bother = 0x7f0601f2;
    public static final int v_progress = 0x7f0601f3;
    public static final int v_time_record1 = 0x7f0601f4;
    public static final int v_time_record2 = 0x7f0601f5;
    public static final int v_time_record3 = 0x7f0601f6;
    public static final int v_time_record4 = 0x7f0601f7;
    public static final int view_container = 0x7f0601f8;
    public static final int vip = 0x7f0601f9;
    public static final int vp_fragment = 0x7f0601fa;
    public static final int wallpaper_check = 0x7f0601fb;
    public static final int webfloat = 0x7f0601fc;
    public static final int webview = 0x7f0601fd;
    /**
     * This is the last entry, 0x01fe, which is 510. With the first entry at 0x0000, the class
     * holds 511 ids. A new name sorted after yes would take 0x01ff, while a name sorted earlier
     * would push this one to 0x01ff.
     */
    public static final int yes = 0x7f0601fe;
}
