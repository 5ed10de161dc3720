/*
 * Covers SetDd's settings list. The tests check the navigation rows and the intents they start,
 * four preference switches plus the hide-from-recents switch, the battery-optimization row, and
 * the accessibility row. Each test starts with the GuideManager and ConfigManager singletons
 * cleared and no YAccessibilityService instance, so a first SetDd sees default settings. Started
 * intents are read from the Robolectric shadow instead of being launched, and click() pairs a tap
 * with fetching the intent it started.
 */
package com.obdazo.eyepp.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.frame.AppContext;
import com.frame.ConfigManager;
import com.obdazo.eyepp.service.YAccessibilityService;
import com.obdazo.eyes.R;
import com.selnobex.WebAy;

import app.permission.GuideManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SetDdTest {

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(GuideManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ConfigManager.class, "instance", null);
        YAccessibilityService.clearInstance();
    }

    private SetDd start() {
        return Robolectric.buildActivity(SetDd.class).setup().get();
    }

    /**
     * Returns the next activity intent recorded by the shadow, or null if the tap started none;
     * callers that only need the tap ignore the result.
     */
    private Intent click(SetDd activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private CheckBox box(SetDd activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void rowsOpenWhatTheyName() {
        SetDd activity = start();
        assertEquals(AboutDd.class.getName(), click(activity, R.id.btn_about).getComponent().getClassName());
        assertEquals(FeedbackDd.class.getName(), click(activity, R.id.btn_feedback).getComponent().getClassName());
        assertEquals(HelpDd.class.getName(), click(activity, R.id.btn_help).getComponent().getClassName());
        assertEquals(VipDd.class.getName(), click(activity, R.id.btn_vip).getComponent().getClassName());
        assertEquals(ModelDd.class.getName(), click(activity, R.id.btn_model).getComponent().getClassName());

        Intent agreement = click(activity, R.id.btn_agree);
        assertEquals(WebAy.class.getName(), agreement.getComponent().getClassName());
        // The agreement row passes both a "key" extra and a URL ending in userAgree.html.
        assertEquals("agreement", agreement.getStringExtra("key"));
        assertTrue(agreement.getStringExtra("url").endsWith("userAgree.html"));
        // No params downloaded: the privacy entry opens its bundled page.
        Intent privacy = click(activity, R.id.btn_privacy);
        assertEquals(WebAy.class.getName(), privacy.getComponent().getClassName());
        assertEquals("file:////android_asset/privacy.html", privacy.getStringExtra("url"));

        Intent qq = click(activity, R.id.qq);
        // For the R.id.qq row, only the scheme of the intent's data is checked.
        assertEquals("mqqopensdkapi", qq.getData().getScheme());
        // Both share buttons wrap an ACTION_SEND in a chooser, and the shared text must contain
        // the app's package name.
        for (int id : new int[]{R.id.btn_share, R.id.btn_top_share}) {
            Intent chooser = click(activity, id);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("com.obdazo.eyes"));
        }
        // The top back button starts nothing; its effect is that the screen finishes.
        click(activity, R.id.btn_top_back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void switchesFlipPersistAndReadBack() {
        SetDd first = start();
        AlarmManager alarms = (AlarmManager) first.getSystemService(Context.ALARM_SERVICE);
        // The three arrays are parallel: tapping rows[i] flips boxes[i] and writes keys[i]. "trie"
        // is the key exactly as it is stored.
        int[] rows = {R.id.btn_tire, R.id.btn_light_alert, R.id.btn_black_alert, R.id.btn_autoapp};
        int[] boxes = {R.id.v_check, R.id.light_check, R.id.black_check, R.id.a_check};
        String[] keys = {"trie", "light_alert", "black_alert", "autoapp"};
        for (int i = 0; i < rows.length; i++) {
            // On until the user turns them off.
            assertTrue(keys[i], box(first, boxes[i]).isChecked());
            first.findViewById(rows[i]).performClick();
            assertFalse(keys[i], box(first, boxes[i]).isChecked());
            // The read uses true as its default, so the check passes only when false was actually
            // written.
            assertFalse(keys[i], AppContext.getConfigPrefs().getBoolean(keys[i], true));
        }
        // With the rest reminder switched off, no alarm remains scheduled.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        // Checked means hidden from recents; it needs a restart, which the dialog offers.
        assertFalse(box(first, R.id.check_recent).isChecked());
        first.findViewById(R.id.btn_recent).performClick();
        assertTrue(box(first, R.id.check_recent).isChecked());
        // A checked box means the app is hidden from recents, so isShowRecent reads false.
        assertFalse(AppContext.getInstance().isShowRecent());
        assertEquals("重启才能生效", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString());

        // A second instance reads every switch back from prefs: the four are off and the recents
        // box is on.
        SetDd second = start();
        for (int box : boxes) {
            assertFalse(box(second, box).isChecked());
        }
        assertTrue(box(second, R.id.check_recent).isChecked());
        // Turning the rest reminder back on schedules it 30 minutes ahead.
        long before = System.currentTimeMillis();
        second.findViewById(R.id.btn_tire).performClick();
        assertTrue(AppContext.getConfigPrefs().getBoolean("trie", false));
        long at = shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime;
        // The window from before+30min to now+30min allows for the time the click itself takes.
        assertTrue(at >= before + 30 * 60 * 1000L && at <= System.currentTimeMillis() + 30 * 60 * 1000L);
        second.findViewById(R.id.btn_tire).performClick();
        // Turning the reminder off again cancels its alarm.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    @Test
    public void batteryRowShowsWhileNotExemptAndOpensTheRequest() {
        SetDd activity = start();
        View battery = activity.findViewById(R.id.btn_st);
        assertEquals(View.VISIBLE, battery.getVisibility());
        Intent request = click(activity, R.id.btn_st);
        // The battery row asks the system to exempt this package, using the standard request
        // action with a "package:" URI.
        assertEquals("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", request.getAction());
        assertEquals("package:com.obdazo.eyes", request.getDataString());

        PowerManager power = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        shadowOf(power).setIgnoringBatteryOptimizations("com.obdazo.eyes", true);
        // Once the power manager reports the package as exempt, a new screen hides the row.
        assertEquals(View.GONE, start().findViewById(R.id.btn_st).getVisibility());
    }

    @Test
    public void accessibilityRowDisablesTheServiceOrOpensTheGuide() {
        SetDd activity = start();
        assertFalse(box(activity, R.id.check_accessibility).isChecked());
        click(activity, R.id.btn_accessibility);
        // Not connected: the accessibility guide, whose confirm opens the accessibility settings.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        YAccessibilityService service = Robolectric.setupService(YAccessibilityService.class);
        // onServiceConnected is protected and is not run by setupService, so it is called by
        // reflection. Afterwards getInstance is non-null and a new screen shows the box checked.
        ReflectionHelpers.callInstanceMethod(service, "onServiceConnected");
        SetDd connected = start();
        assertTrue(box(connected, R.id.check_accessibility).isChecked());
        assertNotNull(YAccessibilityService.getInstance());
        click(connected, R.id.btn_accessibility);
        // While the service is connected, the tap unchecks the box.
        assertFalse(box(connected, R.id.check_accessibility).isChecked());
        // Cleared again so the static instance does not leak into later tests.
        YAccessibilityService.clearInstance();
    }
}
