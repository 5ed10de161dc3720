/*
 * Identifies the device vendor or system build. Most checks look for a substring of
 * Build.MANUFACTURER; isFlyme and isXiaomi also read system properties through getSystemProperty,
 * which runs the getprop command.
 */
package app.permission;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

public class RomUtils {

    /**
     * Read a System property.
     */
    public static String getSystemProperty(String propName) {
        String line = null;
        BufferedReader input = null;
        try {
            // Returns the first line getprop prints, or null if it prints nothing or cannot run;
            // the finally block closes the reader again on every path.
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            line = null;
            Log.e("RomUtils", "Unable to read sysprop " + propName, ex);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.e("RomUtils", "Exception while closing InputStream", e);
                }
            }
        }
        return line;
    }


    public static boolean isHuawei() {
        // Case-sensitive match, unlike the lowercased checks below.
        return Build.MANUFACTURER.contains("HUAWEI");
    }

    public static boolean isFlyme() {
        final String KEY_FLYME_ID = "ro.build.display.id";
        String systemProperty = getSystemProperty(KEY_FLYME_ID);
        if (TextUtils.isEmpty(systemProperty)) {
            return false;
        } else {
            // The lowercased test matches the marker in any letter case.
            return systemProperty.contains("flyme") || systemProperty.toLowerCase().contains("flyme");
        }
    }
	
    public static boolean isXiaomi(){
	    // Also true on any device whose version property is non-empty, whatever its manufacturer.
	    return Build.MANUFACTURER.toLowerCase().contains("xiaomi") ||
		    !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    public static boolean isOppo() {
			return Build.MANUFACTURER.toLowerCase(Locale.getDefault()).contains("oppo");
    }
	
    public static boolean isVivo() {
			return Build.MANUFACTURER.toLowerCase(Locale.getDefault()).contains("vivo");
    }
	
	
    public static boolean isQiku(){
	    return Build.MANUFACTURER.contains("QiKU") || Build.MANUFACTURER.equals("360");
    }
}
