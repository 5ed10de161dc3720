/*
 * Robolectric tests for the game-mode screen GameModeBd. They cover how the home row reaches it,
 * either directly or through the GameModeDd intro, which forwards to it. They check how the
 * notification, SMS and call toggles depend on notification-listener access and persist in the
 * config prefs. They also check the shortcut, help, feedback and accessibility entries, the
 * banners, and the direction row that stores dirMode. Each test starts from
 * GameTestSupport.reset(), which clears shared statics and writes an empty listener list, so every
 * test begins with listener access denied.
 */
package com.obdazo.eyepp.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.AppContext;
import com.obdazo.eyepp.dialog.PermissionDialogFragment;
import com.obdazo.eyes.R;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameModeBdTest {

    /**
     * The app's config prefs, the same store the screen reads when it opens and writes on each
     * toggle, so a test can seed values before open() and check them after clicks.
     */
    private SharedPreferences config;

    @Before
    public void setUp() {
        // Runs before any activity is built, so singletons left by an earlier test cannot carry
        // their state into this one.
        GameTestSupport.reset();
        config = AppContext.getConfigPrefs();
    }

    /**
     * Builds a fresh screen through create, start and resume, so each call reads the stored values
     * anew; calling it twice is how persistence across screens is checked.
     */
    private static GameModeBd open() {
        return Robolectric.buildActivity(GameModeBd.class).setup().get();
    }

    /** Home's game row opens the screen, or with the "game" flag the intro, which forwards. */
    @Test
    public void homeGameRowOpensIntroWhichForwards() {
        MainAc home = Robolectric.buildActivity(MainAc.class).setup().get();
        // Drains every activity the home started by itself during setup, so the next
        // getNextStartedActivity is the one caused by the click below.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the home screen itself started
        }
        // With no "game" flag stored, the row goes straight to GameModeBd.
        home.findViewById(R.id.game_rl).performClick();
        assertEquals(GameModeBd.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // apply() updates the in-memory prefs at once, so the very next click already sees the
        // flag.
        config.edit().putBoolean("game", true).apply();
        home.findViewById(R.id.game_rl).performClick();
        Intent toIntro = shadowOf(home).getNextStartedActivity();
        assertEquals(GameModeDd.class.getName(), toIntro.getComponent().getClassName());

        // The intro's animations run the clock past their end, and the forward with it.
        GameModeDd intro = Robolectric.buildActivity(GameModeDd.class, toIntro).setup().get();
        // 2800 ms of virtual time is advanced on the main looper; the forward is checked only
        // after that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2800));
        assertEquals(GameModeBd.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    /** Notification and SMS blocking wait for listener access; once granted they persist. */
    @Test
    public void togglesAskForListenerAccessThenPersist() {
        // The stored flag is true, yet the box below is expected unchecked, so listener access,
        // not the stored value, decides what is shown.
        config.edit().putBoolean("game_notify_bother", true).apply();
        GameModeBd activity = open();
        CheckBox notify = activity.findViewById(R.id.game_mode_notification_cb);
        CheckBox sms = activity.findViewById(R.id.game_mode_sms_cb);
        CheckBox call = activity.findViewById(R.id.game_mode_phone_cb);
        // Without access the stored value shows unchecked, and a tap asks first.
        assertFalse(notify.isChecked());
        activity.findViewById(R.id.game_mode_notification).performClick();
        assertFalse(notify.isChecked());
        // The tap shows a dialog instead of flipping the box; its OK button leads to the system
        // listener settings.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_ok).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, asked.intent.getAction());
        // The screen matches the returned result by this request code.
        assertEquals(1003, asked.requestCode);

        // Back without granting: still unchecked.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertFalse(notify.isChecked());

        // Listing the app's listener component in this secure setting is what counts as granted;
        // on the next OK result the screen reads it again and checks both the notification and SMS
        // boxes.
        Settings.Secure.putString(activity.getContentResolver(), "enabled_notification_listeners",
                "com.obdazo.eyes/com.obdazo.eyepp.service.NotifyListener");
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertTrue(notify.isChecked());
        assertTrue(sms.isChecked());

        // Each tap flips its stored flag: notification and SMS go from true to false, and call
        // goes to true. The getBoolean defaults are the opposite of the expected values, so a key
        // that was never written fails.
        activity.findViewById(R.id.game_mode_notification).performClick();
        activity.findViewById(R.id.game_mode_sms).performClick();
        activity.findViewById(R.id.game_mode_phone).performClick();
        assertFalse(config.getBoolean("game_notify_bother", true));
        assertFalse(config.getBoolean("game_sms_bother", true));
        assertTrue(config.getBoolean("game_call_bother", false));

        // A new screen shows what was stored.
        GameModeBd again = open();
        assertFalse(((CheckBox) again.findViewById(R.id.game_mode_notification_cb)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.game_mode_phone_cb)).isChecked());
        // call belongs to the first screen, whose box was checked by the tap above.
        assertTrue(call.isChecked());
    }

    /** The shortcut is pinned to the intro, the tip shows, and the entries open what they name. */
    @Test
    public void shortcutHelpFeedbackAccessibilityAndBanners() {
        // Only game_banner_2 has an entry with a url, so the first banner stays hidden and the
        // second shows.
        AppContext.getParamsPrefs().edit()
                .putString("params", "{\"game_banner_2\":{\"url\":\"https://h5.example/game\"}}").apply();
        GameModeBd activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.quick_path_adv).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.quick_path_adv2).getVisibility());

        // The tap pins exactly one shortcut, whose intent targets the intro GameModeDd rather than
        // this screen, and then shows a tip dialog.
        activity.findViewById(R.id.game_mode_return_home).performClick();
        List<ShortcutInfo> pinned = activity.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals(GameModeDd.class.getName(), pinned.get(0).getIntent().getComponent().getClassName());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals(activity.getString(R.string.shortcut_tip),
                ((TextView) tip.findViewById(R.id.tv_msg)).getText().toString());

        activity.findViewById(R.id.game_mode_help).performClick();
        assertEquals(HelpDd.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.feedback).performClick();
        assertEquals(FeedbackDd.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.game_mode_set_accessiblity).performClick();
        // Idles the main looper so that any pending fragment transaction for the dialog has run
        // before the fragments are searched.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(findPermissionDialog(activity));
    }

    /**
     * Returns the first PermissionDialogFragment in the activity's fragment manager, or null if
     * none is attached.
     */
    private static PermissionDialogFragment findPermissionDialog(GameModeBd activity) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PermissionDialogFragment) {
                return (PermissionDialogFragment) f;
            }
        }
        return null;
    }

    /** Children 0..4 stand for dirMode 0, 8, 1, 9, -1; only the stored one is highlighted. */
    @Test
    public void dirRowMapsChildrenToModes() {
        GameModeBd activity = open();
        LinearLayout dirs = activity.findViewById(R.id.dir_container);
        // With nothing stored, the last child (mode -1) is highlighted.
        assertHighlighted(dirs, 4);
        int[] modes = {0, 8, 1, 9, -1};
        for (int i = 0; i < modes.length; i++) {
            dirs.getChildAt(i).performClick();
            // 99 is not in modes, so a click that stored nothing fails here.
            assertEquals(modes[i], config.getInt("dirMode", 99));
            assertHighlighted(dirs, i);
        }
        // Child 3 stores 9, and a new screen highlights child 3 from that stored value alone.
        dirs.getChildAt(3).performClick();
        assertHighlighted((LinearLayout) open().findViewById(R.id.dir_container), 3);
    }

    /**
     * A child counts as highlighted when it has a background, and exactly the given index must
     * have one.
     */
    private static void assertHighlighted(LinearLayout dirs, int index) {
        for (int i = 0; i < dirs.getChildCount(); i++) {
            assertEquals("child " + i, i == index, dirs.getChildAt(i).getBackground() != null);
        }
    }
}
