/*
 * Feeds accessibility events to a connected YAccessibilityService whose event listener is the
 * QuickStartView overlay, then checks when the overlay shows and how its window is set up. Two
 * apps are installed, and only one of them is listed in the quick_start_apps data preference. An
 * activity of the listed app shows the overlay, using the orientation stored in dirMode and the
 * accessibility-overlay window type. The Home key hides it. Another app's activity hides it and
 * detaches the listener. When the window manager refuses overlays, the overlay falls back to a
 * toast window.
 */
package app.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.frame.AppContext;
import com.obdazo.eyepp.act.GameTestSupport;
import com.obdazo.eyepp.service.YAccessibilityService;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class QuickStartViewTest {

    private YAccessibilityService service;

    @Before
    public void setUp() throws Exception {
        // Clears shared state before installing, so the two apps and the list are the only ones
        // present.
        GameTestSupport.reset();
        GameTestSupport.installApp("com.game.tank", "Tank");
        GameTestSupport.installApp("com.tool.notes", "Notes");
        // Only the tank package is listed; the notes package is installed but unlisted and serves
        // as the "other app".
        AppContext.getDataPrefs().edit().putString("quick_start_apps", "com.game.tank").apply();
        service = GameTestSupport.connectService();
        // Registered after the service connects, so every event handed to the service is passed on
        // to the overlay.
        service.setEventListener(QuickStartView.getInstance());
    }

    /**
     * Builds an event of the given type for a package and class and hands it straight to the
     * service's callback, as the system would.
     */
    private void deliver(int type, String pkg, String cls) {
        AccessibilityEvent event = AccessibilityEvent.obtain(type);
        event.setPackageName(pkg);
        event.setClassName(cls);
        service.onAccessibilityEvent(event);
    }

    private void pressHome() throws Exception {
        // onKeyEvent is looked up as a declared method and made accessible so the test can call it
        // directly with a Home key release.
        Method onKeyEvent = YAccessibilityService.class.getDeclaredMethod("onKeyEvent", KeyEvent.class);
        onKeyEvent.setAccessible(true);
        onKeyEvent.invoke(service, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HOME));
    }

    /** A listed app's activity shows the overlay in the stored direction; Home hides it. */
    @Test
    public void listedActivityShowsInStoredDirectionAndHomeHides() throws Exception {
        // 8 is ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, the orientation asserted on the
        // window below.
        AppContext.getConfigPrefs().edit().putInt("dirMode", 8).apply();
        // A window that is no activity of the app, and other event types, change nothing.
        deliver(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.game.tank", "android.app.Dialog");
        deliver(AccessibilityEvent.TYPE_VIEW_CLICKED, "com.game.tank", "com.game.tank.Main");
        assertFalse(QuickStartView.isShowing());

        // A focus event on the app's activity class is enough to show the overlay, while the click
        // event above was not.
        deliver(AccessibilityEvent.TYPE_VIEW_FOCUSED, "com.game.tank", "com.game.tank.Main");
        assertTrue(QuickStartView.isShowing());
        WindowManager.LayoutParams params =
                (WindowManager.LayoutParams) QuickStartView.getInstance().getLayoutParams();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, params.screenOrientation);
        // With overlays allowed, the window uses the accessibility-overlay type.
        assertEquals(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY, params.type);

        pressHome();
        assertFalse(QuickStartView.isShowing());
    }

    /** Another app's activity hides it, and from then on events no longer reach the overlay. */
    @Test
    public void otherAppHidesAndStopsListening() {
        deliver(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.game.tank", "com.game.tank.Main");
        assertTrue(QuickStartView.isShowing());
        // The notes app is installed but unlisted, so its activity hides the overlay.
        deliver(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.tool.notes", "com.tool.notes.Main");
        assertFalse(QuickStartView.isShowing());
        // The listed app's activity no longer shows it, because the listener was detached on
        // hiding.
        deliver(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.game.tank", "com.game.tank.Main");
        assertFalse(QuickStartView.isShowing());
    }

    /** With the overlay windows refused, a listed app still gets the overlay, as a toast window. */
    @Test
    @Config(shadows = OverlayRefusingShadow.class)
    public void refusedOverlayFallsBackToToastWindow() {
        // The flag is static in the shadow, so it is set here and cleared at the end of this test.
        OverlayRefusingShadow.refuse = true;
        deliver(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.game.tank", "com.game.tank.Main");
        assertTrue(QuickStartView.isShowing());
        // TYPE_TOAST is the only type the refusing shadow lets through, so a shown overlay must be
        // using it.
        assertEquals(WindowManager.LayoutParams.TYPE_TOAST,
                ((WindowManager.LayoutParams) QuickStartView.getInstance().getLayoutParams()).type);
        // Restored so later tests in the same process get a window manager that accepts overlays.
        OverlayRefusingShadow.refuse = false;
    }
}
