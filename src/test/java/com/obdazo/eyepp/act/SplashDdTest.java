/*
 * Drives the splash activity under Robolectric through each launch path the tests cover. These are
 * the first-start consent dialog (policy link, agree, refuse), a later start with no dialog, a
 * start with overlay permission that also launches the night service, and a server-configured
 * splash image with a skip countdown. setUp resets the static state that would otherwise carry
 * over between tests and starts the test server, so each test builds the activity fresh. Progress
 * is checked by idling the main looper and then popping the next started activity or service from
 * the application's shadow.
 */
package com.obdazo.eyepp.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import app.permission.GuideManager;

import com.frame.AppContext;
import com.frame.ConfigManager;
import com.obdazo.TestUtil;
import com.obdazo.eyepp.service.NightSdd;
import com.obdazo.eyes.R;
import com.obdazo.stub.StubServer;
import com.selnobex.WebAy;

import java.lang.reflect.Field;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/** The launch: privacy consent, the splash (ad stand-ins or the configured image), then home. */
@RunWith(RobolectricTestRunner.class)
public class SplashDdTest {

    /**
     * Assigned in setUp; its shadow records every activity and service the splash starts, which
     * the tests read back in order.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The server is started before any activity is built, so the splash's requests during
        // setup have something to answer them.
        TestUtil.startServer();
        // Both singletons hold state in a static field that outlives one test, so they are emptied
        // before each test.
        clear(ConfigManager.class);
        clear(GuideManager.class);
        // A static flag, put back to false for the same reason; the service test depends on it.
        NightSdd.running = false;
        // Overlays are denied by default, and only the service test grants them, so the other
        // tests never see the night service started.
        ShadowSettings.setCanDrawOverlays(false);
        app = RuntimeEnvironment.getApplication();
    }

    private static void clear(Class<?> singleton) throws Exception {
        // Throws NoSuchFieldException if the class has no field named exactly "instance", which
        // fails setUp before any test runs.
        Field instance = singleton.getDeclaredField("instance");
        instance.setAccessible(true);
        // A null receiver is used because the field is static.
        instance.set(null, null);
    }

    private String nextActivity() {
        // Each call removes one intent from the shadow's queue, so two calls in a row return two
        // different starts.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Null means nothing has been started since the last call, which is how a test checks that
        // the splash is still waiting.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Second by second, so a message posted while idling runs at its own time. */
    private void idle(int seconds) {
        // For example idle(3) runs three one-second steps, so a countdown that posts a tick each
        // second advances three times rather than once.
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void firstStartAsksConsentLinksThePolicyAndAgreeGoesHome() {
        Robolectric.buildActivity(SplashDd.class).setup();
        // A fresh application has no privacy_code stored, so the first build shows the consent
        // dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        TextView message = dialog.findViewById(R.id.tv_msg);
        // The clickable spans are taken from the dialog message, and the first of them is expected
        // to open the policy page.
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        links[0].onClick(message);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebAy.class.getName(), web.getComponent().getClassName());
        assertEquals("隐私政策", web.getStringExtra("title"));
        // The errorPage extra points at the policy page bundled in the app's assets.
        assertTrue(web.getStringExtra("errorPage").endsWith("android_asset/privacy.html"));

        dialog.findViewById(R.id.btn_ok).performClick();
        // Agreeing stores code 1; refusing stores 2, as the next test checks.
        assertEquals(1, AppContext.getConfigPrefs().getInt("privacy_code", 0));
        // One second of idling is enough for the splash to move on to MainAc, and the launch count
        // is then 1.
        idle(1);
        assertEquals(MainAc.class.getName(), nextActivity());
        assertEquals(1, AppContext.getInstance().getLaunchNum());

        // The next start asks nothing and goes on by itself.
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(SplashDd.class).setup();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        idle(1);
        assertEquals(MainAc.class.getName(), nextActivity());
    }

    @Test
    public void refusingStoresItsCodeAndStillGoesHome() {
        Robolectric.buildActivity(SplashDd.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        assertEquals(2, AppContext.getConfigPrefs().getInt("privacy_code", 0));
        idle(1);
        assertEquals(MainAc.class.getName(), nextActivity());
    }

    @Test
    public void splashAsksTheAdStandInsThenGoesHomeAndStartsTheNightService() {
        // privacy_code 1 skips the consent dialog; already_comment is preset as well.
        AppContext.getConfigPrefs().edit().putInt("privacy_code", 1).putInt("already_comment", 1).apply();
        // With overlays allowed, the splash also starts NightSdd and records user_run_float as 1.
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(SplashDd.class).setup();
        // The stand-in answers "no ad"; the page stays its minimum time, then moves on.
        idle(1);
        assertEquals(MainAc.class.getName(), nextActivity());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(NightSdd.class.getName(), service.getComponent().getClassName());
        assertEquals(1, AppContext.getConfigPrefs().getInt("user_run_float", 0));
    }

    @Test
    public void configuredSplashShowsItsImageWithTheSkipCountdown() throws Exception {
        // The server's config gives a splash with an image, a page url and a duration of 3
        // seconds, which sets where the skip countdown starts.
        StubServer.setParams(new JSONObject().put("splash", new JSONObject()
                .put("icon", "http://files.example:6666/files/splash.png")
                .put("url", "http://h5.sample-host.example/splash.html")
                .put("duration", 3)));
        AppContext.getConfigPrefs().edit().putInt("privacy_code", 1).apply();
        SplashDd splash = Robolectric.buildActivity(SplashDd.class).setup().get();
        View image = splash.findViewById(R.id.splash_holder);
        TextView skip = splash.findViewById(R.id.skip_view);
        // The image is awaited by condition rather than by a fixed idle, because it turns visible
        // only once the configured splash has been handled.
        TestUtil.waitFor(() -> image.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals("跳过 3", skip.getText().toString());
        // After two seconds the label reads 1 and nothing has been started, so the splash is still
        // waiting.
        idle(2);
        assertEquals("跳过 1", skip.getText().toString());
        assertEquals(null, nextActivity());
        // The third second uses up the 3-second duration and the splash goes on to MainAc.
        idle(1);
        assertEquals(MainAc.class.getName(), nextActivity());
    }
}
