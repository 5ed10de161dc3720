package com.obdazo.eyepp.act;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import app.overlay.QuickStartView;

import com.frame.ConfigManager;
import com.obdazo.eyepp.service.YAccessibilityService;

import java.util.Calendar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

/** Shared by the game-mode, quick-start and usage tests: statics, installed apps, usage events. */
public final class GameTestSupport {

    private GameTestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Clears the statics these screens read and denies notification-listener access. */
    public static void reset() {
        ReflectionHelpers.setStaticField(QuickStartView.class, "instance", null);
        ReflectionHelpers.setStaticField(ConfigManager.class, "instance", null);
        YAccessibilityService.clearInstance();
        // NotificationManagerCompat caches the last value it read: always write one.
        Settings.Secure.putString(app().getContentResolver(), "enabled_notification_listeners", "");
    }


    /** A user app with a label and one launcher activity, pkg + ".Main". */
    public static void installApp(String pkg, String label) {
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /** The accessibility service, connected (onServiceConnected is what the system calls). */
    public static YAccessibilityService connectService() {
        YAccessibilityService service = Robolectric.setupService(YAccessibilityService.class);
        try {
            java.lang.reflect.Method connected = YAccessibilityService.class.getDeclaredMethod("onServiceConnected");
            connected.setAccessible(true);
            connected.invoke(service);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return service;
    }

    /** One foreground session of pkg from start to end (ms). */
    public static void addSession(String pkg, long start, long end) {
        UsageStatsManager usm = app().getSystemService(UsageStatsManager.class);
        shadowOf(usm).addEvent(pkg, start, 1);
        shadowOf(usm).addEvent(pkg, end, 2);
    }

    /**
     * A time unit that keeps sessions of up to 12 units inside today: one minute, less just after
     * midnight.
     */
    public static long unit() {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        return Math.min(60000L, (System.currentTimeMillis() - midnight.getTimeInMillis()) / 20);
    }
}
