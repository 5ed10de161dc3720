package com.obdazo.eyepp;

import com.frame.AppContext;

/**
 * The stored filter values that NightSdd puts the filter back with: the alpha AppLauncher saves,
 * and the colour of the stored mode.
 */
public class NightPrefs {

    /**
     * Called before the app is opened while the filter is off. Opening the app can turn the filter
     * on from the stored values (SplashDd's autoapp), so the live alpha is stored first.
     */
    public static void prepareLaunch() {
        AppLauncher.prepare();
    }

    /**
     * Before anything is saved, the alpha of the default mode (slot 1).
     */
    public static float getSavedNightAlpha() {
        return AppContext.getConfigPrefs().getFloat("night_alpha", ModeSettings.getAlpha1());
    }

    /**
     * Mode 0 and any unknown mode use the custom colour.
     */
    public static int getSavedNightColor() {
        switch (AppLauncher.getMode()) {
            case 1:
                return ModeSettings.getColor1();
            case 2:
                return ModeSettings.getColor2();
            case 3:
                return ModeSettings.getColor3();
            case 4:
                return ModeSettings.getColor4();
            default:
                return AppLauncher.getColor();
        }
    }
}
