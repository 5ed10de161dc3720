package com.obdazo.eyepp;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.overlay.NightBrightnessView;
import app.overlay.NightFilterView;
import app.overlay.NightTipView;
import app.overlay.ScreenOverlayView;
import app.permission.GuideManager;

import com.obdazo.eyepp.service.LightSdd;
import com.obdazo.eyepp.service.NightSdd;
import com.obdazo.eyepp.service.YAccessibilityService;

import java.time.Duration;
import java.util.Calendar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

/** Shared by the night filter tests: static state, services the code starts, sensor, pickers. */
public final class NightTestSupport {

    private static Sensor lightSensor;

    private NightTestSupport() {
    }

    /** Clears the singletons and live values that outlive a test, and grants the overlay. */
    public static void reset() {
        for (Class<?> cls : new Class<?>[]{NightFilterView.class, NightTipView.class, NightBrightnessView.class,
                ScreenOverlayView.class, GuideManager.class, YAccessibilityService.class}) {
            ReflectionHelpers.setStaticField(cls, "instance", null);
        }
        ReflectionHelpers.setStaticField(LightSdd.class, "lightController", null);
        ReflectionHelpers.setStaticField(AppLauncher.class, "initialized", false);
        NightSdd.running = false;
        ShadowSettings.setCanDrawOverlays(true);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, letting the clock move on so animations and delays end. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next service start the app asked for, which must be of the given class. */
    public static Intent nextStart(Class<?> cls) {
        Intent intent = shadowOf(app()).getNextStartedService();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("no start of " + cls.getSimpleName() + ": " + intent);
        }
        return intent;
    }

    /** Plays the system: creates NightSdd and hands it the next start the app asked for. */
    public static ServiceController<NightSdd> runNightSdd() {
        ServiceController<NightSdd> controller = Robolectric.buildService(NightSdd.class, nextStart(NightSdd.class));
        controller.create().startCommand(0, 1);
        idle(1000);
        return controller;
    }

    /** Hands a running service the next start the app asked for. */
    public static void deliver(ServiceController<?> controller, Class<?> cls) {
        controller.withIntent(nextStart(cls)).startCommand(0, 2);
        idle(1000);
    }

    public static SensorManager sensors() {
        return (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
    }

    public static void addLightSensor() {
        lightSensor = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(sensors()).addSensor(lightSensor);
    }

    /** One light reading to every listener the code registered. */
    public static void read(float lux) {
        shadowOf(sensors()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(lightSensor).setValues(new float[]{lux}).build());
        idle(100);
    }

    /** "HH:mm" of now plus the given minutes, wrapping round the day. */
    public static String clock(int plusMinutes) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, plusMinutes);
        return String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    /** The time windows are today's hours: waits while the clock is within two minutes of midnight. */
    public static void awayFromMidnight() throws InterruptedException {
        while (clock(0).compareTo("00:02") < 0 || clock(0).compareTo("23:58") >= 0) {
            Thread.sleep(1000);
        }
    }

    /** Picks hour:minute in the time picker the screen opened and confirms. */
    public static void pickTime(FragmentActivity activity, int hour, int minute) {
        idle(100);
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("timepicker");
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        TimePicker picker = findPicker(dialog.getWindow().getDecorView());
        picker.setHour(hour);
        picker.setMinute(minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    private static TimePicker findPicker(View view) {
        if (view instanceof TimePicker) {
            return (TimePicker) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TimePicker found = findPicker(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
