package com.obdazo.eyes;

/**
 * Style ids use type byte 0x0a. A style whose resource name contains dots appears here with
 * underscores. For example, TextAppearance.Compat.Notification becomes
 * TextAppearance_Compat_Notification, and code must use the underscore form.
 */
public final class R$style {
  public static final int AppBaseTheme = 0x7f0a0000;
  public static final int CustomDialog = 0x7f0a0001;
  public static final int CustomDialogStyle = 0x7f0a0002;
  public static final int CustomInputDialog = 0x7f0a0003;
  public static final int KeepLiveStyle = 0x7f0a0004;
  public static final int LayoutItem = 0x7f0a0005;
  public static final int LineHorizontal = 0x7f0a0006;
  public static final int LineVertical = 0x7f0a0007;
  public static final int Seekbar = 0x7f0a0008;
  public static final int SplashTheme = 0x7f0a0009;
  public static final int TextAppearance_Compat_Notification = 0x7f0a000a;
  public static final int TextAppearance_Compat_Notification_Info = 0x7f0a000b;
  public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0a000c;
  public static final int TextAppearance_Compat_Notification_Time = 0x7f0a000d;
  public static final int TextAppearance_Compat_Notification_Title = 0x7f0a000e;
  public static final int Theme_Dialog_TTDownload = 0x7f0a000f;
  public static final int Theme_Dialog_TTDownloadOld = 0x7f0a0010;
  public static final int Transparent = 0x7f0a0011;
  public static final int Widget_Compat_NotificationActionContainer = 0x7f0a0012;
  public static final int Widget_Compat_NotificationActionText = 0x7f0a0013;
  public static final int Widget_SeekBar_Blue = 0x7f0a0014;
  public static final int Widget_SeekBar_Music = 0x7f0a0015;
  public static final int Widget_Support_CoordinatorLayout = 0x7f0a0016;
  /**
   * Uppercase letters sort before lowercase ones. All capitalised names take 0x00 to 0x16, so
   * ampm_label is the first lowercase entry at 0x17.
   */
  public static final int ampm_label = 0x7f0a0017;
  public static final int appdownloader_style_detail_download_progress_bar = 0x7f0a0018;
  public static final int appdownloader_style_notification_text = 0x7f0a0019;
  public static final int appdownloader_style_notification_title = 0x7f0a001a;
  public static final int appdownloader_style_progress_bar = 0x7f0a001b;
  public static final int checkBoxStyle = 0x7f0a001c;
  public static final int day_of_week_label_condensed = 0x7f0a001d;
  public static final int done_button_light = 0x7f0a001e;
  public static final int ratate_anim = 0x7f0a001f;
  public static final int time_label = 0x7f0a0020;
  public static final int time_label_thin = 0x7f0a0021;
  public static final int tip_anim = 0x7f0a0022;
  public static final int tt_Widget_ProgressBar_Horizontal = 0x7f0a0023;
  public static final int tt_back_view = 0x7f0a0024;
  public static final int tt_custom_dialog = 0x7f0a0025;
  public static final int tt_dislikeDialog = 0x7f0a0026;
  public static final int tt_dislikeDialogAnimation = 0x7f0a0027;
  public static final int tt_ss_popup_toast_anim = 0x7f0a0028;
  public static final int tt_wg_insert_dialog = 0x7f0a0029;
  public static final int tt_widget_gifView = 0x7f0a002a;
  /**
   * The last index is 0x2b = 43, so this type holds 44 styles.
   */
  public static final int weekCheckBoxStyle = 0x7f0a002b;
}
