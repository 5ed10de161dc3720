package com.obdazo.eyepp;

import com.frame.AppContext;

/**
 * Where the app goes once the overlay permission has been granted.
 */
public class AppFlow {

    /**
     * Run by SuccessDialog after it has shown: the filter goes on as the home's switch turns it
     * on, with the chosen switch-off time. WallpaperGuard has already set the home's label to on.
     */
    public static void proceed() {
        AppLauncher.openNightMode();
        AppActions.scheduleNightOff(AppContext.getConfigPrefs().getString("time", null));
    }
}
