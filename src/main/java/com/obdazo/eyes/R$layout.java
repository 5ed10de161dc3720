package com.obdazo.eyes;

/**
 * Each id packs 0x7f (the app's own package), then a type byte (0x08 for every layout here), then
 * a 16-bit entry index. For example, act_model = 0x7f08000a is layout entry 10, the eleventh one.
 * Each value must equal the id that the packaged resource table holds for the same name. A
 * hand-edited value makes inflation resolve to another layout, or throw
 * Resources.NotFoundException if no entry has that id.
 */
public final class R$layout {
  /**
   * These are compile-time constants, so other classes copy the number into their own code.
   * Changing a value here leaves those copies stale until the referencing classes are recompiled.
   */
  public static final int act_about = 0x7f080000;
  public static final int act_alert = 0x7f080001;
  public static final int act_app_choose = 0x7f080002;
  public static final int act_discover = 0x7f080003;
  public static final int act_feedback = 0x7f080004;
  public static final int act_game_center = 0x7f080005;
  public static final int act_game_mode = 0x7f080006;
  public static final int act_game_mode_splash = 0x7f080007;
  public static final int act_help = 0x7f080008;
  /**
   * Names are in plain character order with consecutive indexes. Every act_ entry sorts before
   * activity_ because '_' (0x5F) is lower than 'i' (0x69).
   */
  public static final int act_main = 0x7f080009;
  public static final int act_model = 0x7f08000a;
  public static final int act_rule = 0x7f08000b;
  public static final int act_set = 0x7f08000c;
  public static final int act_sleep = 0x7f08000d;
  public static final int act_vip = 0x7f08000e;
  public static final int act_web = 0x7f08000f;
  public static final int act_wechat_login_kk = 0x7f080010;
  /**
   * The field name must match the resource name exactly. Renaming only the field breaks any lookup
   * by name, such as Resources.getIdentifier, which still searches for the old name.
   */
  public static final int activity_personal_info_kk = 0x7f080011;
  public static final int activity_player = 0x7f080012;
  public static final int activity_pre_view = 0x7f080013;
  public static final int activity_splash = 0x7f080014;
  public static final int activity_time_record = 0x7f080015;
  public static final int activity_total_rank_kk = 0x7f080016;
  public static final int app_list_item = 0x7f080017;
  public static final int appdownloader_notification_layout = 0x7f080018;
  public static final int date_picker_dialog = 0x7f080019;
  public static final int date_picker_done_button = 0x7f08001a;
  public static final int date_picker_header_view = 0x7f08001b;
  public static final int date_picker_selected_date = 0x7f08001c;
  public static final int date_picker_view_animator = 0x7f08001d;
  public static final int dialog_float_set = 0x7f08001e;
  public static final int dialog_force_sleep_set = 0x7f08001f;
  public static final int dialog_input_layout = 0x7f080020;
  public static final int dialog_item_layout = 0x7f080021;
  public static final int dialog_layout = 0x7f080022;
  public static final int dialog_login_layout = 0x7f080023;
  public static final int dialog_logoff = 0x7f080024;
  public static final int dialog_success = 0x7f080025;
  public static final int ding_float_preview = 0x7f080026;
  public static final int feedback_item = 0x7f080027;
  public static final int float_ding_touch = 0x7f080028;
  public static final int float_seekbar = 0x7f080029;
  public static final int float_tip = 0x7f08002a;
  public static final int fragment_total_rank = 0x7f08002b;
  public static final int group_rank_list_item = 0x7f08002c;
  public static final int item_app = 0x7f08002d;
  public static final int item_feedback = 0x7f08002e;
  public static final int item_game_app = 0x7f08002f;
  public static final int item_permission = 0x7f080030;
  public static final int layout_category = 0x7f080031;
  public static final int layout_first_guide = 0x7f080032;
  public static final int layout_model = 0x7f080033;
  public static final int layout_process = 0x7f080034;
  public static final int layout_time = 0x7f080035;
  public static final int layout_time_record = 0x7f080036;
  public static final int notification_action = 0x7f080037;
  public static final int notification_action_tombstone = 0x7f080038;
  public static final int notification_bar = 0x7f080039;
  public static final int notification_template_custom_big = 0x7f08003a;
  public static final int notification_template_icon_group = 0x7f08003b;
  public static final int notification_template_part_chronometer = 0x7f08003c;
  public static final int notification_template_part_time = 0x7f08003d;
  public static final int pay_fail_reason = 0x7f08003e;
  public static final int quick_view_load_more = 0x7f08003f;
  public static final int success_anim_layout = 0x7f080040;
  public static final int time_header_label = 0x7f080041;
  public static final int time_picker_dialog = 0x7f080042;
  public static final int title_bar = 0x7f080043;
  public static final int tt_activity_full_video = 0x7f080044;
  /**
   * "new_bar" sorts before "newstyle" because '_' (0x5F) is lower than 's' (0x73). That is why
   * this entry takes 0x45 ahead of 0x46.
   */
  public static final int tt_activity_full_video_new_bar_3_style = 0x7f080045;
  public static final int tt_activity_full_video_newstyle = 0x7f080046;
  public static final int tt_activity_reward_and_full_video_bar = 0x7f080047;
  public static final int tt_activity_reward_and_full_video_new_bar = 0x7f080048;
  public static final int tt_activity_reward_video_newstyle = 0x7f080049;
  public static final int tt_activity_rewardvideo = 0x7f08004a;
  public static final int tt_activity_rewardvideo_new_bar_3_style = 0x7f08004b;
  public static final int tt_activity_ttlandingpage = 0x7f08004c;
  public static final int tt_activity_ttlandingpage_playable = 0x7f08004d;
  public static final int tt_activity_videolandingpage = 0x7f08004e;
  public static final int tt_browser_download_layout = 0x7f08004f;
  public static final int tt_browser_titlebar = 0x7f080050;
  public static final int tt_browser_titlebar_for_dark = 0x7f080051;
  public static final int tt_custom_dailog_layout = 0x7f080052;
  public static final int tt_dialog_listview_item = 0x7f080053;
  public static final int tt_dislike_dialog_layout = 0x7f080054;
  public static final int tt_insert_ad_layout = 0x7f080055;
  public static final int tt_install_dialog_layout = 0x7f080056;
  public static final int tt_native_video_ad_view = 0x7f080057;
  public static final int tt_native_video_img_cover_layout = 0x7f080058;
  public static final int tt_splash_view = 0x7f080059;
  public static final int tt_top_full_1 = 0x7f08005a;
  public static final int tt_top_reward_1 = 0x7f08005b;
  public static final int tt_top_reward_dislike_2 = 0x7f08005c;
  public static final int tt_video_ad_cover_layout = 0x7f08005d;
  public static final int tt_video_detail_layout = 0x7f08005e;
  public static final int tt_video_draw_btn_layout = 0x7f08005f;
  public static final int tt_video_play_layout_for_live = 0x7f080060;
  public static final int tt_video_traffic_tip = 0x7f080061;
  public static final int tt_video_traffic_tips_layout = 0x7f080062;
  public static final int vip_price_item = 0x7f080063;
  public static final int window_night = 0x7f080064;
  public static final int window_toast = 0x7f080065;
  /**
   * The last index is 0x66 = 102, so this type holds 103 layouts (0x00 through 0x66) with no gaps.
   */
  public static final int year_label_text_view = 0x7f080066;
}
