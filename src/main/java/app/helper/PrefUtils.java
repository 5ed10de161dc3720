/*
 * Stores one string in the config preferences, written to disk asynchronously.
 */
package app.helper;

import com.frame.AppContext;

public class PrefUtils {
    public static void putStringPref(String key, String value) {
        AppContext.getConfigPrefs().edit().putString(key, value).apply();
    }
}
