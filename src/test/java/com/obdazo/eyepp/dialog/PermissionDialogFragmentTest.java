/*
 * Exercises PermissionDialogFragment, the checklist opened from a tip view on MainAc or SetDd,
 * under Robolectric with WallpaperManagerShadow installed. setUp resets GuideTestSupport, turns
 * notifications off so that row is pending, builds home, and idles it. Each test opens the
 * fragment by clicking a tip, taps rows through the ListView adapter, and then inspects the intent
 * the host started or the latest dialog. A grant is simulated by changing shadow state and then
 * either resuming the host or delivering an activity result, which is when the checklist and home
 * check again.
 */
package com.obdazo.eyepp.dialog;

import static app.permission.GuideTestSupport.app;
import static app.permission.GuideTestSupport.click;
import static app.permission.GuideTestSupport.idle;
import static app.permission.GuideTestSupport.latestDialog;
import static app.permission.GuideTestSupport.string;
import static app.permission.GuideTestSupport.text;
import static app.permission.GuideTestSupport.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.frame.AppContext;
import com.frame.WallpaperSet;
import com.obdazo.TestUtil;
import com.obdazo.eyepp.act.MainAc;
import com.obdazo.eyepp.act.SetDd;
import com.obdazo.eyepp.service.NightSdd;
import com.obdazo.eyes.R;
import com.selnobex.WebAy;

import app.helper.WallpaperManagerShadow;
import app.permission.GuideTestSupport;
import app.permission.PermissionGuide;
import app.permission.PermissionItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The permission checklist from home's tip: pending rows, each row's action, refresh on resume,
 * the overlay and accessibility settings coming back, closing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperManagerShadow.class)
public class PermissionDialogFragmentTest {

    /**
     * home is kept as a controller so tests can pause and resume it. main is the same activity,
     * used to read started intents and to deliver results.
     */
    private ActivityController<MainAc> home;
    private MainAc main;

    @Before
    public void setUp() {
        GuideTestSupport.reset();
        // Notifications are switched off before home is built, so the notification row is pending
        // when the checklist first opens.
        shadowOf(app().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        home = Robolectric.buildActivity(MainAc.class).setup();
        main = home.get();
        // Home's setup is idled before any test clicks, so the tip view is in place.
        idle(500);
    }

    /**
     * The tip click queues the fragment, and idle(0) runs that queued work. The fragment is then
     * found under the same tag the tests later check to confirm it is gone.
     */
    private static PermissionDialogFragment openFrom(FragmentActivity host, int tip) {
        host.findViewById(tip).performClick();
        idle(0);
        return (PermissionDialogFragment) host.getSupportFragmentManager().findFragmentByTag("");
    }

    /**
     * Rows come from the dialog's ListView adapter, so the count is the number of items still
     * pending.
     */
    private static ListAdapter rows(PermissionDialogFragment fragment) {
        return ((ListView) fragment.getDialog().findViewById(R.id.listView)).getAdapter();
    }

    /**
     * getView builds a detached row for the position. The click only has an effect because the
     * row's handler is attached inside getView.
     */
    private static void tapRow(PermissionDialogFragment fragment, int position) {
        ListView list = fragment.getDialog().findViewById(R.id.listView);
        list.getAdapter().getView(position, null, list).performClick();
    }

    /**
     * getNextStartedActivity consumes the intent it returns, so consecutive calls see consecutive
     * starts.
     */
    private Intent nextStarted() {
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void homeTipListsPendingRowsThatOpenTheirSettings() throws Exception {
        PermissionDialogFragment fragment = openFrom(main, R.id.all_permission);
        assertTrue(fragment.getDialog().isShowing());
        // Six rows are pending here. The taps below use indexes 1 (notifications), 2 (battery
        // optimisation), 4 (a row whose action home guards with a storage explanation) and 5 (the
        // lock page). Indexes 0 and 3 are tapped in the other tests.
        assertEquals(6, rows(fragment).getCount());

        tapRow(fragment, 1);
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", nextStarted().getAction());
        tapRow(fragment, 2);
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, nextStarted().getAction());
        tapRow(fragment, 4);
        // Home runs its own guard: storage access is explained first.
        assertTrue(text(latestDialog(), R.id.tv_msg).contains("读写外部存储权限"));
        tapRow(fragment, 5);
        Intent lock = nextStarted();
        // The last row opens WebAy with the key "eyes_lock" rather than a system settings screen.
        assertEquals(WebAy.class.getName(), lock.getComponent().getClassName());
        assertEquals("eyes_lock", lock.getStringExtra("key"));

        // Notifications are granted and home is then resumed. The open checklist re-checks on
        // resume, so it drops to 5 rows and the later rows move up one place.
        shadowOf(app().getSystemService(NotificationManager.class)).setNotificationsEnabled(true);
        home.pause().resume();
        assertEquals(5, rows(fragment).getCount());
        assertEquals(R.string.permission_overlay_name, ((PermissionItem) rows(fragment).getItem(0)).titleRes);
        assertEquals(R.string.permission_white_name, ((PermissionItem) rows(fragment).getItem(1)).titleRes);

        // Cancel removes the fragment from the manager, not just the dialog, so the tag lookup
        // returns null.
        fragment.getDialog().findViewById(R.id.cancelBtn).performClick();
        idle(0);
        assertNull(main.getSupportFragmentManager().findFragmentByTag(""));

        // The same checklist must also open from SetDd's btn_permission.
        ActivityController<SetDd> settings = Robolectric.buildActivity(SetDd.class).setup();
        PermissionDialogFragment fromSettings = openFrom(settings.get(), R.id.btn_permission);
        assertTrue(fromSettings.getDialog().isShowing());

        // All granted: on return the checklist closes itself, and a new home has no tip.
        ShadowSettings.setCanDrawOverlays(true);
        // Every remaining check is granted before the single resume: battery optimisation here,
        // then accessibility and the live wallpaper. One re-check must therefore find nothing
        // pending.
        shadowOf(app().getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations("com.obdazo.eyes", true);
        GuideTestSupport.connectAccessibility();
        WallpaperManagerShadow.setLive(new ComponentName(app(), WallpaperSet.class));
        // The static isRunning flag is set by reflection, alongside the live wallpaper component.
        ReflectionHelpers.setStaticField(WallpaperSet.class, "isRunning", true);
        settings.pause().resume();
        idle(0);
        assertNull(settings.get().getSupportFragmentManager().findFragmentByTag(""));
        MainAc again = Robolectric.buildActivity(MainAc.class).setup().get();
        // waitFor polls because the new home hides its tip only after its own check has completed.
        TestUtil.waitFor(() -> again.findViewById(R.id.all_permission).getVisibility() == View.GONE);
    }

    @Test
    public void overlayGrantedOnReturnShowsSuccessAndTurnsTheFilterOn() {
        // Row 0 starts the overlay settings screen for a result. It also shows a toast whose
        // custom view carries an icon.
        tapRow(openFrom(main, R.id.all_permission), 0);
        IntentForResult overlay = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        assertEquals((int) PermissionGuide.OVERLAY_REQUEST_CODE, overlay.requestCode);
        assertNotNull(ShadowToast.getLatestToast().getView().findViewById(R.id.icon));

        // Still denied: nothing changes.
        shadowOf(app().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW,
                Process.myUid(), "com.obdazo.eyes", AppOpsManager.MODE_ERRORED);
        // Both deliveries use RESULT_CANCELED. The fragment decides by checking the permission
        // again, not by reading the result code.
        shadowOf(main).receiveResult(overlay.intent, Activity.RESULT_CANCELED, null);
        // The 3000 idle gives any delayed success dialog or service start time to appear, so their
        // absence means something.
        idle(3000);
        assertFalse(latestDialog() instanceof SuccessDialog);
        assertNull(shadowOf(app()).getNextStartedService());

        // Once overlays are allowed, the same result shows a SuccessDialog within 200.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(main).receiveResult(overlay.intent, Activity.RESULT_CANCELED, null);
        idle(200);
        Dialog success = latestDialog();
        assertTrue(success instanceof SuccessDialog && success.isShowing());
        // The success dialog dismisses itself within a further 2000, and only then is NightSdd
        // found started.
        idle(2000);
        assertFalse(success.isShowing());
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(NightSdd.class.getName(), service.getComponent().getClassName());
        // The text_stop label switching to restore_screen_colour shows home now treats the filter
        // as on.
        assertEquals(string(R.string.restore_screen_colour), ((TextView) main.findViewById(R.id.text_stop)).getText().toString());
    }

    @Test
    public void accessibilityRowPlaysTheVoiceGuideAndComesBackConnected() {
        // Every media source is given a 500 ms duration, so the voice guide's player can prepare
        // in the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        tapRow(openFrom(main, R.id.all_permission), 3);
        Dialog dialog = latestDialog();
        assertEquals(string(R.string.accessibility_hint), title(dialog));

        // The clickable area is the illustration's parent. It keeps the playing MediaPlayer in its
        // tag, and a second click stops playback and clears the tag.
        View body = (View) dialog.findViewById(R.id.illustration).getParent();
        body.performClick();
        MediaPlayer player = (MediaPlayer) body.getTag();
        assertTrue(player.isPlaying());
        body.performClick();
        assertNull(body.getTag());
        assertFalse(shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED);

        // OK opens the accessibility settings for a result, using ACCESSIBILITY_REQUEST_CODE.
        click(dialog, R.id.btn_ok);
        IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, settings.intent.getAction());
        assertEquals((int) PermissionGuide.ACCESSIBILITY_REQUEST_CODE, settings.requestCode);

        // Back without the service: the accessibility guide, with its tutorial.
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        idle(500);
        // The pref stays false while the service is not connected.
        assertFalse(AppContext.getConfigPrefs().getBoolean("already_accessibility_permission", false));
        Dialog guide = latestDialog();
        assertEquals(string(R.string.accessibility_title), title(guide));
        ((View) guide.findViewById(R.id.btn_tutorial_play).getParent()).performClick();
        // The tutorial entry opens WebAy rather than a settings screen.
        assertEquals(WebAy.class.getName(), nextStarted().getComponent().getClassName());

        GuideTestSupport.connectAccessibility();
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        // This is asserted with no idle first, so the pref must be written while the result is
        // being handled.
        assertTrue(AppContext.getConfigPrefs().getBoolean("already_accessibility_permission", false));
        // The filter goes on and home comes back to the front, then the wallpaper guard is offered.
        assertEquals(MainAc.class.getName(), nextStarted().getComponent().getClassName());
        idle(500);
        // The wallpaper-guard dialog appears only after an idle, so it is posted after home is
        // brought back.
        assertEquals(string(R.string.set_wallpaper_enable_protect_title), title(latestDialog()));
    }
}
