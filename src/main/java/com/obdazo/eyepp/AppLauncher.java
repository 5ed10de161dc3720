package com.obdazo.eyepp;

import app.overlay.NightFilterView;

import android.content.Intent;
import android.graphics.Color;

import com.frame.AppContext;
import com.obdazo.eyepp.act.MainAc;
import com.obdazo.eyepp.service.NightSdd;

/**
 * The night filter's settings. The mode (0 = custom colour, 1-4 = the ModeSettings slots) and the
 * custom colour are stored as soon as they are set. The filter's alpha and colour are live values:
 * setNightAlpha and setNightColor change only what this process holds, and the alpha is stored
 * by saveNightAlpha, confirm, prepare and openNightMode. The stored values are what NightSdd
 * restores (through NightPrefs) when it puts the filter up; its colour follows the stored mode.
 */
public class AppLauncher {

    private static boolean initialized;
    private static float nightAlpha;
    private static int nightColor;

    /**
     * Loads the live alpha and colour from the stored values, once per process; the getters and
     * setters call it first.
     */
    public static void init() {
        if (!initialized) {
            nightAlpha = NightPrefs.getSavedNightAlpha();
            nightColor = NightPrefs.getSavedNightColor();
            initialized = true;
        }
    }

    /**
     * Stores the live alpha, so the next filter NightSdd puts up, after a restart of the process
     * too, has it. Called before the user leaves for a system page and before the app is opened.
     */
    public static void prepare() {
        saveNightAlpha(getNightAlpha());
    }

    /**
     * The brightness panel's OK: keeps the alpha its arc was released at.
     */
    public static void confirm() {
        saveNightAlpha(getNightAlpha());
    }

    /**
     * Percent, 0 to 95 as on the seek bars.
     */
    public static float getNightAlpha() {
        init();
        return nightAlpha;
    }

    public static void setNightAlpha(float alpha) {
        init();
        nightAlpha = alpha;
    }

    public static void saveNightAlpha(float alpha) {
        setNightAlpha(alpha);
        AppContext.getConfigPrefs().edit().putFloat("night_alpha", alpha).apply();
    }

    public static void setNightColor(int color) {
        init();
        nightColor = color;
    }

    /**
     * The colour the filter is drawn with.
     */
    public static int getColorValue() {
        init();
        return nightColor;
    }

    /**
     * 0 for the custom colour, 1-4 for the preset slots. Slot 1 until something is chosen.
     */
    public static int getMode() {
        return AppContext.getConfigPrefs().getInt("mode", 1);
    }

    public static void setMode(int mode) {
        AppContext.getConfigPrefs().edit().putInt("mode", mode).apply();
    }

    /**
     * The custom colour of mode 0.
     */
    public static int getColor() {
        return AppContext.getConfigPrefs().getInt("color", Color.BLACK);
    }

    /**
     * Stores the custom colour, which the picker applies at once, so it also becomes the live
     * colour.
     */
    public static void setColor(int color) {
        AppContext.getConfigPrefs().edit().putInt("color", color).apply();
        setNightColor(color);
    }

    public static int getNightModeColor() {
        return ModeSettings.getColor1();
    }

    public static float getNightModeAlpha() {
        return ModeSettings.getAlpha1();
    }

    public static int getReadModeColor() {
        return ModeSettings.getColor2();
    }

    public static float getReadModeAlpha() {
        return ModeSettings.getAlpha2();
    }

    public static int getGameModeColor() {
        return ModeSettings.getColor3();
    }

    public static float getGameModeAlpha() {
        return ModeSettings.getAlpha3();
    }

    public static int getSleepModeColor() {
        return ModeSettings.getColor4();
    }

    public static float getSleepModeAlpha() {
        return ModeSettings.getAlpha4();
    }

    public static float getFirstModeAlpha() {
        return getNightModeAlpha();
    }

    public static float getSecondModeAlpha() {
        return getReadModeAlpha();
    }

    public static float getThirdModeAlpha() {
        return getGameModeAlpha();
    }

    public static float getFourthModeAlpha() {
        return getSleepModeAlpha();
    }

    /**
     * Puts the filter up at once with the stored alpha and colour unless it is already shown, then
     * starts NightSdd, which skips a filter that is showing. The live alpha is stored first, so a
     * preset picked before (setNightAlpha only) comes back with its own strength.
     */
    public static void openNightMode() {
        prepare();
        if (!NightFilterView.isShowing()) {
            NightFilterView view = NightFilterView.getInstance();
            view.setNightAlpha(getNightAlpha());
            view.setNightColor(NightPrefs.getSavedNightColor());
            view.show();
        }
        NightSdd.enableAndStart();
    }

    /**
     * NightSdd's close broadcast clears user_run_float, so a restart of the service leaves the
     * filter off, and takes the filter down.
     */
    public static void closeNightMode() {
        NightSdd.sendCloseBroadcast(AppContext.getInstance());
    }

    /**
     * Turns the filter on and brings the home screen to the front, reusing the one in the task.
     */
    public static void launchMain() {
        openNightMode();
        Intent intent = new Intent(AppContext.getInstance(), MainAc.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        AppContext.getInstance().startActivity(intent);
    }
}
