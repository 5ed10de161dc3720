/*
 * Tests NightSdd, the service behind the night filter, through NightTestSupport. runNightSdd
 * builds the service from its last start, broadcasts reach its receivers, and read feeds the light
 * sensor a value. setUp resets shared state, caches the config prefs and adds a light sensor, so
 * unlock handling has a sensor to listen to. Each test first puts the filter on or off through
 * NightSdd's own start calls. It then fires unlock, screen or reminder broadcasts and checks the
 * overlays, the stored prefs, the scheduled alarms and the started activities. When no time window
 * acts on an unlock, the tests expect the sensor listener to be armed for the light check.
 */
package com.obdazo.eyepp.service;

import static com.obdazo.eyepp.NightTestSupport.app;
import static com.obdazo.eyepp.NightTestSupport.deliver;
import static com.obdazo.eyepp.NightTestSupport.idle;
import static com.obdazo.eyepp.NightTestSupport.nextStart;
import static com.obdazo.eyepp.NightTestSupport.read;
import static com.obdazo.eyepp.NightTestSupport.runNightSdd;
import static com.obdazo.eyepp.NightTestSupport.sensors;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.overlay.NightBrightnessView;
import app.overlay.NightFilterView;
import app.helper.FlashlightController;
import app.helper.UnlockCounter;
import app.overlay.NightTipView;
import app.overlay.OverlayRefusingShadow;

import com.frame.AppContext;
import com.obdazo.eyepp.AppLauncher;
import com.obdazo.eyepp.ModeSettings;
import com.obdazo.eyepp.NightTestSupport;
import com.obdazo.eyepp.act.KeepLiveDd;
import com.obdazo.eyepp.act.SetDd;
import com.obdazo.eyepp.act.SplashDd;
import com.obdazo.eyes.R;
import com.obdazo.widget.SeekArc;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.util.ReflectionHelpers;

/** NightSdd: its notification, and what an unlock does (time windows, rest reminder, light tips). */
@RunWith(RobolectricTestRunner.class)
public class NightSddTest {

    private SharedPreferences prefs;
    /**
     * filterOn or filterOff must run before sensorArmed, notificationView or deliver(service, …)
     * are used, because they read this field.
     */
    private ServiceController<NightSdd> service;

    @Before
    public void setUp() {
        NightTestSupport.reset();
        prefs = AppContext.getConfigPrefs();
        NightTestSupport.addLightSensor();
    }

    /** The filter on at the given strength, put up by NightSdd as after the home toggle. */
    private void filterOn(float alpha) {
        // The strength is saved before the start, so the service reads it. As the panel checks
        // below show, a strength of 45 becomes a filter alpha of 0.45.
        AppLauncher.saveNightAlpha(alpha);
        NightSdd.enableAndStart();
        service = runNightSdd();
        assertTrue(NightFilterView.isShowing());
    }

    private void filterOff() {
        // Without enableAndStart the service runs and posts its notification, but no filter is
        // shown.
        NightSdd.startRunService();
        service = runNightSdd();
        assertFalse(NightFilterView.isShowing());
    }

    private static void broadcast(String action) {
        app().sendBroadcast(new Intent(action));
        // The idle lets work the receivers post to the main looper run before the test asserts.
        idle(100);
    }

    private boolean sensorArmed() {
        // Armed means the service itself is registered as a listener with the sensor manager.
        return shadowOf(sensors()).hasListener(service.get());
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /** The notification's own views, as the shade shows them. */
    private View notificationView() {
        // The foreground id is checked first. The notification's RemoteViews are then applied into
        // a throwaway FrameLayout, so their buttons can be clicked like real views.
        assertEquals(NightSdd.FOREGROUND_NOTIFICATION_ID, shadowOf(service.get()).getLastForegroundNotificationId());
        return shadowOf(service.get()).getLastForegroundNotification().contentView.apply(app(), new FrameLayout(app()));
    }

    private static String tipTitle() {
        // The tip is asserted as showing first, so a missing tip fails here rather than on a
        // lookup.
        assertTrue(NightTipView.isShowing());
        return ((TextView) NightTipView.getInstance().findViewById(R.id.night_title)).getText().toString();
    }

    private static String startedActivity() {
        return shadowOf(app()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void notificationToggleOpensBrightnessPanelWhileFilterShows() {
        filterOn(30);
        View notification = notificationView();
        notification.findViewById(R.id.layout).performClick();
        idle(100);
        NightBrightnessView panel = NightBrightnessView.getInstance();
        assertTrue(panel.getParent() != null);
        SeekArc arc = panel.findViewById(R.id.seekArc);
        // The arc opens at the saved strength of 30. Moving it to 45 changes the live filter to
        // 0.45 and the label to "45" before anything is saved.
        assertEquals(30, arc.getProgress());
        arc.setProgress(45);
        assertEquals(0.45f, NightFilterView.getInstance().getNightAlpha(), 0.001f);
        assertEquals("45", ((TextView) panel.findViewById(R.id.textProgress)).getText().toString());
        long t = SystemClock.uptimeMillis();
        // An ACTION_UP touch ends the drag. The value is written to night_alpha only when OK is
        // clicked.
        arc.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        panel.findViewById(R.id.btn_ok).performClick();
        assertNull(panel.getParent());
        assertEquals(45f, prefs.getFloat("night_alpha", 0), 0);

        // Cancel closes the panel and keeps nothing.
        notification.findViewById(R.id.layout).performClick();
        idle(100);
        panel = NightBrightnessView.getInstance();
        ((SeekArc) panel.findViewById(R.id.seekArc)).setProgress(10);
        panel.findViewById(R.id.btn_cancel).performClick();
        assertNull(panel.getParent());
        assertEquals(45f, prefs.getFloat("night_alpha", 0), 0);
    }

    @Test
    public void notificationToggleOpensAppWhileFilterOff() {
        filterOff();
        notificationView().findViewById(R.id.layout).performClick();
        idle(100);
        // With the filter off, the same notification area opens SplashDd instead of the brightness
        // panel.
        assertEquals(SplashDd.class.getName(), startedActivity());
        assertNull(NightBrightnessView.getInstance().getParent());
    }

    @Test
    public void flashButtonTurnsTorchOnAndNextTapOff() {
        CameraManager camera = (CameraManager) app().getSystemService(Context.CAMERA_SERVICE);
        // Camera "0" is registered so the torch has a device to switch.
        shadowOf(camera).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        filterOff();
        View notification = notificationView();

        notification.findViewById(R.id.flash).performClick();
        idle(100);
        // The flash tap only starts LightSdd. The test builds that service from the start intent
        // and runs startCommand itself.
        ServiceController<LightSdd> light = Robolectric.buildService(LightSdd.class, nextStart(LightSdd.class));
        light.create().startCommand(0, 1);
        assertTrue(shadowOf(camera).getTorchMode("0"));
        assertTrue(LightSdd.isRunning());

        notification.findViewById(R.id.flash).performClick();
        idle(100);
        // The second tap is delivered to the running LightSdd, which stops itself. The torch reads
        // off only after destroy.
        deliver(light, LightSdd.class);
        assertTrue(shadowOf(light.get()).isStoppedBySelf());
        light.destroy();
        assertFalse(shadowOf(camera).getTorchMode("0"));
        assertFalse(LightSdd.isRunning());
    }

    /** The switch below API 23: torch flash mode, and the preview that lights it. */
    @Test
    public void legacyTorchStartsPreview() {
        FlashlightController controller = new FlashlightController();
        controller.toggleTorchLegacy();
        // The legacy path keeps its Camera in a private field, read here by reflection to check
        // that the preview is on.
        Camera camera = ReflectionHelpers.getField(controller, "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        controller.release();
    }

    /** The day's unlock counts outlive a restart of the process on the same day. */
    @Test
    public void unlockCountsOutliveARestartTheSameDay() throws Exception {
        // Moving the clock away from midnight keeps both unlocks on the same day.
        NightTestSupport.awayFromMidnight();
        filterOff();
        for (int i = 0; i < 2; i++) {
            // Clearing the singleton makes the next unlock load the counts from storage, as after
            // a restart.
            ReflectionHelpers.setStaticField(UnlockCounter.class, "instance", null);// a new process
            broadcast(Intent.ACTION_USER_PRESENT);
        }
        HashMap<Integer, Integer> counts = (HashMap<Integer, Integer>) UnlockCounter.loadObject("mUnLockCountMap");
        // Counts are kept per key, so their sum is what must equal the two unlocks.
        assertEquals(2, counts.values().stream().mapToInt(Integer::intValue).sum());
    }

    @Test
    public void unlockAfterAutorunTimeShowsNightTipWhoseTapStartsFilter() throws Exception {
        NightTestSupport.awayFromMidnight();
        // An autorun time of "00:00" is always already past on a day away from midnight.
        prefs.edit().putString("autorun_time", "00:00").apply();
        filterOff();

        // With the time alert off, the start window is not looked at: the sensor check runs.
        broadcast(Intent.ACTION_USER_PRESENT);
        assertFalse(NightTipView.isShowing());
        assertTrue(sensorArmed());
        // A reading is fed to the armed check before time_alert is switched on.
        read(20);

        prefs.edit().putBoolean("time_alert", true).apply();
        broadcast(Intent.ACTION_USER_PRESENT);
        assertEquals("夜幕时间已到", tipTitle());
        // Showing the start tip also stamps night_start_time, and the light check is then skipped.
        assertTrue(prefs.getLong("night_start_time", 0) > 0);
        assertFalse(sensorArmed());

        NightTipView.getInstance().performClick();
        // Tapping the tip sends the filter start to the service, closes the tip and opens
        // SplashDd.
        deliver(service, NightSdd.class);
        assertTrue(NightFilterView.isShowing());
        assertFalse(NightTipView.isShowing());
        assertEquals(SplashDd.class.getName(), startedActivity());
    }

    @Test
    public void timeWindowsActOncePerStampAndCloseInTheMorning() throws Exception {
        NightTestSupport.awayFromMidnight();
        filterOn(30);
        prefs.edit().putBoolean("time_alert", true)
                .putString("autorun_time", "00:00").putString("autoclose_time", "00:00")
                .putLong("night_start_time", System.currentTimeMillis()).apply();
        // Both times are before tonight's stamp: nothing to do.
        broadcast(Intent.ACTION_USER_PRESENT);
        assertTrue(NightFilterView.isShowing());
        assertFalse(NightTipView.isShowing());

        // Morning window: after the close time, before the start time, not yet handled.
        prefs.edit().putString("autorun_time", "23:59").putLong("night_start_time", 0).apply();
        broadcast(Intent.ACTION_USER_PRESENT);
        // The morning close turns the filter off, stores user_run_float as 0 and stamps
        // night_close_time.
        assertFalse(NightFilterView.isShowing());
        assertEquals(0, prefs.getInt("user_run_float", -1));
        assertTrue(prefs.getLong("night_close_time", 0) > 0);
        assertFalse(sensorArmed());
        // Handled once: a later unlock the same day runs the sensor check.
        broadcast(Intent.ACTION_USER_PRESENT);
        // Because night_close_time is now set, this unlock falls through to the sensor check.
        assertTrue(sensorArmed());
        read(20);

        // The start time still ahead and no close window: nothing is done, the sensor check runs.
        prefs.edit().putString("autoclose_time", "23:59").apply();
        broadcast(Intent.ACTION_USER_PRESENT);
        assertFalse(NightTipView.isShowing());
        // With both times at "23:59", neither window has opened yet, so the unlock only arms the
        // sensor.
        assertTrue(sensorArmed());
    }

    @Test
    public void screenOffStartsKeepLiveDdAndScreenOnEndsIt() {
        filterOff();
        broadcast(Intent.ACTION_SCREEN_OFF);
        Intent start = shadowOf(app()).getNextStartedActivity();
        // Screen off starts KeepLiveDd as an activity. The test builds it from that intent so the
        // screen-on broadcast has a live instance to finish.
        assertEquals(KeepLiveDd.class.getName(), start.getComponent().getClassName());
        KeepLiveDd keepLive = Robolectric.buildActivity(KeepLiveDd.class, start).create().get();
        broadcast(Intent.ACTION_SCREEN_ON);
        assertTrue(keepLive.isFinishing());
    }

    @Test
    public void unlockSchedulesRestReminderWhoseAlarmShowsTiredTip() {
        filterOff();
        broadcast(Intent.ACTION_SCREEN_OFF);
        // Screen off alone schedules no rest reminder.
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        long before = System.currentTimeMillis();
        broadcast(Intent.ACTION_USER_PRESENT);
        assertEquals(1, alarms().getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        long delay = alarm.triggerAtTime - before;
        // before is read ahead of the broadcast, so the delay is at least 30 minutes (1,800,000
        // ms). The extra 5000 ms allows for the time the broadcast takes.
        assertTrue(delay >= 30 * 60 * 1000L && delay < 30 * 60 * 1000L + 5000);
        assertEquals(NightSdd.NIGHT_TRIE_BROADCAST, shadowOf(alarm.operation).getSavedIntent().getAction());

        alarms().fireAlarm(alarm);
        idle(100);
        // Firing the alarm shows the rest tip, and it hides itself within 5000.
        assertEquals("疲劳提醒", tipTitle());
        idle(5000);
        assertFalse(NightTipView.isShowing());

        // Switched off in the settings: the pending reminder goes, and an unlock schedules none.
        SetDd settings = Robolectric.buildActivity(SetDd.class).setup().get();
        // Clicking btn_tire stores "trie" as false and cancels the alarm already pending.
        settings.findViewById(R.id.btn_tire).performClick();
        assertFalse(prefs.getBoolean("trie", true));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        broadcast(Intent.ACTION_USER_PRESENT);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    /** A tip the system refused leaves the next tip free to show. */
    @Test
    @Config(shadows = OverlayRefusingShadow.class)
    public void refusedTipDoesNotBlockTheNext() {
        filterOff();
        // While refuse is set, the shadow rejects the overlay. The tip must therefore show on the
        // second broadcast and be really attached.
        OverlayRefusingShadow.refuse = true;
        broadcast(NightSdd.NIGHT_TRIE_BROADCAST);
        assertFalse(NightTipView.isShowing());
        OverlayRefusingShadow.refuse = false;
        broadcast(NightSdd.NIGHT_TRIE_BROADCAST);
        assertEquals("疲劳提醒", tipTitle());
        assertTrue(NightTipView.getInstance().getParent() != null);
    }

    @Test
    public void brightUnlockOverFilterAbove50ShowsLightTipWhenSwitchedOn() {
        filterOn(60);
        broadcast(Intent.ACTION_USER_PRESENT);
        // With the filter at 60, a reading of 50 is not bright enough for a tip.
        read(50);
        assertFalse(NightTipView.isShowing());
        prefs.edit().putBoolean("light_alert", false).apply();
        broadcast(Intent.ACTION_USER_PRESENT);
        // With light_alert off, no listener is armed at all.
        assertFalse(sensorArmed());
        prefs.edit().putBoolean("light_alert", true).apply();
        NightFilterView.getInstance().setNightAlpha(50);
        broadcast(Intent.ACTION_USER_PRESENT);
        // A filter strength of exactly 50 also leaves the sensor unarmed, so only a strength above
        // 50 arms it.
        assertFalse(sensorArmed());

        NightFilterView.getInstance().setNightAlpha(60);
        broadcast(Intent.ACTION_USER_PRESENT);
        read(51);
        // With a reading of 51 over a strength of 60, the bright tip shows, the filter is taken
        // down and the listener is released.
        assertEquals("光线充足", tipTitle());
        assertFalse(NightFilterView.isShowing());
        assertFalse(sensorArmed());
        // A tap: the read preset, turned on.
        NightTipView.getInstance().performClick();
        // Only the low 24 bits are compared, so the colour's alpha byte plays no part.
        assertEquals(ModeSettings.getColor2() & 0xFFFFFF, AppLauncher.getColorValue() & 0xFFFFFF);
        assertEquals(ModeSettings.getAlpha2(), AppLauncher.getNightAlpha(), 0);
        assertEquals(1, prefs.getInt("user_run_float", 0));
        assertFalse(NightTipView.isShowing());
    }

    @Test
    public void darkUnlockWithFilterOffShowsDarkTipAndRespectsItsSwitch() {
        filterOff();
        broadcast(Intent.ACTION_USER_PRESENT);
        read(7);
        // A reading of 7 shows no dark tip, while a reading of 6.5 does.
        assertFalse(NightTipView.isShowing());

        broadcast(Intent.ACTION_USER_PRESENT);
        read(6.5f);
        assertEquals("光线昏暗", tipTitle());
        NightTipView.getInstance().performClick();
        deliver(service, NightSdd.class);
        assertTrue(NightFilterView.isShowing());

        // The close broadcast takes the filter down first, so the next unlock is again one with
        // the filter off.
        NightSdd.sendCloseBroadcast(app());
        idle(1000);
        prefs.edit().putBoolean("black_alert", false).apply();
        broadcast(Intent.ACTION_USER_PRESENT);
        // With black_alert off, the filter-off unlock arms no listener.
        assertFalse(sensorArmed());
    }
}
