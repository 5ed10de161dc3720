/*
 * Maps layout names to fixed int values through public static final fields and holds no other
 * state or behaviour. Each initializer is a literal, so every field is a constant variable: the
 * compiler copies the value into each class that reads it, and a changed value only reaches a
 * caller once that caller is recompiled.
 */
package app.resources;

/**
 * Final, so it cannot be subclassed. The values rise strictly from the first field to the last, so
 * no two are equal and any of them can be a case label in one switch. They all lie between
 * 2131230735 and 2131230818, a range that neither AnimationIds nor ViewIds enters.
 */
public final class LayoutIds {

    public static final int act_web = 2131230735;
    public static final int activity_splash = 2131230740;
    public static final int appdownloader_notification_layout = 2131230744;
    public static final int notification_action = 2131230775;
    public static final int notification_action_tombstone = 2131230776;
    public static final int notification_template_custom_big = 2131230778;
    public static final int notification_template_icon_group = 2131230779;
    public static final int notification_template_part_chronometer = 2131230780;
    public static final int notification_template_part_time = 2131230781;
    /**
     * From here to the last field the values run without a gap, each exactly one above the field
     * before it: tt_activity_full_video is 2131230788, and thirty steps later
     * tt_video_traffic_tips_layout is 2131230818.
     */
    public static final int tt_activity_full_video = 2131230788;
    public static final int tt_activity_full_video_new_bar_3_style = 2131230789;
    public static final int tt_activity_full_video_newstyle = 2131230790;
    public static final int tt_activity_reward_and_full_video_bar = 2131230791;
    public static final int tt_activity_reward_and_full_video_new_bar = 2131230792;
    public static final int tt_activity_reward_video_newstyle = 2131230793;
    public static final int tt_activity_rewardvideo = 2131230794;
    public static final int tt_activity_rewardvideo_new_bar_3_style = 2131230795;
    public static final int tt_activity_ttlandingpage = 2131230796;
    public static final int tt_activity_ttlandingpage_playable = 2131230797;
    public static final int tt_activity_videolandingpage = 2131230798;
    public static final int tt_browser_download_layout = 2131230799;
    public static final int tt_browser_titlebar = 2131230800;
    public static final int tt_browser_titlebar_for_dark = 2131230801;
    public static final int tt_custom_dailog_layout = 2131230802;
    public static final int tt_dialog_listview_item = 2131230803;
    public static final int tt_dislike_dialog_layout = 2131230804;
    public static final int tt_insert_ad_layout = 2131230805;
    public static final int tt_install_dialog_layout = 2131230806;
    public static final int tt_native_video_ad_view = 2131230807;
    public static final int tt_native_video_img_cover_layout = 2131230808;
    public static final int tt_splash_view = 2131230809;
    public static final int tt_top_full_1 = 2131230810;
    public static final int tt_top_reward_1 = 2131230811;
    public static final int tt_top_reward_dislike_2 = 2131230812;
    public static final int tt_video_ad_cover_layout = 2131230813;
    public static final int tt_video_detail_layout = 2131230814;
    public static final int tt_video_draw_btn_layout = 2131230815;
    public static final int tt_video_play_layout_for_live = 2131230816;
    public static final int tt_video_traffic_tip = 2131230817;
    public static final int tt_video_traffic_tips_layout = 2131230818;
}
