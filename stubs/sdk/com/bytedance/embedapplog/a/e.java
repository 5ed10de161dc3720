package com.bytedance.embedapplog.a;

import android.app.ActivityThread;
import android.content.Context;

/**
 * Stand-in for the ByteDance applog SDK's a.e: c() gives the one instance, whose c is the
 * application context.
 */
public class e {

    private static e instance;

    public final Context c;

    private e(Context context) {
        this.c = context;
    }

    public static e c() {
        if (instance == null) {
            instance = new e(ActivityThread.currentApplication());
        }
        return instance;
    }
}
