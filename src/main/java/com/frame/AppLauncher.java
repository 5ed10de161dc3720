package com.frame;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.WindowManager;

public class AppLauncher {

    /**
     * Called before super.onCreate by the entry activities (the splash and the WeChat callbacks):
     * sets up their window, full screen when asked.
     */
    public static void init(Activity activity, boolean fullScreen) {
        if (fullScreen) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Closes the notification shade and other system dialogs, so the app launched next is not
     * left behind them.
     */
    public static void prepare() {
        AppContext.getInstance().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /**
     * Starts the package's launch intent. A package that is not installed has none, and nothing
     * starts.
     */
    public static void launchPackage(String packageName) {
        Intent intent = AppContext.getInstance().getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            AppContext.getInstance().startActivity(intent);
        }
    }

    public static void openMarket(String id) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id));
        AppContext.getInstance().startActivity(intent);
    }

    /**
     * The package of the default home app, or null when none resolves.
     */
    public static String getLauncherPackage() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = AppContext.getInstance().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo == null || resolveInfo.activityInfo == null) {
            return null;
        }
        return resolveInfo.activityInfo.packageName;
    }
}
