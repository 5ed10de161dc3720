/*
 * Checks that ToastDd shows the drawable resource passed as its "imgRes" extra, falls back to
 * bottom_toast when no extra is given, and finishes on a touch-down anywhere in its window.
 */
package com.obdazo.eyepp.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.obdazo.eyes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToastDdTest {

    private static int shownRes(ToastDd activity) {
        ImageView image = activity.findViewById(R.id.imageView);
        // The shadow reports the resource id the drawable was created from, so images are compared
        // by id rather than by pixels.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheImageAndClosesOnATouch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToastDd.class).putExtra("imgRes", R.drawable.app_wtf);
        ToastDd given = Robolectric.buildActivity(ToastDd.class, intent).setup().get();
        assertEquals(R.drawable.app_wtf, shownRes(given));

        ToastDd plain = Robolectric.buildActivity(ToastDd.class).setup().get();
        assertEquals(R.drawable.bottom_toast, shownRes(plain));
        // Checked before the touch so the following assertion shows that the touch itself ends the
        // activity.
        assertFalse(plain.isFinishing());
        // A single ACTION_DOWN at (5, 5) is sent to the decor view, with no move or up event
        // following it.
        plain.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(plain.isFinishing());
    }
}
