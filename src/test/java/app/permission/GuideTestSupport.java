package app.permission;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.overlay.NightFilterView;

import com.frame.AppContext;
import com.frame.WallpaperSet;
import com.obdazo.eyepp.service.YAccessibilityService;
import com.obdazo.eyes.R;

import java.lang.reflect.Method;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

/** Shared by the permission, guide and wallpaper tests: static state, hosts, screens, dialogs. */
public final class GuideTestSupport {

    private GuideTestSupport() {
    }

    /** Clears what outlives a test: the chosen guide, the service and wallpaper flags. */
    public static void reset() {
        ReflectionHelpers.setStaticField(GuideManager.class, "instance", null);
        YAccessibilityService.clearInstance();
        NightFilterView.dismiss();
        ReflectionHelpers.setStaticField(WallpaperSet.class, "isRunning", false);
        ReflectionHelpers.setStaticField(WallpaperSet.class, "applyingLive", false);
        ReflectionHelpers.setStaticField(WallpaperSet.class, "wallpaperPath", null);
        ShadowSettings.setCanDrawOverlays(false);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A plain FragmentActivity, made the current activity as BaseActivity's onResume does. */
    public static FragmentActivity host() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppContext.getInstance().setCurrentActivity(activity);
        return activity;
    }

    /** Connects the accessibility service as the system does. */
    public static void connectAccessibility() {
        try {
            Method connected = YAccessibilityService.class.getDeclaredMethod("onServiceConnected");
            connected.setAccessible(true);
            connected.invoke(Robolectric.setupService(YAccessibilityService.class));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Makes a screen of another app exist, so starting it no longer fails: by its name, with the
     * app's "package:" data, and under the given actions.
     */
    public static void addScreen(String pkg, String cls, String... actions) {
        ComponentName component = new ComponentName(pkg, cls);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter plain = new IntentFilter();
        IntentFilter withData = new IntentFilter();
        withData.addDataScheme("package");
        for (IntentFilter filter : new IntentFilter[]{plain, withData}) {
            for (String action : actions) {
                filter.addAction(action);
            }
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(app().getPackageManager()).addIntentFilterForActivity(component, filter);
        }
    }

    /** Starting a screen that no app declares fails, as on a device. */
    public static void checkScreens() {
        shadowOf(app()).checkActivities(true);
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The text of a view of a DialogHelper dialog (tv_title, tv_msg, btn_ok...). */
    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    public static String title(Dialog dialog) {
        return text(dialog, R.id.tv_title);
    }

    public static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    public static String string(int res) {
        return app().getString(res);
    }
}
