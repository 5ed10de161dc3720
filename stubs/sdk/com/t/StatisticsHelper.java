package com.t;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the com.t statistics SDK's StatisticsHelper: init starts nothing and is logged.
 */
public class StatisticsHelper {

    public static void init(Context context) {
        Log.d("StatisticsHelper", "init " + context.getPackageName());
    }
}
