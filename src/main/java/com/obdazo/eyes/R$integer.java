package com.obdazo.eyes;

/**
 * Type byte 0x07 holds these integer resources; the low 16 bits are entry indexes 0 and 1.
 */
public final class R$integer {
  public static final int status_bar_notification_info_maxnum = 0x7f070000;
  public static final int tt_video_progress_max = 0x7f070001;
}
