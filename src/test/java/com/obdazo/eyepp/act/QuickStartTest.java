/*
 * Covers quick start across three parts. AppChooseDd lists the installed apps and saves the chosen
 * package names under "quick_start_apps" in data prefs. GameModeBd shows the saved apps in a grid
 * that launches them. YAccessibilityService shows QuickStartView while a chosen app is in front
 * and hides it for any other app. The helpers open the chooser once its list has loaded, tap a row
 * by package name, and build the window events the service reacts to.
 */
package com.obdazo.eyepp.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import app.overlay.QuickStartView;

import com.frame.AppContext;
import com.obdazo.TestUtil;
import com.obdazo.eyepp.service.YAccessibilityService;
import com.obdazo.eyes.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QuickStartTest {

    @Before
    public void setUp() {
        // Each test starts from GameTestSupport's reset with the same two packages installed, so
        // the chooser has at least these two rows.
        GameTestSupport.reset();
        GameTestSupport.installApp("com.game.tank", "Tank");
        GameTestSupport.installApp("com.tool.notes", "Notes");
    }

    private static AppChooseDd openChooser() {
        AppChooseDd activity = Robolectric.buildActivity(AppChooseDd.class).setup().get();
        ListView list = activity.findViewById(R.id.lvDetail);
        // The list fills asynchronously; reaching two entries means both installed apps have
        // loaded, though other packages may also be listed.
        TestUtil.waitFor(() -> list.getAdapter().getCount() >= 2);
        return activity;
    }

    /**
     * Finds the row whose PackageInfo has the given package and clicks it with a freshly built row
     * view, using i as both position and id. It fails with an AssertionError when the package is
     * absent.
     */
    private static void tap(AdapterView<?> list, String packageName) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (packageName.equals(((PackageInfo) list.getAdapter().getItem(i)).packageName)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError(packageName + " not listed");
    }

    /**
     * Builds the TYPE_WINDOW_STATE_CHANGED event an accessibility service receives when a window
     * of the given package and class comes to the front.
     */
    private static AccessibilityEvent windowOf(String pkg, String cls) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(pkg);
        event.setClassName(cls);
        return event;
    }

    /** Choose an app, see it in the game grid, launch it there; the overlay follows the app. */
    @Test
    public void chosenAppLaunchesFromGridAndOverlayFollowsIt() {
        AppChooseDd chooser = openChooser();
        ListView list = chooser.findViewById(R.id.lvDetail);
        TextView confirm = chooser.findViewById(R.id.tvConfirm);
        // The confirm label carries the selection count: 0 before any tap and 1 after tapping the
        // tank package.
        assertEquals("确定（0）", confirm.getText().toString());
        tap(list, "com.game.tank");
        assertEquals("确定（1）", confirm.getText().toString());
        confirm.performClick();
        // A single chosen package is stored as its bare name, and confirming closes the chooser.
        assertEquals("com.game.tank", AppContext.getDataPrefs().getString("quick_start_apps", null));
        assertTrue(chooser.isFinishing());

        YAccessibilityService service = GameTestSupport.connectService();
        GameModeBd game = Robolectric.buildActivity(GameModeBd.class).setup().get();
        // Pending main-looper work runs so the grid and the app count are filled before they are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // With the service connected, the edit entry shows and the row asking to enable
        // accessibility is hidden.
        assertEquals(View.VISIBLE, game.findViewById(R.id.quick_start_apps_edit).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.game_mode_set_accessiblity).getVisibility());
        assertEquals(game.getString(R.string.game_mode_app_count, 1),
                ((TextView) game.findViewById(R.id.game_mode_app_count)).getText().toString());
        GridView grid = game.findViewById(R.id.quick_start_apps_gd);
        assertEquals(1, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("Tank", ((TextView) cell.findViewById(R.id.tv_name)).getText().toString());

        grid.performItemClick(cell, 0, 0);
        Intent launched = shadowOf(game).getNextStartedActivity();
        // Tapping the only grid cell starts the package's activity com.game.tank.Main.
        assertEquals("com.game.tank.Main", launched.getComponent().getClassName());

        // A window from the chosen package shows the overlay; a window from an unchosen package
        // hides it again.
        service.onAccessibilityEvent(windowOf("com.game.tank", "com.game.tank.Main"));
        assertTrue(QuickStartView.isShowing());
        service.onAccessibilityEvent(windowOf("com.tool.notes", "com.tool.notes.Main"));
        assertFalse(QuickStartView.isShowing());
    }

    /** Back after a change asks first; the list that loads again shows the saved choice. */
    @Test
    public void backWithChangesAsksBeforeLeaving() {
        // The choice is saved in advance, so the chooser opens with one app already counted as
        // selected.
        AppContext.getDataPrefs().edit().putString("quick_start_apps", "com.tool.notes").apply();
        AppChooseDd chooser = openChooser();
        TextView confirm = chooser.findViewById(R.id.tvConfirm);
        assertEquals("确定（1）", confirm.getText().toString());
        // Back with no changes finishes at once, without a dialog.
        chooser.findViewById(R.id.ivBack).performClick();
        assertTrue(chooser.isFinishing());

        chooser = openChooser();
        // Tapping the saved package deselects it, which counts as a change, so Back opens a dialog
        // instead of finishing, and that dialog's btn_ok leaves.
        tap((ListView) chooser.findViewById(R.id.lvDetail), "com.tool.notes");
        chooser.findViewById(R.id.ivBack).performClick();
        assertFalse(chooser.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_ok).performClick();
        assertTrue(chooser.isFinishing());
        // Leaving without confirming keeps what was saved.
        assertEquals("com.tool.notes", AppContext.getDataPrefs().getString("quick_start_apps", null));
    }

    @Test
    public void joinSkipsEmptyEntries() {
        // An empty entry in the middle is dropped, giving "a,b", and a list of empty entries only
        // gives null.
        assertEquals("a,b", AppChooseDd.join(",", Arrays.asList("a", "", "b")));
        assertEquals("a,", AppChooseDd.join(",", Arrays.asList("a", "")));
        assertNull(AppChooseDd.join(",", Arrays.asList("", "")));
        // Unselecting everything saves nothing, so the key goes.
        AppContext.getDataPrefs().edit().putString("quick_start_apps", "com.tool.notes").apply();
        AppChooseDd chooser = openChooser();
        // Tapping the only saved package deselects it, leaving an empty selection for confirm to
        // save.
        tap((ListView) chooser.findViewById(R.id.lvDetail), "com.tool.notes");
        chooser.findViewById(R.id.tvConfirm).performClick();
        assertFalse(AppContext.getDataPrefs().contains("quick_start_apps"));
    }
}
