/*
 * Application base class that stores itself in a static field so other code can reach it, and
 * wraps three private SharedPreferences files along with flags kept in the config file. It also
 * holds a current Activity, set from outside, through which activity launches are routed. onCreate
 * must have run before any static getter is used.
 */
package com.frame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public abstract class AppContext extends Application {

    @SuppressLint("StaticFieldLeak")
    private static AppContext instance;

    private Activity currentActivity;

    /**
     * Dereferences instance, as the other two getters do, so calling before onCreate throws
     * NullPointerException.
     */
    public static SharedPreferences getDataPrefs() {
        return instance.getSharedPreferences("app_data", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getConfigPrefs() {
        return instance.getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getParamsPrefs() {
        return instance.getSharedPreferences("app_params", Context.MODE_PRIVATE);
    }

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Any non-zero stored value counts as commented; markCommented writes 1.
     */
    public boolean isCommented() {
        return getConfigPrefs().getInt("already_comment", 0) != 0;
    }

    public void markCommented(int choice) {
        getConfigPrefs().edit().putInt("already_comment", 1).apply();
    }

    /**
     * 0 is also the default, so passing 0 to setPrivacyCode leaves this true.
     */
    public boolean isPrivacyUnanswered() {
        return getConfigPrefs().getInt("privacy_code", 0) == 0;
    }

    public void setPrivacyCode(int code) {
        getConfigPrefs().edit().putInt("privacy_code", code).apply();
    }

    public int getLaunchNum() {
        return getConfigPrefs().getInt("launchNum", 0);
    }

    /**
     * Reads and then writes, so a stored 0 becomes 1.
     */
    public void incrementLaunchNum() {
        SharedPreferences sharedPreferences = getConfigPrefs();
        int launchNum = sharedPreferences.getInt("launchNum", 0);
        sharedPreferences.edit().putInt("launchNum", launchNum + 1).apply();
    }

    public void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void launchActivity(Intent intent) {
        launchActivityForResult(intent, 0);
    }

    /**
     * Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, which is
     * added only when no current activity is set.
     */
    @Override
    public void startActivity(Intent intent) {
        if (currentActivity != null) {
            currentActivity.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            super.startActivity(intent);
        }
    }

    /**
     * Without a current activity the intent starts as a new task and requestCode is not passed on,
     * so no result comes back.
     */
    public void launchActivityForResult(Intent intent, int requestCode) {
        if (currentActivity != null) {
            currentActivity.startActivityForResult(intent, requestCode);
        } else {
            Log.e("startActivityForResult", "startActivityForResult: FLAG_ACTIVITY_NEW_TASK" );
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            super.startActivity(intent);
        }
    }

    public void setShowRecent(boolean show) {
        getConfigPrefs().edit().putInt("show_recent", show ? 1 : 0).apply();
    }

    public boolean isShowRecent() {
        // Defaults to true when never set.
        return getConfigPrefs().getInt("show_recent", 1) == 1;
    }
}
