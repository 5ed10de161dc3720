package com.obdazo.eyes;

import com.frame.AppContext;

/**
 * The program's Application (the manifest names it): AppContext made concrete. The first start
 * records its time as "firstStartTime", which the server calls, the splash rules and VipDd read.
 */
public class EyesApplication extends AppContext {

    @Override
    public void onCreate() {
        super.onCreate();
        if (!getConfigPrefs().contains("firstStartTime")) {
            getConfigPrefs().edit().putLong("firstStartTime", System.currentTimeMillis()).apply();
        }
    }
}
