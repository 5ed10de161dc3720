/*
 * Sets a night colour, opens the about screen and checks that its text holds the app name and
 * version, the device maker and model, the ROM version and the colour.
 */
package com.obdazo.eyepp.act;

import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.widget.TextView;

import com.obdazo.eyepp.AppLauncher;
import com.obdazo.eyes.R;

import app.permission.GuideManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AboutDdTest {

    @Before
    public void setUp() {
        // Cleared so the screen builds its guide afresh instead of reusing one from another test.
        ReflectionHelpers.setStaticField(GuideManager.class, "instance", null);
    }

    @Test
    public void showsVersionDeviceRomAndColour() {
        // 0xFF336699 is expected back as lowercase hex with its alpha byte, "#ff336699".
        AppLauncher.setNightColor(0xFF336699);
        AboutDd activity = Robolectric.buildActivity(AboutDd.class).setup().get();
        String text = ((TextView) activity.findViewById(R.id.tv_about)).getText().toString();
        // The manifest's versionName and versionCode.
        assertTrue(text, text.contains("夜间护眼\n Version 5.2.0 (52)"));
        assertTrue(text, text.contains(Build.MANUFACTURER + "   " + Build.MODEL));
        // The plain guide reports no ROM version of its own (-1).
        assertTrue(text, text.contains("\n-1.0\n"));
        assertTrue(text, text.endsWith("当前色值：#ff336699"));
    }
}
