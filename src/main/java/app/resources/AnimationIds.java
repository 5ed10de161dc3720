package app.resources;

/**
 * Values are compile-time constants copied into callers, so rebuild callers after changing any.
 */
public final class AnimationIds {

    public static final int down_out = 2130771969;
    public static final int fade_in = 2130771970;
    public static final int tt_dislike_animation_dismiss = 2130771981;
    public static final int tt_dislike_animation_show = 2130771982;
}
