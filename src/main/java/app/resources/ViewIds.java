/*
 * Maps view names to fixed int values through public static final fields, with no methods and no
 * mutable state. Every initializer is a literal, so each field is a constant variable that the
 * compiler copies into any class reading it; editing a value here has no effect on a caller until
 * that caller is recompiled. The values run from 2131099654 to 2131100157, below the LayoutIds
 * range and above the AnimationIds range, so a value from any of the three classes matches no
 * value in the other two. Some names resemble LayoutIds names but hold unrelated values, as
 * tt_video_traffic_tip_layout (2131100054) against LayoutIds.tt_video_traffic_tips_layout
 * (2131230818).
 */
package app.resources;

/**
 * Final, so it cannot be subclassed. The fields are listed in strictly increasing value order,
 * which makes every value distinct, so any mix of these constants can be case labels in a single
 * switch without a duplicate-label error.
 */
public final class ViewIds {

    /**
     * These five values are consecutive, 2131099654 through 2131099658; the next field, app_logo,
     * skips ahead to 2131099663.
     */
    public static final int action_container = 2131099654;
    public static final int action_divider = 2131099655;
    public static final int action_image = 2131099656;
    public static final int action_text = 2131099657;
    public static final int actions = 2131099658;
    /**
     * From app_logo at 2131099663 to bannerContainerTop at 2131099677 the fifteen values are
     * consecutive, covering the eleven appdownloader fields in between.
     */
    public static final int app_logo = 2131099663;
    public static final int appdownloader_action = 2131099664;
    public static final int appdownloader_desc = 2131099665;
    public static final int appdownloader_download_progress = 2131099666;
    public static final int appdownloader_download_size = 2131099667;
    public static final int appdownloader_download_status = 2131099668;
    public static final int appdownloader_download_success = 2131099669;
    public static final int appdownloader_download_success_size = 2131099670;
    public static final int appdownloader_download_success_status = 2131099671;
    public static final int appdownloader_download_text = 2131099672;
    public static final int appdownloader_icon = 2131099673;
    public static final int appdownloader_root = 2131099674;
    public static final int async = 2131099675;
    public static final int bannerContainerBottom = 2131099676;
    public static final int bannerContainerTop = 2131099677;
    public static final int blocking = 2131099680;
    public static final int bottom = 2131099681;
    /**
     * After bottom (2131099681) the values jump by sixty to 2131099741 here, and the following
     * fields up to left keep leaving gaps, so neighbouring fields here do not differ by one.
     */
    public static final int btn_top_back = 2131099741;
    public static final int btn_top_share = 2131099743;
    public static final int center = 2131099747;
    public static final int chronometer = 2131099758;
    public static final int content = 2131099767;
    public static final int end = 2131099786;
    public static final int forever = 2131099795;
    public static final int glide_custom_view_target_tag = 2131099799;
    public static final int icon = 2131099802;
    public static final int icon_group = 2131099803;
    public static final int info = 2131099804;
    public static final int italic = 2131099806;
    public static final int item_touch_helper_previous_elevation = 2131099812;
    /**
     * Names such as left, right, start, end, top and bottom are plain Java identifiers here; each
     * is a separate field with its own value, e.g. left is 2131099857 and right is 2131099905.
     */
    public static final int left = 2131099857;
    public static final int line1 = 2131099859;
    public static final int line3 = 2131099861;
    public static final int list_item = 2131099864;
    public static final int ly_top = 2131099871;
    public static final int main_title = 2131099872;
    public static final int never = 2131099886;
    public static final int none = 2131099887;
    public static final int normal = 2131099888;
    /**
     * These three values are consecutive, 2131099893 to 2131099895.
     */
    public static final int notification_background = 2131099893;
    public static final int notification_main_column = 2131099894;
    public static final int notification_main_column_container = 2131099895;
    public static final int progressBar = 2131099898;
    public static final int remove_ad = 2131099903;
    public static final int right = 2131099905;
    public static final int right_icon = 2131099906;
    public static final int right_side = 2131099907;
    /**
     * right, right_icon, right_side and root form the consecutive run 2131099905 to 2131099908.
     */
    public static final int root = 2131099908;
    public static final int skip_view = 2131099917;
    public static final int splash_container = 2131099918;
    public static final int splash_holder = 2131099919;
    public static final int start = 2131099921;
    /**
     * tag_transition_group through text2 take the consecutive values 2131099926 to 2131099930.
     */
    public static final int tag_transition_group = 2131099926;
    public static final int tag_unhandled_key_event_manager = 2131099927;
    public static final int tag_unhandled_key_listeners = 2131099928;
    public static final int text = 2131099929;
    public static final int text2 = 2131099930;
    public static final int time = 2131099933;
    public static final int title = 2131099940;
    public static final int top = 2131099942;
    /**
     * From tt_ad_logo at 2131099943 through tt_video_traffic_tip_tv at 2131100056 the values form
     * one gapless run of 114 fields, each exactly one above the field before it.
     */
    public static final int tt_ad_logo = 2131099943;
    public static final int tt_battery_time_layout = 2131099944;
    public static final int tt_browser_download_btn = 2131099945;
    public static final int tt_browser_download_btn_stub = 2131099946;
    public static final int tt_browser_progress = 2131099947;
    public static final int tt_browser_titlebar_dark_view_stub = 2131099948;
    public static final int tt_browser_titlebar_view_stub = 2131099949;
    public static final int tt_browser_webview = 2131099950;
    public static final int tt_browser_webview_loading = 2131099951;
    public static final int tt_click_lower_non_content_layout = 2131099952;
    public static final int tt_click_upper_non_content_layout = 2131099953;
    public static final int tt_column_line = 2131099954;
    public static final int tt_comment_backup = 2131099955;
    public static final int tt_comment_vertical = 2131099956;
    public static final int tt_dislike_header_back = 2131099957;
    public static final int tt_dislike_header_tv = 2131099958;
    public static final int tt_dislike_line1 = 2131099959;
    public static final int tt_dislike_title_content = 2131099960;
    public static final int tt_filer_words_lv = 2131099961;
    public static final int tt_filer_words_lv_second = 2131099962;
    public static final int tt_image = 2131099963;
    public static final int tt_insert_ad_img = 2131099964;
    public static final int tt_insert_ad_logo = 2131099965;
    public static final int tt_insert_ad_text = 2131099966;
    public static final int tt_insert_dislike_icon_img = 2131099967;
    public static final int tt_insert_express_ad_fl = 2131099968;
    public static final int tt_install_btn_no = 2131099969;
    public static final int tt_install_btn_yes = 2131099970;
    public static final int tt_install_content = 2131099971;
    public static final int tt_install_title = 2131099972;
    public static final int tt_item_arrow = 2131099973;
    public static final int tt_item_tv = 2131099974;
    public static final int tt_message = 2131099975;
    public static final int tt_native_video_container = 2131099976;
    public static final int tt_native_video_frame = 2131099977;
    public static final int tt_native_video_img_cover = 2131099978;
    /**
     * Field names keep their mixed case, as in tt_native_video_img_cover_viewStub; callers refer
     * to the exact spelling, so renaming a field means editing every place that reads it.
     */
    public static final int tt_native_video_img_cover_viewStub = 2131099979;
    public static final int tt_native_video_img_id = 2131099980;
    public static final int tt_native_video_layout = 2131099981;
    public static final int tt_native_video_play = 2131099982;
    public static final int tt_native_video_titlebar = 2131099983;
    public static final int tt_negtive = 2131099984;
    public static final int tt_playable_ad_close = 2131099985;
    public static final int tt_playable_ad_close_layout = 2131099986;
    public static final int tt_positive = 2131099987;
    public static final int tt_rb_score = 2131099988;
    public static final int tt_rb_score_backup = 2131099989;
    public static final int tt_reward_ad_appname = 2131099990;
    public static final int tt_reward_ad_appname_backup = 2131099991;
    public static final int tt_reward_ad_download = 2131099992;
    public static final int tt_reward_ad_download_backup = 2131099993;
    public static final int tt_reward_ad_download_layout = 2131099994;
    public static final int tt_reward_ad_icon = 2131099995;
    public static final int tt_reward_ad_icon_backup = 2131099996;
    public static final int tt_reward_browser_webview = 2131099997;
    public static final int tt_reward_full_endcard_backup = 2131099998;
    /**
     * The order is numeric, not textual: tt_reward_root holds 2131099999 and the next field,
     * tt_rl_download, holds 2131100000, still inside the same gapless run.
     */
    public static final int tt_reward_root = 2131099999;
    public static final int tt_rl_download = 2131100000;
    public static final int tt_root_view = 2131100001;
    public static final int tt_splash_ad_gif = 2131100002;
    public static final int tt_splash_express_container = 2131100003;
    public static final int tt_splash_skip_btn = 2131100004;
    public static final int tt_splash_video_ad_mute = 2131100005;
    public static final int tt_splash_video_container = 2131100006;
    public static final int tt_title = 2131100007;
    public static final int tt_titlebar_back = 2131100008;
    public static final int tt_titlebar_close = 2131100009;
    public static final int tt_titlebar_title = 2131100010;
    public static final int tt_top_countdown = 2131100011;
    public static final int tt_top_dislike = 2131100012;
    public static final int tt_top_layout_proxy = 2131100013;
    public static final int tt_top_mute = 2131100014;
    public static final int tt_top_skip = 2131100015;
    public static final int tt_video_ad_bottom_layout = 2131100016;
    public static final int tt_video_ad_button = 2131100017;
    public static final int tt_video_ad_button_draw = 2131100018;
    public static final int tt_video_ad_close = 2131100019;
    public static final int tt_video_ad_close_layout = 2131100020;
    public static final int tt_video_ad_cover = 2131100021;
    public static final int tt_video_ad_cover_center_layout = 2131100022;
    public static final int tt_video_ad_cover_center_layout_draw = 2131100023;
    public static final int tt_video_ad_covers = 2131100024;
    public static final int tt_video_ad_finish_cover_image = 2131100025;
    public static final int tt_video_ad_full_screen = 2131100026;
    public static final int tt_video_ad_logo_image = 2131100027;
    public static final int tt_video_ad_name = 2131100028;
    public static final int tt_video_ad_replay = 2131100029;
    public static final int tt_video_back = 2131100030;
    public static final int tt_video_btn_ad_image_tv = 2131100031;
    public static final int tt_video_close = 2131100032;
    public static final int tt_video_current_time = 2131100033;
    public static final int tt_video_draw_layout_viewStub = 2131100034;
    public static final int tt_video_fullscreen_back = 2131100035;
    public static final int tt_video_loading_cover_image = 2131100036;
    public static final int tt_video_loading_progress = 2131100037;
    public static final int tt_video_loading_retry = 2131100038;
    public static final int tt_video_loading_retry_layout = 2131100039;
    public static final int tt_video_play = 2131100040;
    public static final int tt_video_progress = 2131100041;
    public static final int tt_video_retry = 2131100042;
    public static final int tt_video_retry_des = 2131100043;
    public static final int tt_video_reward_bar = 2131100044;
    public static final int tt_video_reward_container = 2131100045;
    public static final int tt_video_seekbar = 2131100046;
    public static final int tt_video_time_left_time = 2131100047;
    public static final int tt_video_time_play = 2131100048;
    public static final int tt_video_title = 2131100049;
    public static final int tt_video_top_layout = 2131100050;
    public static final int tt_video_top_title = 2131100051;
    /**
     * The last fields of the run: tt_video_traffic_continue_play_btn is 2131100052 and
     * tt_video_traffic_tip_tv closes the run at 2131100056.
     */
    public static final int tt_video_traffic_continue_play_btn = 2131100052;
    public static final int tt_video_traffic_continue_play_tv = 2131100053;
    public static final int tt_video_traffic_tip_layout = 2131100054;
    public static final int tt_video_traffic_tip_layout_viewStub = 2131100055;
    public static final int tt_video_traffic_tip_tv = 2131100056;
    /**
     * The sequence jumps by one hundred here, from 2131100056 to 2131100156, and webview follows
     * at 2131100157, the largest value in the class.
     */
    public static final int webfloat = 2131100156;
    public static final int webview = 2131100157;
}
