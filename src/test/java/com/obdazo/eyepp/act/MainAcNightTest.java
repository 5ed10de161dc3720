/*
 * Robolectric tests of MainAc's night-filter controls. They check the screen, the NightFilterView
 * and ScreenOverlayView singletons, the stored prefs and the services started. Each test begins
 * from NightTestSupport.reset(). Values are seeded through AppLauncher, ModeSettings or prefs
 * before startHome() builds the screen. restart() tears the screen down and resets again, so only
 * what was stored survives. filterOn() runs NightSdd, which puts the filter up from stored values
 * without the home. Colours are compared without alpha through rgb(), and strength as the filter's
 * alpha times 100.
 */
package com.obdazo.eyepp.act;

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
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.camera2.CameraManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.overlay.NightFilterView;
import app.overlay.ScreenOverlayView;

import com.frame.AppContext;
import com.obdazo.eyepp.AppLauncher;
import com.obdazo.eyepp.ModeSettings;
import com.obdazo.eyepp.NightTestSupport;
import com.obdazo.eyepp.service.LightSdd;
import com.obdazo.eyepp.service.NightSdd;
import com.obdazo.eyes.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The home screen's night filter controls: toggle, strength, presets, times, light, torch, orientation. */
@RunWith(RobolectricTestRunner.class)
public class MainAcNightTest {

    private SharedPreferences prefs;
    /**
     * Kept so restart() and the tests can drive the screen through pause, stop and destroy.
     */
    private ActivityController<MainAc> home;
    private MainAc activity;

    @Before
    public void setUp() {
        NightTestSupport.reset();
        prefs = AppContext.getConfigPrefs();
    }

    private void startHome() {
        // Idling 500 ms lets work posted during setup run, and resetting the dialogs afterwards
        // means latestDialog() only sees dialogs raised by the test itself.
        home = Robolectric.buildActivity(MainAc.class).setup();
        activity = home.get();
        idle(500);
        ShadowDialog.reset();
    }

    /** A new process: the live values are read again from storage, the overlays are gone. */
    private void restart() {
        // The old screen is destroyed before the reset, so the new screen starts with the statics
        // cleared.
        home.pause().stop().destroy();
        NightTestSupport.reset();
        startHome();
    }

    /** The filter put up by NightSdd from the stored values, as after a toggle. */
    private static ServiceController<NightSdd> filterOn() {
        NightSdd.enableAndStart();
        return runNightSdd();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private static Dialog latestDialog() {
        // Fails unless a dialog exists and is showing, so callers can click its buttons directly.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    private static int drawableId(View image) {
        // The resource id the image's drawable was created from, used to tell the orientation
        // icons apart.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /** The filter's colour without alpha, as rgb() gives a slot's. */
    private static int filterColor() {
        // Reads the view's private red, green and blue fields, since the colour is compared
        // without alpha.
        NightFilterView v = NightFilterView.getInstance();
        return rgb(Color.rgb((int) ReflectionHelpers.getField(v, "red"), (int) ReflectionHelpers.getField(v, "green"),
                (int) ReflectionHelpers.getField(v, "blue")));
    }

    private static int rgb(int color) {
        // Keeps the low 24 bits; for example 0xFF00FF00 becomes 0x00FF00.
        return color & 0xFFFFFF;
    }

    private static float filterAlpha() {
        // The night alpha is a fraction, so 0.4 becomes 40, matching the bar's progress scale.
        return NightFilterView.getInstance().getNightAlpha() * 100;
    }

    /** A finger put down on the bar and drawn to the given fraction of its track. */
    private static void drag(SeekBar bar, float fraction) {
        // The usable track excludes the padding; for example, a width of 232 with 16 px padding on
        // each side gives 200.
        int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        assertTrue(track > 0);
        // With that track, a fraction of 0.5 puts x at 16 + 100 = 116.
        float x = bar.getPaddingLeft() + fraction * track;
        long t = SystemClock.uptimeMillis();
        // Down at the track's left end, then a move and an up at x, 10 ms apart, as a real drag
        // would be.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getPaddingLeft(), 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, 5, 0));
    }

    @Test
    public void withoutOverlayPermissionToggleModesAndOrientationOpenTheGuide() {
        // With overlay permission denied, every control that needs the filter or the overlay must
        // raise the guide instead.
        ShadowSettings.setCanDrawOverlays(false);
        startHome();
        for (int id : new int[]{R.id.toggle_rl, R.id.second_mode_view, R.id.icon_screen_orientation}) {
            ShadowDialog.reset();
            view(id).performClick();
            Dialog guide = latestDialog();
            assertTrue(((TextView) guide.findViewById(R.id.tv_msg)).getText().toString().contains("悬浮窗"));
        }
        assertEquals("开启夜间模式", text(R.id.text_stop));
        assertFalse(NightFilterView.isShowing());
        // Nothing changed: mode stays 1, the overlay is not attached, the icon is the
        // auto-rotation one, and no service was started.
        assertEquals(1, AppLauncher.getMode());
        assertFalse(ScreenOverlayView.getInstance().isAttached());
        assertEquals(R.drawable.screen_tick_small, drawableId(view(R.id.icon_screen_orientation)));
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void toggleShowsFilterWithSavedValuesAndClosesIt() {
        // Strength 40, preset 4 and a stored close time, which the toggle must all pick up.
        AppLauncher.saveNightAlpha(40);
        AppLauncher.setMode(4);
        prefs.edit().putString("time", NightTestSupport.clock(2)).apply();
        startHome();
        view(R.id.toggle_rl).performClick();
        assertEquals("恢复屏幕颜色", text(R.id.text_stop));
        // The stored close time comes with it.
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // The toggle schedules the close alarm with NIGHT_CLOSE_BROADCAST before the service runs.
        assertEquals(NightSdd.NIGHT_CLOSE_BROADCAST,
                shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent().getAction());
        // The toggle only starts NightSdd; running it here is what shows the filter.
        runNightSdd();
        assertTrue(NightFilterView.isShowing());
        assertEquals(40, filterAlpha(), 0.01);
        assertEquals(rgb(ModeSettings.getColor4()), filterColor());

        view(R.id.toggle_rl).performClick();
        assertEquals("开启夜间模式", text(R.id.text_stop));
        NightFilterView shown = NightFilterView.getInstance();
        // The filter is checked as gone only after a second of virtual time, and it must also be
        // detached from its parent.
        idle(1000);
        assertFalse(NightFilterView.isShowing());
        assertNull(shown.getParent());
        // Switching off stores 0 in user_run_float.
        assertEquals(0, prefs.getInt("user_run_float", -1));
    }

    @Test
    public void strengthDragChangesFilterAndHoldsAbove80UntilKept() {
        AppLauncher.saveNightAlpha(30);
        filterOn();
        startHome();
        SeekBar bar = (SeekBar) view(R.id.seek_brightness);
        assertEquals(30, bar.getProgress());

        drag(bar, 0.5f);
        int dragged = bar.getProgress();
        // Checked as a range around the midpoint, and the same value must reach the filter, the
        // label and the stored night_alpha.
        assertTrue(dragged > 40 && dragged < 55);
        assertEquals(dragged, filterAlpha(), 0.01);
        assertEquals(dragged + "%", text(R.id.brightness_));
        // The value is stored as a float.
        assertEquals(dragged, prefs.getFloat("night_alpha", 0), 0);

        // Above 80: held at 65; "保持适中" keeps 65 and saves nothing.
        drag(bar, 1f);
        assertEquals(65, bar.getProgress());
        assertEquals(65, filterAlpha(), 0.01);
        latestDialog().findViewById(R.id.btn_no).performClick();
        assertEquals(65, bar.getProgress());
        // The stored value is still the earlier drag, so holding at 65 saved nothing.
        assertEquals(dragged, prefs.getFloat("night_alpha", 0), 0);

        // "仍然使用" applies and saves the dragged value, which a restart keeps.
        drag(bar, 1f);
        latestDialog().findViewById(R.id.btn_ok).performClick();
        // A full drag is 95, the value that is applied and stored once confirmed.
        assertEquals(95, bar.getProgress());
        assertEquals(95, filterAlpha(), 0.01);
        // After a restart, the bar and a newly run filter both read 95 from storage.
        restart();
        assertEquals(95, ((SeekBar) view(R.id.seek_brightness)).getProgress());
        filterOn();
        assertEquals(95, filterAlpha(), 0.01);
    }

    @Test
    public void presetsApplyTheirSlotAndTheModeSurvivesRestart() {
        // Gives slot 3 a distinct colour and alpha, so its check cannot pass with another slot's
        // values.
        ModeSettings.setColor3(0xFF00FF00);
        ModeSettings.setAlpha3(33);
        startHome();
        int[] views = {R.id.first_mode_view, R.id.second_mode_view, R.id.third_mode_view, R.id.fourth_mode_view};
        int[] colors = {ModeSettings.getColor1(), ModeSettings.getColor2(), ModeSettings.getColor3(), ModeSettings.getColor4()};
        float[] alphas = {ModeSettings.getAlpha1(), ModeSettings.getAlpha2(), ModeSettings.getAlpha3(), ModeSettings.getAlpha4()};
        // Goes from the fourth preset down to the first, so each click changes the mode; the mode
        // number is i + 1.
        for (int i = 3; i >= 0; i--) {
            view(views[i]).performClick();
            assertTrue(NightFilterView.isShowing());
            assertEquals(rgb(colors[i]), filterColor());
            assertEquals(alphas[i], filterAlpha(), 0.01);
            assertEquals((int) alphas[i], ((SeekBar) view(R.id.seek_brightness)).getProgress());
            assertEquals(i + 1, AppLauncher.getMode());
            assertTrue(view(views[i]).isSelected());
            assertEquals("恢复屏幕颜色", text(R.id.text_stop));
            // Each preset starts NightSdd; taking that start here keeps the next iteration's queue
            // clean.
            nextStart(NightSdd.class);
        }

        view(R.id.third_mode_view).performClick();
        restart();
        assertTrue(view(R.id.third_mode_view).isSelected());
        filterOn();
        // The restored mode 3 brings back the custom green stored for its slot.
        assertEquals(0x00FF00, filterColor());
    }

    @Test
    public void customColourPickedBecomesModeZero() {
        startHome();
        // Mode 1 is selected first, so the check below shows that picking a colour alone leaves
        // the mode at 1.
        view(R.id.first_mode_view).performClick();
        view(R.id.fifth_mode_view).performClick();
        assertTrue(view(R.id.fifth_mode_view).isSelected());
        Dialog dialog = latestDialog();
        // Lets the dialog lay out, so the picker has a width to touch.
        idle(100);
        // In the dialog's layout, child 0 is the picker and child 2 is the button that confirms.
        ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        View picker = layout.getChildAt(0);
        assertTrue(picker.getWidth() > 0);
        // To the top-right of the square: full saturation and value at hue 0, a pure red.
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 0, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, picker.getWidth(), 0, 0));
        // The colour previews on the filter while the mode stays 1 until it is confirmed.
        assertEquals(rgb(Color.RED), filterColor());
        assertEquals(1, AppLauncher.getMode());
        layout.getChildAt(2).performClick();
        assertFalse(dialog.isShowing());
        // Confirming stores the colour as mode 0, which a restart restores.
        assertEquals(0, AppLauncher.getMode());
        assertEquals(Color.RED, AppLauncher.getColor());

        restart();
        assertTrue(view(R.id.fifth_mode_view).isSelected());
        filterOn();
        assertEquals(rgb(Color.RED), filterColor());
    }

    @Test
    public void autoTimePickersStoreTimesAndRefreshAlertText() {
        startHome();
        view(R.id.label_tv_autorun_time).performClick();
        // The picked time is stored as zero-padded HH:mm and shown on the label.
        NightTestSupport.pickTime(activity, 21, 5);
        assertEquals("21:05", prefs.getString("autorun_time", null));
        assertEquals("21:05", text(R.id.label_tv_autorun_time));

        view(R.id.label_tv_open_time_alert).performClick();
        // Tapping the alert label turns time_alert on and raises a dialog, which is dismissed with
        // OK.
        assertTrue(prefs.getBoolean("time_alert", false));
        latestDialog().findViewById(R.id.btn_ok).performClick();
        view(R.id.close_time_rl).performClick();
        NightTestSupport.pickTime(activity, 7, 30);
        assertEquals("07:30", prefs.getString("autoclose_time", null));
        assertEquals("07:30", text(R.id.label_tv_autoclose_time));
        assertEquals(View.VISIBLE, view(R.id.time_tip).getVisibility());
        // The tip names today or tomorrow, depending on whether 07:30 has already passed.
        assertTrue(text(R.id.time_tip).matches("(今天|明天)07:30恢复屏幕颜色"));
    }

    @Test
    public void brightReadingOnHomeStopsFilterAndOffersPresets() {
        NightTestSupport.addLightSensor();
        AppLauncher.saveNightAlpha(54);
        filterOn();
        startHome();
        // At strength 54, the home registers no light listener.
        assertFalse(shadowOf(sensors()).hasListener(activity));

        // From 55 the home listens once the filter is switched on there; 70 lux is not bright enough.
        home.pause().stop().destroy();
        NightFilterView.dismiss();
        AppLauncher.saveNightAlpha(55);
        startHome();
        view(R.id.toggle_rl).performClick();
        assertTrue(shadowOf(sensors()).hasListener(activity));
        // A single reading unregisters the listener, while the filter stays on and no dialog
        // appears.
        read(70);
        assertEquals("恢复屏幕颜色", text(R.id.text_stop));
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(shadowOf(sensors()).hasListener(activity));

        home.pause().stop().destroy();
        startHome();
        // On a new home, 71 lux is bright enough: the listener goes, the filter is switched off,
        // and a dialog offers presets.
        read(71);
        assertFalse(shadowOf(sensors()).hasListener(activity));
        assertEquals("开启夜间模式", text(R.id.text_stop));
        idle(1000);
        assertFalse(NightFilterView.isShowing());

        // "退出": the read preset at 15.
        latestDialog().findViewById(R.id.btn_no).performClick();
        assertEquals(2, AppLauncher.getMode());
        assertEquals(15, ((SeekBar) view(R.id.seek_brightness)).getProgress());
        assertTrue(view(R.id.second_mode_view).isSelected());
        assertTrue(NightFilterView.isShowing());
        assertEquals(rgb(ModeSettings.getColor2()), filterColor());
        assertEquals("恢复屏幕颜色", text(R.id.text_stop));
    }

    @Test
    public void lightButtonRunsTorchAndNextTapStopsIt() {
        CameraManager camera = (CameraManager) app().getSystemService(Context.CAMERA_SERVICE);
        shadowOf(camera).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        startHome();
        view(R.id.light_rl).performClick();
        // Builds LightSdd from the intent the click started, then creates it and runs its start
        // command.
        ServiceController<LightSdd> light = Robolectric.buildService(LightSdd.class, nextStart(LightSdd.class));
        light.create().startCommand(0, 1);
        assertTrue(shadowOf(camera).getTorchMode("0"));
        // While the torch runs, the screen is kept on.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        view(R.id.light_rl).performClick();
        // The second tap stops the service; destroying it turns the torch off and clears its
        // running state.
        assertEquals(LightSdd.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        light.destroy();
        assertFalse(shadowOf(camera).getTorchMode("0"));
        assertFalse(LightSdd.isRunning());
    }

    @Test
    public void orientationIconCyclesVerticalHorizontalOff() {
        startHome();
        View icon = view(R.id.icon_screen_orientation);
        ScreenOverlayView overlay = ScreenOverlayView.getInstance();
        int[] icons = {R.drawable.screen_vertical_small, R.drawable.screen_horizontal_small, R.drawable.screen_tick_small};
        String[] toasts = {"已锁定竖屏", "已锁定横屏", "已恢复自动旋转"};
        // Each tap advances portrait, landscape, auto; the overlay is attached only while a
        // rotation is locked.
        for (int i = 0; i < 3; i++) {
            icon.performClick();
            assertEquals(icons[i], drawableId(icon));
            assertEquals(toasts[i], toastText());
            assertEquals(i < 2, overlay.isAttached());
            // LayoutParams: 1 is portrait, 0 landscape.
            assertEquals(i == 0 ? 1 : 0, overlay.getScreenOrientation());
        }
        // Two more taps go past auto, back to portrait and then landscape, so the new home must
        // show the landscape icon.
        icon.performClick();
        icon.performClick();
        // A new home shows the state the overlay is in.
        home.pause().stop().destroy();
        startHome();
        assertEquals(R.drawable.screen_horizontal_small, drawableId(view(R.id.icon_screen_orientation)));
    }
}
