/*
 * Reads screen measures from the application context's resources and display metrics, and
 * collapses the status bar.
 */
package com.frame;

import android.content.res.Resources;

public class DeviceUtils {

    public static int dpToPx(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 10 dp at density
        // 2.625 gives 26.25 + 0.5 = 26.75, so 26.
        return (int) (dp * AppContext.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return AppContext.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppContext.getInstance().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getNavigationBarHeight() {
        Resources resources = AppContext.getInstance().getResources();
        // Looks up the platform's own dimen by name. An id of 0 means it is not defined, and 0 is
        // returned.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public static void collapseStatusBar() {
        try {
            Object statusBarManager = AppContext.getInstance().getSystemService("statusbar");
            // Calls collapsePanels by reflection. Any failure is only printed.
            Class.forName("android.app.StatusBarManager").getMethod("collapsePanels").invoke(statusBarManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
