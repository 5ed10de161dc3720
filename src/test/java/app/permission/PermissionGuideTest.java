/*
 * Checks the permission guides end to end. GuideManager picks a PermissionGuide subclass from
 * Build's manufacturer string. The pending rows follow the real overlay, notification,
 * battery-exemption and accessibility state. startFirstAvailable walks a chain of candidate
 * screens. Each vendor guide's checklist rows open vendor settings screens, trying them in a fixed
 * order and setting the already_autorun flag on success. Because setUp makes starting an
 * undeclared screen fail, each addScreen call decides which candidate exists and so which one a
 * row reaches.
 */
package app.permission;

import static app.permission.GuideTestSupport.addScreen;
import static app.permission.GuideTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.frame.AppContext;
import com.obdazo.eyes.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The guides: which one a ROM gets, what is pending, the screen chain, and each ROM guide's
 * checklist (every row names real strings) and vendor screens with their fallbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionGuideTest {

    /**
     * The current activity that the guides start screens from; started intents are read back from
     * its shadow.
     */
    private FragmentActivity activity;

    @Before
    public void setUp() {
        GuideTestSupport.reset();
        activity = GuideTestSupport.host();
        // From here on, starting a component no app declares throws, which is what pushes the
        // guides onto their fallbacks.
        GuideTestSupport.checkScreens();
    }

    /**
     * Nulls the cached singleton so GuideManager chooses again for the new manufacturer.
     */
    private static Class<?> guideFor(String manufacturer) {
        ReflectionHelpers.setStaticField(GuideManager.class, "instance", null);
        ShadowBuild.setManufacturer(manufacturer);
        return GuideManager.getInstance(app()).getGuide().getClass();
    }

    @Test
    public void eachManufacturerGetsItsGuide() {
        assertSame(HuaweiGuide.class, guideFor("HUAWEI"));
        assertSame(VivoGuide.class, guideFor("vivo"));
        assertSame(MiuiPermissionGuide.class, guideFor("Xiaomi"));
        assertSame(OppoPermissionGuide.class, guideFor("OPPO"));
        // The Huawei check is case-sensitive; on M and later Qiku gets the default guide.
        assertSame(PermissionGuide.class, guideFor("huawei"));
        assertSame(PermissionGuide.class, guideFor("QiKU"));
        assertSame(PermissionGuide.class, guideFor("Google"));
    }

    /**
     * A new PermissionGuide is built on each call, so the rows reflect the state at that moment,
     * in the guide's own order.
     */
    private static List<Integer> pendingTitles() {
        List<Integer> titles = new ArrayList<>();
        for (PermissionItem item : new PermissionGuide().getPendingItems()) {
            titles.add(item.titleRes);
        }
        return titles;
    }

    @Test
    public void pendingItemsLeaveOutWhatIsDone() {
        NotificationManager notifications = app().getSystemService(NotificationManager.class);
        shadowOf(notifications).setNotificationsEnabled(false);
        // With nothing granted and notifications off, all six rows are pending, in this order.
        assertEquals(List.of(R.string.permission_overlay_name, R.string.permission_notification_name,
                R.string.permission_white_name, R.string.permission_accessibility_name,
                R.string.permission_wallpaper_name, R.string.permission_lock_description), pendingTitles());

        // Grants overlays, notifications and the battery exemption for the app's own package, and
        // connects accessibility, which removes four rows.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(notifications).setNotificationsEnabled(true);
        shadowOf(app().getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations("com.obdazo.eyes", true);
        GuideTestSupport.connectAccessibility();
        // The battery row is gone once exempt; the lock guide has no state and stays.
        assertEquals(List.of(R.string.permission_wallpaper_name, R.string.permission_lock_description),
                pendingTitles());
    }

    @Test
    public void startFirstAvailableStartsTheFirstScreenThatExists() throws Exception {
        // Only the second and third candidates are declared; the first is missing.
        addScreen("com.b", "com.b.Second");
        addScreen("com.c", "com.c.Third");
        PermissionGuide guide = new PermissionGuide();

        // Each path is package, slash, class, where a leading dot makes the class relative to the
        // package; the first start fails and the chain moves on to the second.
        guide.startFirstAvailable(activity, new String[]{"com.a/.First", "com.b/.Second", "com.c/.Third"}, 0, 7);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.b.Second", started.getComponent().getClassName());
        // The started screen carries the "package:" data of the app's own package.
        assertEquals("package:com.obdazo.eyes", started.getDataString());

        try {
            // When none of the candidates exists, the chain ends in an exception and records no
            // started screen.
            guide.startFirstAvailable(activity, new String[]{"com.a/.First", "com.d/com.d.Fourth"}, 0, 7);
            fail("no screen exists: the chain must end in an exception");
        } catch (Exception expected) {
            assertNull(shadowOf(activity).getNextStartedActivity());
        }

        // A path without a class part ends the chain quietly.
        guide.startFirstAvailable(activity, new String[]{"com.a", "com.c/.Third"}, 0, 7);
        // The third screen was declared earlier, so the null shows the chain stopped at the bare
        // package path before reaching it.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Builds the checklist, checks every row's texts resolve, and returns the row with that title. */
    private PermissionItem row(PermissionGuide guide, int titleRes) {
        // If more than one row has the title, the last match is kept.
        PermissionItem found = null;
        for (PermissionItem item : guide.buildSettingItems()) {
            assertFalse(app().getString(item.titleRes).isEmpty());
            assertFalse(app().getString(item.summaryRes).isEmpty());
            if (item.titleRes == titleRes) {
                found = item;
            }
        }
        assertNotNull(found);
        return found;
    }

    /**
     * Takes the next started intent off the activity's queue and returns its class name when it is
     * explicit, its action when it is implicit, or null when nothing was started.
     */
    private String nextScreen() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() != null
                ? intent.getComponent().getClassName() : intent.getAction();
    }

    /**
     * Reads a boolean from the config preferences, false when the key is absent.
     */
    private static boolean flag(String key) {
        return AppContext.getConfigPrefs().getBoolean(key, false);
    }

    @Test
    public void huaweiAndVivoAccessibilityRowsOpenTheAccessibilityGuide() {
        for (PermissionGuide guide : new PermissionGuide[]{new HuaweiGuide(), new VivoGuide()}) {
            // Clears earlier dialogs so the one read below comes from this guide's click.
            ShadowDialog.reset();
            // The row's listener is called with a null view.
            row(guide, R.string.open_service_accessibility).clickListener.onClick(null);
            assertEquals(GuideTestSupport.string(R.string.accessibility_hint),
                    GuideTestSupport.title(GuideTestSupport.latestDialog()));
        }
    }

    @Test
    public void huaweiAutorunFallsBackFromTheActionToTheStartupScreens() {
        HuaweiGuide guide = new HuaweiGuide();
        // Only the startup list screen is declared, so the row's first attempt fails and the
        // fallback starts this screen.
        addScreen("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
        row(guide, R.string.setting_manifest_autorun_title).clickListener.onClick(null);
        assertEquals("com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity", nextScreen());
        // The flag is stored, and a newly built checklist shows the row as checked.
        assertTrue(flag("already_autorun"));
        assertTrue(row(guide, R.string.setting_manifest_autorun_title).checked);
    }

    @Test
    public void vivoAutorunTakesTheFirstStartupScreenPresent() {
        VivoGuide guide = new VivoGuide();
        PermissionItem autorun = row(guide, R.string.setting_manifest_autorun_title);
        autorun.clickListener.onClick(null);
        // With no startup screen declared, the click starts nothing and leaves the flag unset,
        // with no exception.
        assertNull(nextScreen());
        assertFalse(flag("already_autorun"));

        addScreen("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.PurviewTabActivity");
        autorun.clickListener.onClick(null);
        assertEquals("com.vivo.permissionmanager.activity.PurviewTabActivity", nextScreen());
        assertTrue(flag("already_autorun"));
    }

    @Test
    public void miuiAutorunFallsBackToTheAutoStartAction() {
        MiuiPermissionGuide guide = new MiuiPermissionGuide();
        // The declared screen has a different class, so it can be reached only through the
        // auto-start action it is registered under.
        addScreen("com.miui.securitycenter", "com.miui.permcenter.autostart.Other", "miui.intent.action.OP_AUTO_START");
        row(guide, R.string.per_autorun_label).clickListener.onClick(null);
        assertEquals("miui.intent.action.OP_AUTO_START", nextScreen());
        assertTrue(flag("already_autorun"));
    }

    @Test
    public void oppoAutorunTriesItsStartupScreensInTurn() {
        OppoPermissionGuide guide = new OppoPermissionGuide();
        addScreen("com.coloros.safecenter", "com.coloros.safecenter.startup.StartupAppListActivity");
        row(guide, R.string.permission_autorun).clickListener.onClick(null);
        assertEquals("com.coloros.safecenter.startup.StartupAppListActivity", nextScreen());
        assertTrue(flag("already_autorun"));
        // A toast also appears alongside the opened screen.
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void meizuOverlayTriesItsSecurityScreensThenThePlatformPage() {
        // Flyme is told by a system property the host can't set: the guide is built directly.
        MeizuPermissionGuide guide = new MeizuPermissionGuide();
        // The row is built before any screen exists; its listener still finds the screens added
        // later.
        PermissionItem overlay = row(guide, R.string.per_float_label);
        // The platform overlay page is opened for a result, so it is read from the for-result
        // queue.
        addScreen("com.android.settings", "com.android.settings.Overlay", Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        overlay.clickListener.onClick(null);
        Intent platform = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, platform.getAction());

        // Once the vendor screen is declared under its action, it is chosen ahead of the platform
        // page.
        addScreen("com.meizu.safe", "com.meizu.safe.newpermission.ui.AdaptLegacyActivity", "com.meizu.safe.security.SHOW_APPSEC");
        overlay.clickListener.onClick(null);
        assertEquals("com.meizu.safe.newpermission.ui.AdaptLegacyActivity", nextScreen());
    }

    @Test
    public void qikuOverlayOpensTheSettingsPageOr360OrAsksForManualSetup() {
        // Qiku is picked only below M: the guide is built directly.
        QikuPermissionGuide guide = new QikuPermissionGuide();
        // Only checks that the checklist texts resolve and that the overlay row exists; the
        // request below is made on the guide directly.
        row(guide, R.string.permission_float);
        guide.requestOverlayPermission(activity);
        // With no screen present, nothing is started and the toast with the text asserted below
        // appears.
        assertNull(nextScreen());
        assertEquals("请手动设置悬浮窗权限", ShadowToast.getTextOfLatestToast());

        // With only the security app screen declared, the request reaches it.
        addScreen("com.qihoo360.mobilesafe", "com.qihoo360.mobilesafe.ui.index.appEnterActivity");
        guide.requestOverlayPermission(activity);
        assertEquals("com.qihoo360.mobilesafe.ui.index.appEnterActivity", nextScreen());

        // Once the settings page is also declared, it wins, so it is tried before the security app
        // screen.
        addScreen("com.android.settings", "com.android.settings.Settings$OverlaySettingsActivity");
        guide.requestOverlayPermission(activity);
        assertEquals("com.android.settings.Settings$OverlaySettingsActivity", nextScreen());
    }
}
