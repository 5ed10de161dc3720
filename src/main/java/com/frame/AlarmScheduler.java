/*
 * Schedules and cancels one-shot wake-up alarms that fire a broadcast for a given action, through
 * the system AlarmManager reached via the AppContext instance.
 */
package com.frame;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.umeng.analytics.MobclickAgent;

public class AlarmScheduler {

    /**
     * Request code 1 with no flags means a later call with the same action gets the same
     * PendingIntent, so its alarm replaces the earlier one.
     */
    public void scheduleBroadcast(long triggerAtMillis, String action) {
        Intent workerIntent = new Intent(action);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(AppContext.getInstance(), 1, workerIntent, 0);
        schedule(triggerAtMillis, pendingIntent);
    }

    public void schedule(long triggerAtMillis, PendingIntent pendingIntent) {
        AlarmManager am = null;
        try {
            am = (AlarmManager) AppContext.getInstance().getSystemService(Context.ALARM_SERVICE);
            // Dropping any pending alarm first keeps one alarm per PendingIntent; on API 23+
            // setAndAllowWhileIdle lets it fire during Doze.
            am.cancel(pendingIntent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
            } else {
                am.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
            }
        } catch (Exception e) {
            MobclickAgent.reportError(AppContext.getInstance(), e);
        }
    }

    public void cancelBroadcast(String action) {
        Intent workerIntent = new Intent(action);
        // Built exactly as in scheduleBroadcast so it matches that PendingIntent and cancel finds
        // it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(AppContext.getInstance(), 1, workerIntent, 0);
        AlarmManager am = (AlarmManager) AppContext.getInstance().getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
    }
}
