package com.bytedance.embedapplog.util;

import android.util.Log;

/**
 * Stand-in for the ByteDance applog SDK's logger util.h: a logs a throwable.
 */
public class h {

    public static void a(Throwable t) {
        Log.e("AppLog", "error", t);
    }
}
