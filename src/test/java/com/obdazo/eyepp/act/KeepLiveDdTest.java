/*
 * Tests KeepLiveDd, an activity that, with the screen off, shrinks its window to 1×1 px and stays
 * open. The static stopKeepLive() finishes it and starts NightSdd with ACTION_RUN. With the screen
 * on, the activity finishes as soon as it resumes.
 */
package com.obdazo.eyepp.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.WindowManager;

import com.obdazo.eyepp.service.NightSdd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class KeepLiveDdTest {

    @Before
    public void setUp() {
        // Resets KeepLiveDd's static instance and NightSdd's running flag, so an activity or
        // service state from an earlier test cannot decide the outcome.
        ReflectionHelpers.setStaticField(KeepLiveDd.class, "instance", null);
        ReflectionHelpers.setStaticField(NightSdd.class, "running", false);
    }

    @Test
    public void shrinksToOnePixelAndStopKeepLiveStartsTheServiceAndFinishes() {
        Application app = RuntimeEnvironment.getApplication();
        PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        // The screen must read as off for the activity to stay open after setup.
        shadowOf(power).setIsScreenOn(false);
        KeepLiveDd activity = Robolectric.buildActivity(KeepLiveDd.class).setup().get();
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        assertEquals(1, params.width);
        assertEquals(1, params.height);
        assertFalse(activity.isFinishing());

        // Called statically without a reference to the activity, yet it ends the open activity and
        // starts the service.
        KeepLiveDd.stopKeepLive();
        assertTrue(activity.isFinishing());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(NightSdd.class.getName(), service.getComponent().getClassName());
        assertEquals(NightSdd.ACTION_RUN, service.getAction());

        // With the screen on it ends itself as soon as it resumes.
        shadowOf(power).setIsScreenOn(true);
        assertTrue(Robolectric.buildActivity(KeepLiveDd.class).setup().get().isFinishing());
    }
}
