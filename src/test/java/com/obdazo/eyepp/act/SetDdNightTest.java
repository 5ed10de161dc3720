/*
 * Checks SetDd's auto-close row against NightSdd. Picking a time stores it as "HH:mm" under "time"
 * in config prefs and shows it in the row. Tapping the row while a time is set opens a dialog
 * whose OK clears the time. While NightSdd runs, each picked time also becomes an AlarmManager
 * alarm, and firing that alarm turns the night filter off. The helpers pick times relative to now
 * and find the close alarm among all scheduled alarms.
 */
package com.obdazo.eyepp.act;

import static com.obdazo.eyepp.NightTestSupport.idle;
import static com.obdazo.eyepp.NightTestSupport.runNightSdd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import app.overlay.NightFilterView;

import com.frame.AppContext;
import com.obdazo.eyepp.NightTestSupport;
import com.obdazo.eyepp.service.NightSdd;
import com.obdazo.eyes.R;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** SetDd's "定时关闭": the close alarm it schedules and the filter it closes. */
@RunWith(RobolectricTestRunner.class)
public class SetDdNightTest {

    private SharedPreferences prefs;
    private ShadowAlarmManager alarms;
    /**
     * Assigned in the test before pick or timeText read it.
     */
    private SetDd activity;

    @Before
    public void setUp() {
        NightTestSupport.reset();
        prefs = AppContext.getConfigPrefs();
        alarms = shadowOf((AlarmManager) NightTestSupport.app().getSystemService(Context.ALARM_SERVICE));
    }

    private String timeText() {
        return ((TextView) activity.findViewById(R.id.tv_auto_close_time)).getText().toString();
    }

    /** Opens the picker from the row and picks now plus the given minutes. */
    private String pick(int plusMinutes) {
        activity.findViewById(R.id.btn_auto_close).performClick();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, plusMinutes);
        NightTestSupport.pickTime(activity, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        // Returns the time with two-digit 24-hour fields, as the activity stores and shows it; for
        // example, 9:05 gives "09:05". Because the Calendar was shifted first, -2 at 00:01 gives
        // "23:59".
        return String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    /**
     * Scans every scheduled alarm for the one whose PendingIntent carries NIGHT_CLOSE_BROADCAST
     * and ignores the others; null means no close alarm is pending.
     */
    private ShadowAlarmManager.ScheduledAlarm closeAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (NightSdd.NIGHT_CLOSE_BROADCAST.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void pickedTimeSchedulesCloseAlarmWhoseBroadcastClosesFilter() {
        activity = Robolectric.buildActivity(SetDd.class).setup().get();
        assertEquals("未设置", timeText());
        // With the filter off the time is only stored.
        String time = pick(2);
        assertEquals(time, prefs.getString("time", null));
        assertEquals(time, timeText());
        // With the filter off, no close alarm is scheduled.
        assertNull(closeAlarm());

        // Set: the row now offers to switch it off.
        activity.findViewById(R.id.btn_auto_close).performClick();
        // Confirming clears the stored time and puts back the "未设置" label.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertNull(prefs.getString("time", null));
        assertEquals("未设置", timeText());

        // Starting and running NightSdd turns the filter on, so the picks after this point
        // schedule alarms.
        NightSdd.enableAndStart();
        runNightSdd();
        // A time already past today is tomorrow's.
        long now = System.currentTimeMillis();
        pick(-2);
        long delay = closeAlarm().triggerAtTime - now;
        // Two minutes ago rolls over to tomorrow, so the delay is about 24 hours minus 2 minutes
        // and lands in (23h, 24h].
        assertTrue(delay > 23 * 3600 * 1000L && delay <= 24 * 3600 * 1000L);

        activity.findViewById(R.id.btn_auto_close).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Clearing the time also cancels the pending alarm.
        assertNull(closeAlarm());
        now = System.currentTimeMillis();
        pick(2);
        ShadowAlarmManager.ScheduledAlarm alarm = closeAlarm();
        delay = alarm.triggerAtTime - now;
        // A time two minutes ahead must trigger after now and no more than three minutes out.
        assertTrue(delay > 0 && delay <= 3 * 60 * 1000L);
        alarms.fireAlarm(alarm);
        // Firing the alarm only delivers the broadcast; idle gives its handling time to run before
        // the checks.
        idle(1000);
        assertFalse(NightFilterView.isShowing());
        // After the close, user_run_float is 0 and night_close_time holds a positive timestamp.
        assertEquals(0, prefs.getInt("user_run_float", -1));
        assertTrue(prefs.getLong("night_close_time", 0) > 0);
    }
}
