package com.obdazo.eyepp;

import com.frame.AppContext;

/**
 * Colour and alpha of the four home-screen modes, slots 1 to 4: night, read, game and sleep. They
 * are kept in the config prefs; ModelDd edits them. Alphas are percents on the seek bars' scale
 * (0 to 95), colours are opaque ARGB.
 */
public class ModeSettings {

    private static final int DEFAULT_COLOR_1 = 0xFFFF9F2E;  // 夜间: warm amber
    private static final int DEFAULT_COLOR_2 = 0xFFFFE27A;  // 阅读: yellowish
    private static final int DEFAULT_COLOR_3 = 0xFFFFF3DC;  // 游戏: light
    private static final int DEFAULT_COLOR_4 = 0xFFE2491C;  // 助眠: deep red-orange

    /**
     * Slot 1 at 65 and slot 2 at 15 are the strengths MainAc sets on its seek bar with those modes.
     */
    private static final float DEFAULT_ALPHA_1 = 65;
    private static final float DEFAULT_ALPHA_2 = 15;
    private static final float DEFAULT_ALPHA_3 = 10;
    private static final float DEFAULT_ALPHA_4 = 75;

    private static int getColor(int slot, int defaultColor) {
        return AppContext.getConfigPrefs().getInt("mode_color_" + slot, defaultColor);
    }

    private static void setColor(int slot, int color) {
        AppContext.getConfigPrefs().edit().putInt("mode_color_" + slot, color).apply();
    }

    private static float getAlpha(int slot, float defaultAlpha) {
        return AppContext.getConfigPrefs().getFloat("mode_alpha_" + slot, defaultAlpha);
    }

    private static void setAlpha(int slot, float alpha) {
        AppContext.getConfigPrefs().edit().putFloat("mode_alpha_" + slot, alpha).apply();
    }

    public static int getColor1() {
        return getColor(1, DEFAULT_COLOR_1);
    }

    public static int getColor2() {
        return getColor(2, DEFAULT_COLOR_2);
    }

    public static int getColor3() {
        return getColor(3, DEFAULT_COLOR_3);
    }

    public static int getColor4() {
        return getColor(4, DEFAULT_COLOR_4);
    }

    public static void setColor1(int color) {
        setColor(1, color);
    }

    public static void setColor2(int color) {
        setColor(2, color);
    }

    public static void setColor3(int color) {
        setColor(3, color);
    }

    public static void setColor4(int color) {
        setColor(4, color);
    }

    public static float getAlpha1() {
        return getAlpha(1, DEFAULT_ALPHA_1);
    }

    public static float getAlpha2() {
        return getAlpha(2, DEFAULT_ALPHA_2);
    }

    public static float getAlpha3() {
        return getAlpha(3, DEFAULT_ALPHA_3);
    }

    public static float getAlpha4() {
        return getAlpha(4, DEFAULT_ALPHA_4);
    }

    public static void setAlpha1(float alpha) {
        setAlpha(1, alpha);
    }

    public static void setAlpha2(float alpha) {
        setAlpha(2, alpha);
    }

    public static void setAlpha3(float alpha) {
        setAlpha(3, alpha);
    }

    public static void setAlpha4(float alpha) {
        setAlpha(4, alpha);
    }
}
