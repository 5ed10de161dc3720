/*
 * Four int constants, each a compile-time constant that callers copy in when compiled.
 */
package app.resources;

public final class AnimationIds {

    public static final int down_out = 2130837505;
    public static final int fade_in = 2130837506;
    public static final int tt_dislike_animation_dismiss = 2130837517;
    public static final int tt_dislike_animation_show = 2130837518;
}
