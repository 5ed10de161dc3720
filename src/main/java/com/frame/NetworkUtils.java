/*
 * Static helpers that read the app's manifest meta-data, the device's Android ID and whether an
 * active network exists, each through the AppContext instance or a given context.
 */
package com.frame;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class NetworkUtils {

    /**
     * Returns the string for key, null when the key is absent, and an empty string when the lookup
     * throws, including when the app has no meta-data bundle.
     */
    public static String getMetaData(String key) {
        try {
            PackageManager pm = AppContext.getInstance().getPackageManager();
            String packageName = AppContext.getInstance().getPackageName();
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return appInfo.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getAndroidId() {
        // May return null, which getUuid handles with its empty check.
        return Settings.System.getString(AppContext.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns false when there is no connectivity service, no active network, or an exception.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = ((ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE));
            if (connectivityManager == null)
                return false;
            NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
            return networkinfo != null && networkinfo.isAvailable();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
