/*
 * Drives the ModelDd screen under Robolectric and checks that each of its four color swatches and
 * four seek bars writes only its own mode slot. Colors are chosen through ColorPickerDialog and
 * read back from ModeSettings, and bar positions are read back from the per-mode alpha getters of
 * AppLauncher. A second launch then shows that the screen starts from the saved values. The
 * NightFilterView singleton is cleared before each test so no overlay state carries over between
 * runs.
 */
package com.obdazo.eyepp.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdazo.eyepp.AppLauncher;
import com.obdazo.eyepp.ModeSettings;
import com.obdazo.eyepp.dialog.ColorPickerDialog;
import com.obdazo.eyes.R;

import app.overlay.NightFilterView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ModelDdTest {

    /**
     * Index i in both arrays names the same slot as position i of colors(), so swatch m1, bar s1
     * and ModeSettings.getColor1 all belong to slot 1.
     */
    private static final int[] SWATCHES = {R.id.m1, R.id.m2, R.id.m3, R.id.m4};
    private static final int[] BARS = {R.id.s1, R.id.s2, R.id.s3, R.id.s4};

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(NightFilterView.class, "instance", null);
    }

    /**
     * Depth-first search of the view tree for the first Button whose text matches exactly; it
     * returns null when none matches, so a caller that clicks the result fails with a
     * NullPointerException if the label changes.
     */
    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Reads the four slot colors fresh on each call, in the same order as SWATCHES, so later
     * assertions see what was stored.
     */
    private static int[] colors() {
        return new int[]{ModeSettings.getColor1(), ModeSettings.getColor2(), ModeSettings.getColor3(), ModeSettings.getColor4()};
    }

    @Test
    public void swatchesAndBarsStoreTheirSlotAndHomePresetsUseThem() {
        ModelDd activity = Robolectric.buildActivity(ModelDd.class).setup().get();
        assertEquals("首页模式修改", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        int[] before = colors();
        for (int i = 0; i < 4; i++) {
            View swatch = activity.findViewById(SWATCHES[i]);
            assertEquals(before[i], ((ColorDrawable) swatch.getBackground()).getColor());
            swatch.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof ColorPickerDialog);
            // The picker opens at black; OK keeps it for this slot only.
            findButton(dialog.getWindow().getDecorView(), "确定").performClick();
            assertEquals(0xFF000000, ((ColorDrawable) swatch.getBackground()).getColor());
            int[] now = colors();
            for (int j = 0; j < 4; j++) {
                // After swatch i, slots 0..i are black and the rest keep their start colors; for
                // example, after m2 (i=1) slots 1 and 2 are black while slots 3 and 4 still equal
                // before[2] and before[3].
                assertEquals("slot " + (j + 1) + " after m" + (i + 1), j <= i ? 0xFF000000 : before[j], now[j]);
            }
        }
        for (int i = 0; i < 4; i++) {
            SeekBar bar = activity.findViewById(BARS[i]);
            bar.setProgress(20 + i);
            // The listener's onStopTrackingTouch is invoked directly, as a finger lifting off the
            // bar would trigger it, and the alpha getters are checked afterwards.
            shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        }
        // Progress maps straight to alpha: s1 gives night 20, s2 gives read 21, s3 gives game 22
        // and s4 gives sleep 23.
        assertEquals(20f, AppLauncher.getNightModeAlpha(), 0);
        assertEquals(21f, AppLauncher.getReadModeAlpha(), 0);
        assertEquals(22f, AppLauncher.getGameModeAlpha(), 0);
        assertEquals(23f, AppLauncher.getSleepModeAlpha(), 0);
        // Every slot is black by now, so the read-mode color is black as well.
        assertEquals(0xFF000000, AppLauncher.getReadModeColor());

        ModelDd again = Robolectric.buildActivity(ModelDd.class).setup().get();
        // A fresh activity shows s3 at 22, so the bars start from the stored alpha.
        assertEquals(22, ((SeekBar) again.findViewById(R.id.s3)).getProgress());
    }
}
