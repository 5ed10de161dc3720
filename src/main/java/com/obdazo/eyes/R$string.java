package com.obdazo.eyes;

/**
 * String ids use type byte 0x09 under the same 0x7f package prefix. For example, app_name =
 * 0x7f09000c is string entry 12. A value that differs from the packaged table makes getString
 * return another string, or throw Resources.NotFoundException when nothing has that id. Because
 * these fields are compile-time constants, any class that reads one keeps the old number until it
 * is recompiled.
 */
public final class R$string {
  public static final int about = 0x7f090000;
  public static final int accessibility_alert = 0x7f090001;
  public static final int accessibility_no_wallpaper_alert = 0x7f090002;
  public static final int add_game_launch = 0x7f090003;
  public static final int after_accessibility_wallpaper = 0x7f090004;
  public static final int after_float_wallpaper = 0x7f090005;
  public static final int after_set_accessibility_no_open = 0x7f090006;
  public static final int after_set_wallpaper = 0x7f090007;
  public static final int alert_logoff = 0x7f090008;
  public static final int alert_progress_too_low = 0x7f090009;
  public static final int alert_title = 0x7f09000a;
  /**
   * Entries follow plain character order of the full name, not grouping by purpose.
   * ampm_circle_radius_multiplier therefore sits between alert_title and app_name: "am" sorts
   * after "al" and before "ap".
   */
  public static final int ampm_circle_radius_multiplier = 0x7f09000b;
  public static final int app_name = 0x7f09000c;
  public static final int app_plan = 0x7f09000d;
  public static final int appdownloader_button_cancel_download = 0x7f09000e;
  public static final int appdownloader_button_queue_for_wifi = 0x7f09000f;
  public static final int appdownloader_button_start_now = 0x7f090010;
  public static final int appdownloader_download_percent = 0x7f090011;
  public static final int appdownloader_download_remaining = 0x7f090012;
  public static final int appdownloader_download_unknown_title = 0x7f090013;
  public static final int appdownloader_duration_hours = 0x7f090014;
  public static final int appdownloader_duration_minutes = 0x7f090015;
  public static final int appdownloader_duration_seconds = 0x7f090016;
  public static final int appdownloader_label_cancel = 0x7f090017;
  public static final int appdownloader_label_ok = 0x7f090018;
  public static final int appdownloader_notification_download = 0x7f090019;
  public static final int appdownloader_notification_download_complete_open = 0x7f09001a;
  public static final int appdownloader_notification_download_complete_with_install = 0x7f09001b;
  public static final int appdownloader_notification_download_complete_without_install = 0x7f09001c;
  public static final int appdownloader_notification_download_delete = 0x7f09001d;
  public static final int appdownloader_notification_download_failed = 0x7f09001e;
  public static final int appdownloader_notification_download_install = 0x7f09001f;
  public static final int appdownloader_notification_download_open = 0x7f090020;
  public static final int appdownloader_notification_download_pause = 0x7f090021;
  public static final int appdownloader_notification_download_restart = 0x7f090022;
  public static final int appdownloader_notification_download_resume = 0x7f090023;
  public static final int appdownloader_notification_download_space_failed = 0x7f090024;
  public static final int appdownloader_notification_download_waiting_wifi = 0x7f090025;
  public static final int appdownloader_notification_downloading = 0x7f090026;
  public static final int appdownloader_notification_need_wifi_for_size = 0x7f090027;
  public static final int appdownloader_notification_paused_in_background = 0x7f090028;
  public static final int appdownloader_notification_prepare = 0x7f090029;
  public static final int appdownloader_notification_request_btn_no = 0x7f09002a;
  public static final int appdownloader_notification_request_btn_yes = 0x7f09002b;
  public static final int appdownloader_notification_request_message = 0x7f09002c;
  public static final int appdownloader_notification_request_title = 0x7f09002d;
  public static final int appdownloader_tip = 0x7f09002e;
  public static final int appdownloader_wifi_recommended_body = 0x7f09002f;
  public static final int appdownloader_wifi_recommended_title = 0x7f090030;
  public static final int appdownloader_wifi_required_body = 0x7f090031;
  public static final int appdownloader_wifi_required_title = 0x7f090032;
  public static final int auto_alert = 0x7f090033;
  public static final int auto_alert_desc = 0x7f090034;
  public static final int auto_time_alert = 0x7f090035;
  public static final int background_start = 0x7f090036;
  public static final int black_continue = 0x7f090037;
  public static final int browse = 0x7f090038;
  public static final int browse_more = 0x7f090039;
  public static final int btn_close_time = 0x7f09003a;
  public static final int btn_start_time = 0x7f09003b;
  public static final int cancel = 0x7f09003c;
  public static final int change_mode = 0x7f09003d;
  public static final int circle_radius_multiplier = 0x7f09003e;
  /**
   * The field name keeps the resource's mixed case exactly. Callers must spell it with the capital
   * H and M, because a lowercased name is a different identifier.
   */
  public static final int circle_radius_multiplier_24HourMode = 0x7f09003f;
  public static final int clear_wallpaper = 0x7f090040;
  public static final int click_to_skip = 0x7f090041;
  public static final int close_continue = 0x7f090042;
  public static final int close_give_up = 0x7f090043;
  public static final int confirm = 0x7f090044;
  public static final int continue_mode_1 = 0x7f090045;
  public static final int create_shortcut = 0x7f090046;
  public static final int create_shortcut_alert = 0x7f090047;
  public static final int day = 0x7f090048;
  public static final int day_alert = 0x7f090049;
  public static final int day_alert_desc = 0x7f09004a;
  public static final int day_of_week_label_typeface = 0x7f09004b;
  public static final int day_picker_description = 0x7f09004c;
  /**
   * Indexes run consecutively with no gaps. Inserting or removing a string shifts every later
   * index, so none of these numbers may be relied on across builds.
   */
  public static final int define_roundedimageview = 0x7f09004d;
  public static final int deleted_key = 0x7f09004e;
  public static final int dir_1 = 0x7f09004f;
  public static final int dir_2 = 0x7f090050;
  public static final int dir_3 = 0x7f090051;
  public static final int dir_4 = 0x7f090052;
  public static final int do_continue = 0x7f090053;
  public static final int done_label = 0x7f090054;
  public static final int donot_again = 0x7f090055;
  public static final int expect = 0x7f090056;
  public static final int experience = 0x7f090057;
  public static final int game_count = 0x7f090058;
  public static final int game_dir = 0x7f090059;
  public static final int game_mode = 0x7f09005a;
  public static final int game_mode_desc1 = 0x7f09005b;
  public static final int game_mode_desc2 = 0x7f09005c;
  public static final int game_mode_desc3 = 0x7f09005d;
  public static final int give_up = 0x7f09005e;
  public static final int give_up_alert = 0x7f09005f;
  public static final int go_set = 0x7f090060;
  public static final int good = 0x7f090061;
  public static final int hour = 0x7f090062;
  public static final int hour_picker_description = 0x7f090063;
  public static final int huyan = 0x7f090064;
  public static final int iknown = 0x7f090065;
  public static final int item_is_selected = 0x7f090066;
  public static final int less_than_minute = 0x7f090067;
  public static final int library_roundedimageview_author = 0x7f090068;
  public static final int library_roundedimageview_authorWebsite = 0x7f090069;
  public static final int library_roundedimageview_isOpenSource = 0x7f09006a;
  public static final int library_roundedimageview_libraryDescription = 0x7f09006b;
  public static final int library_roundedimageview_libraryName = 0x7f09006c;
  public static final int library_roundedimageview_libraryVersion = 0x7f09006d;
  public static final int library_roundedimageview_libraryWebsite = 0x7f09006e;
  public static final int library_roundedimageview_licenseId = 0x7f09006f;
  public static final int library_roundedimageview_repositoryLink = 0x7f090070;
  public static final int load_end = 0x7f090071;
  public static final int load_failed = 0x7f090072;
  public static final int loading = 0x7f090073;
  public static final int market_feedback = 0x7f090074;
  public static final int market_feedback_title = 0x7f090075;
  public static final int minute = 0x7f090076;
  public static final int minute_picker_description = 0x7f090077;
  public static final int mode_1 = 0x7f090078;
  public static final int mode_1_toast = 0x7f090079;
  public static final int mode_2 = 0x7f09007a;
  public static final int mode_2_toast = 0x7f09007b;
  public static final int mode_3 = 0x7f09007c;
  public static final int mode_3_toast = 0x7f09007d;
  public static final int mode_4 = 0x7f09007e;
  public static final int mode_4_toast = 0x7f09007f;
  public static final int mode_5_toast = 0x7f090080;
  public static final int more_set = 0x7f090081;
  public static final int need_system_permission = 0x7f090082;
  public static final int night_alert = 0x7f090083;
  public static final int night_alert_desc = 0x7f090084;
  public static final int no_call_disturbing = 0x7f090085;
  public static final int no_call_disturbing_desc = 0x7f090086;
  public static final int no_game_disturbing = 0x7f090087;
  public static final int no_interest = 0x7f090088;
  public static final int no_need = 0x7f090089;
  public static final int no_notify_disturbing = 0x7f09008a;
  public static final int no_sms_disturbing = 0x7f09008b;
  public static final int notify_alert = 0x7f09008c;
  public static final int notify_click_desc = 0x7f09008d;
  public static final int notify_text = 0x7f09008e;
  public static final int numbers_radius_multiplier_inner = 0x7f09008f;
  public static final int numbers_radius_multiplier_normal = 0x7f090090;
  public static final int numbers_radius_multiplier_outer = 0x7f090091;
  public static final int ok = 0x7f090092;
  public static final int open_count_alert = 0x7f090093;
  public static final int open_first = 0x7f090094;
  public static final int open_light_alert = 0x7f090095;
  public static final int open_now = 0x7f090096;
  public static final int open_wallpaper_title = 0x7f090097;
  public static final int pass7day = 0x7f090098;
  public static final int per_accessibility_desc = 0x7f090099;
  public static final int per_accessibility_label = 0x7f09009a;
  public static final int per_autorun_desc = 0x7f09009b;
  public static final int per_autorun_label = 0x7f09009c;
  public static final int per_baohuo_desc = 0x7f09009d;
  public static final int per_baohuo_label = 0x7f09009e;
  public static final int per_float_desc = 0x7f09009f;
  public static final int per_float_label = 0x7f0900a0;
  public static final int per_lock_desc = 0x7f0900a1;
  public static final int per_lock_label = 0x7f0900a2;
  public static final int per_notify_desc = 0x7f0900a3;
  public static final int per_notify_label = 0x7f0900a4;
  public static final int per_shenyin_desc = 0x7f0900a5;
  public static final int per_shenyin_label = 0x7f0900a6;
  public static final int per_wallpaper_desc = 0x7f0900a7;
  public static final int per_wallpaper_label = 0x7f0900a8;
  public static final int permission_alert = 0x7f0900a9;
  public static final int preview_label = 0x7f0900aa;
  public static final int radial_numbers_typeface = 0x7f0900ab;
  public static final int remove_ad = 0x7f0900ac;
  public static final int repair_permission = 0x7f0900ad;
  public static final int sans_serif = 0x7f0900ae;
  public static final int select_day = 0x7f0900af;
  public static final int select_hours = 0x7f0900b0;
  public static final int select_minutes = 0x7f0900b1;
  public static final int select_year = 0x7f0900b2;
  public static final int selection_radius_multiplier = 0x7f0900b3;
  public static final int service_description = 0x7f0900b4;
  public static final int service_name = 0x7f0900b5;
  public static final int service_running = 0x7f0900b6;
  public static final int set_now = 0x7f0900b7;
  public static final int share_friend = 0x7f0900b8;
  public static final int st_alert = 0x7f0900b9;
  public static final int status_bar_notification_info_overflow = 0x7f0900ba;
  public static final int suggest = 0x7f0900bb;
  public static final int system_default = 0x7f0900bc;
  public static final int take_later = 0x7f0900bd;
  public static final int text_size_multiplier_inner = 0x7f0900be;
  public static final int text_size_multiplier_normal = 0x7f0900bf;
  public static final int text_size_multiplier_outer = 0x7f0900c0;
  public static final int time_placeholder = 0x7f0900c1;
  public static final int time_separator = 0x7f0900c2;
  public static final int tire_alert = 0x7f0900c3;
  public static final int tire_alert_content = 0x7f0900c4;
  public static final int today = 0x7f0900c5;
  public static final int today_statistics = 0x7f0900c6;
  public static final int tomorrow = 0x7f0900c7;
  public static final int try_again = 0x7f0900c8;
  public static final int tt_00_00 = 0x7f0900c9;
  public static final int tt_ad = 0x7f0900ca;
  public static final int tt_ad_logo_txt = 0x7f0900cb;
  public static final int tt_app_name = 0x7f0900cc;
  public static final int tt_auto_play_cancel_text = 0x7f0900cd;
  public static final int tt_cancel = 0x7f0900ce;
  public static final int tt_comment_num = 0x7f0900cf;
  public static final int tt_comment_num_backup = 0x7f0900d0;
  public static final int tt_comment_score = 0x7f0900d1;
  public static final int tt_confirm_download = 0x7f0900d2;
  public static final int tt_confirm_download_have_app_name = 0x7f0900d3;
  public static final int tt_dislike_header_tv_back = 0x7f0900d4;
  public static final int tt_dislike_header_tv_title = 0x7f0900d5;
  public static final int tt_full_screen_skip_tx = 0x7f0900d6;
  public static final int tt_label_cancel = 0x7f0900d7;
  public static final int tt_label_ok = 0x7f0900d8;
  public static final int tt_no_network = 0x7f0900d9;
  public static final int tt_permission_denied = 0x7f0900da;
  public static final int tt_request_permission_descript_external_storage = 0x7f0900db;
  public static final int tt_request_permission_descript_location = 0x7f0900dc;
  public static final int tt_request_permission_descript_read_phone_state = 0x7f0900dd;
  public static final int tt_reward_feedback = 0x7f0900de;
  public static final int tt_reward_screen_skip_tx = 0x7f0900df;
  public static final int tt_splash_skip_tv_text = 0x7f0900e0;
  public static final int tt_tip = 0x7f0900e1;
  public static final int tt_unlike = 0x7f0900e2;
  /**
   * A name that is a prefix of another sorts first. That gives tt_video_bytesize (0xe3), then
   * tt_video_bytesize_M (0xe4), then tt_video_bytesize_MB (0xe5).
   */
  public static final int tt_video_bytesize = 0x7f0900e3;
  public static final int tt_video_bytesize_M = 0x7f0900e4;
  public static final int tt_video_bytesize_MB = 0x7f0900e5;
  public static final int tt_video_continue_play = 0x7f0900e6;
  public static final int tt_video_dial_phone = 0x7f0900e7;
  public static final int tt_video_download_apk = 0x7f0900e8;
  public static final int tt_video_mobile_go_detail = 0x7f0900e9;
  public static final int tt_video_retry_des_txt = 0x7f0900ea;
  public static final int tt_video_without_wifi_tips = 0x7f0900eb;
  public static final int tt_web_title_default = 0x7f0900ec;
  public static final int tt_will_play = 0x7f0900ed;
  public static final int txt_choose_color = 0x7f0900ee;
  public static final int txt_close = 0x7f0900ef;
  public static final int txt_open = 0x7f0900f0;
  public static final int txt_screen_default = 0x7f0900f1;
  public static final int txt_screen_h = 0x7f0900f2;
  public static final int txt_screen_v = 0x7f0900f3;
  public static final int txt_set_closetime = 0x7f0900f4;
  public static final int txt_set_start_time = 0x7f0900f5;
  public static final int wallpaper_close_alert = 0x7f0900f6;
  /**
   * The last index is 0xf7 = 247, so this type holds 248 strings (0x00 through 0xf7).
   */
  public static final int year_picker_description = 0x7f0900f7;
}
