/*
 * Writes an error-level message to the Android log under one fixed tag.
 */
package com.frame;

import android.util.Log;

public class LogUtil {

    public static void error(String msg) {
        Log.e("lololo", msg);
    }
}
