/*
 * Starts the stub server, launches the splash activity and prints the visible text of that screen
 * and of the privacy dialog, then clicks the dialog's OK button. It then keeps idling the main
 * looper. Whenever the app has started another activity, it builds that activity from the recorded
 * intent and prints its texts too. Nothing is asserted; the printed output is the result.
 */
package com.obdazo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdazo.eyepp.act.SplashDd;
import com.obdazo.eyes.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: the launcher activity under Robolectric with the server stand-in up.
 * Accepts the privacy dialog, follows the activities started and prints each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestUtil.startServer();
        Activity screen = Robolectric.buildActivity(SplashDd.class).setup().get();
        print(screen.getClass().getName(), screen.getWindow().getDecorView());
        // The dialog is taken to be the latest one shown while the splash screen was set up.
        Dialog privacy = ShadowDialog.getLatestDialog();
        print("dialog", privacy.getWindow().getDecorView());
        System.out.println("-> 同意");
        privacy.findViewById(R.id.btn_ok).performClick();

        // Up to ten quiet seconds for the next screen to be started.
        for (int quiet = 0; quiet < 10; quiet++) {
            // Each pass moves the clock on by one second, so delayed posts in the app get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents without a component, such as implicit ones, are skipped, since no class can
            // be loaded for them.
            if (next != null && next.getComponent() != null) {
                // asSubclass throws ClassCastException if the named class is not an Activity.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, next).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                print(type.getName(), screen.getWindow().getDecorView());
                // A new screen restarts the quiet count, so the walk ends only after a run of
                // passes with no start.
                quiet = 0;
            }
        }
    }

    /**
     * Prints the title, then each collected text indented on its own line.
     */
    private static void print(String title, View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== " + title);
        for (String text : texts) {
            System.out.println("   " + text);
        }
    }

    /**
     * Walks the tree depth first in child order. A view that is not shown is skipped along with
     * its whole subtree. Newlines are replaced so each text prints on one line.
     */
    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
