/*
 * Drives the wallpaper guard under Robolectric, with WallpaperManagerShadow reporting which live
 * wallpaper is current. The first three tests go through MainAc and SetDd: storage explanation,
 * permission request, the live wallpaper picker, and the cache-clearing or stop offers that
 * follow. The last two call WallpaperGuard.onActivityResult directly with the picker's and the
 * permission guide's request codes. Every step reads the newest dialog through latestDialog, so
 * older dialogs are reset away where they would get in the way. GuideTestSupport and
 * WallpaperManagerShadow are reset before each test.
 */
package app.helper;

import static app.permission.GuideTestSupport.app;
import static app.permission.GuideTestSupport.click;
import static app.permission.GuideTestSupport.idle;
import static app.permission.GuideTestSupport.latestDialog;
import static app.permission.GuideTestSupport.string;
import static app.permission.GuideTestSupport.text;
import static app.permission.GuideTestSupport.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.CheckBox;

import androidx.fragment.app.FragmentActivity;

import app.permission.GuideTestSupport;
import app.permission.PermissionGuide;

import com.frame.WallpaperSet;
import com.obdazo.eyepp.act.MainAc;
import com.obdazo.eyepp.act.SetDd;
import com.obdazo.eyes.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** The wallpaper guard from home and SetDd, and WallpaperGuard.onActivityResult's branches. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperManagerShadow.class)
public class WallpaperGuardTest {

    /**
     * Requested and granted as a pair, matching the permissions array the result carries.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * JUnit makes a new test instance per method, so each test gets a fresh guard.
     */
    private final WallpaperGuard guard = new WallpaperGuard();

    @Before
    public void setUp() {
        GuideTestSupport.reset();
        WallpaperManagerShadow.reset();
    }

    @After
    public void tearDown() {
        // The running flag is static: other tests must not find the live wallpaper running.
        GuideTestSupport.reset();
    }

    private static File cachedWallpaper() throws IOException {
        // This is the file that clearing removes. It is created empty, since only its existence is
        // checked.
        File file = new File(app().getFilesDir(), "desktopDir/desktopBg.png");
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
        return file;
    }

    /** The live wallpaper runs and is the system's current one. */
    private static void activateLiveWallpaper() throws Exception {
        Robolectric.setupService(WallpaperSet.class);
        // The component is the app's WallpaperSet, the same one the picker intent is expected to
        // name.
        WallpaperManagerShadow.setLive(new ComponentName(app(), WallpaperSet.class));
    }

    private static MainAc home() {
        MainAc main = Robolectric.buildActivity(MainAc.class).setup().get();
        // Lets startup work run, then drops the dialogs it showed, so latestDialog only sees the
        // ones the test causes.
        idle(500);
        ShadowDialog.reset();
        return main;
    }

    @Test
    public void homeRowAsksForStorageThenOpensThePickerThenOffersCacheClearing() {
        MainAc main = home();
        main.findViewById(R.id.open_wallpaper_guard).performClick();
        Dialog explain = latestDialog();
        assertTrue(text(explain, R.id.tv_msg).contains("读写外部存储权限"));
        click(explain, R.id.btn_ok);
        // The storage request uses PermissionGuide.NOTIFICATION_REQUEST_CODE, and its result is
        // delivered with the same code.
        assertEquals((int) PermissionGuide.NOTIFICATION_REQUEST_CODE, shadowOf(main).getLastRequestedPermission().requestCode);

        shadowOf(app()).grantPermissions(STORAGE);
        main.onRequestPermissionsResult(PermissionGuide.NOTIFICATION_REQUEST_CODE, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // With both permissions granted, the guard goes straight to the live wallpaper picker,
        // preselecting WallpaperSet.
        IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.intent.getAction());
        assertEquals(10011, picker.requestCode);
        assertEquals(new ComponentName(app(), WallpaperSet.class),
                picker.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // Back from the picker without the live wallpaper set.
        shadowOf(main).receiveResult(picker.intent, 0, null);
        idle(500);
        assertEquals(string(R.string.cache_cleared_title), title(latestDialog()));
    }

    @Test
    public void homeRowOffersToStopAnActiveGuard() throws Exception {
        // Set up before the home screen, so the checkbox reads as checked from the start.
        activateLiveWallpaper();
        MainAc main = home();
        CheckBox box = main.findViewById(R.id.main_cb_open_wallpaper_guard);
        assertTrue(box.isChecked());
        main.findViewById(R.id.open_wallpaper_guard).performClick();
        Dialog stop = latestDialog();
        assertEquals(string(R.string.open_wallpaper_guard_msg), text(stop, R.id.tv_msg));
        click(stop, R.id.btn_ok);
        // Confirming stops the live wallpaper and unchecks the home row's box.
        assertFalse(WallpaperSet.isLiveWallpaperActive());
        assertFalse(box.isChecked());
    }

    @Test
    public void timeAlertOfferAndSetDdsClearCacheRowReachTheGuard() throws Exception {
        MainAc main = home();
        main.findViewById(R.id.label_tv_open_time_alert).performClick();
        // Declining this dialog leads to the same storage explanation the home row shows.
        click(latestDialog(), R.id.btn_no);
        assertTrue(text(latestDialog(), R.id.tv_msg).contains("读写外部存储权限"));

        // Clearing reports whether a cached wallpaper was there to remove.
        SetDd settings = Robolectric.buildActivity(SetDd.class).setup().get();
        settings.findViewById(R.id.btn_clear_wallpaper).performClick();
        // With no cached file the message says nothing was found. With one, the file is deleted
        // and success is reported.
        assertTrue(text(latestDialog(), R.id.tv_msg).contains("未找到"));
        File cached = cachedWallpaper();
        settings.findViewById(R.id.btn_clear_wallpaper).performClick();
        assertFalse(cached.exists());
        assertTrue(text(latestDialog(), R.id.tv_msg).contains("已清理成功"));
    }

    @Test
    public void pickerResultOffersCacheClearingUnlessTheWallpaperIsActive() throws Exception {
        // The host activity is where the guard's later startActivityForResult lands, as the
        // settings case checks.
        GuideTestSupport.host();
        File cached = cachedWallpaper();
        // 10011 is the picker's request code. With no live wallpaper active, its result leads to
        // the cache offer.
        guard.onActivityResult(10011, 0, null);
        idle(500);
        Dialog offer = latestDialog();
        // Tapping the message view itself clears the cache and closes the offer.
        click(offer, R.id.tv_msg);
        assertFalse(cached.exists());
        assertFalse(offer.isShowing());
        assertTrue(text(latestDialog(), R.id.tv_msg).contains("已清理成功"));

        // Clears the dialogs so far, so a null latestDialog below means this result showed none.
        ShadowDialog.reset();
        activateLiveWallpaper();
        guard.onActivityResult(10011, 0, null);
        idle(500);
        assertNull(latestDialog());
    }

    @Test
    public void storageStillDeniedSendsToSettingsOrOffersCacheClearing() {
        FragmentActivity activity = GuideTestSupport.host();
        // Storage is not granted and no rationale flag is set, so the guard treats it as denied
        // for good.
        guard.onActivityResult(PermissionGuide.NOTIFICATION_REQUEST_CODE, 0, null);
        idle(500);
        // Denied for good: the dialog sends the user to the app's settings.
        click(latestDialog(), R.id.btn_ok);
        IntentForResult details = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.intent.getAction());
        // The settings screen is started with PermissionGuide.USAGE_REQUEST_CODE, whose result is
        // fed back below.
        assertEquals((int) PermissionGuide.USAGE_REQUEST_CODE, details.requestCode);

        // Denied once: the system may still ask, and the cache offer follows.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // This time the rationale flag is set, so the same result leads to the cache offer instead
        // of settings.
        guard.onActivityResult(PermissionGuide.USAGE_REQUEST_CODE, 0, null);
        idle(500);
        assertEquals(string(R.string.cache_cleared_title), title(latestDialog()));
    }
}
