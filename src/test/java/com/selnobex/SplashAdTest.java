/*
 * Each test writes a splash_type into the config prefs, starts SplashDd and runs the main looper.
 * It then reads the result from three places: the analytics events logged under the MobclickAgent
 * tag, the stored lastAd, and the next activity started. setUp starts the stub server, clears the
 * ConfigManager and GuideManager singletons, and sets consent, rating and overlay permission so
 * the splash gets as far as asking for ads. In these tests no ad loads, so each network asked
 * shows up as an error event.
 */
package com.selnobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.permission.GuideManager;

import com.frame.AppContext;
import com.frame.ConfigManager;
import com.obdazo.TestUtil;
import com.obdazo.eyepp.act.MainAc;
import com.obdazo.eyepp.act.SplashDd;
import com.obdazo.eyes.R;
import com.obdazo.stub.StubServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

/**
 * SplashAd's rules: which ad network each splash_type asks (the stand-ins have no ad), the retry,
 * the 3-second fallback, the countdown and skip finishing once, the configured image's filters.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Before
    public void setUp() throws Exception {
        // Serves the params and the splash image that ConfigManager downloads.
        TestUtil.startServer();
        for (Class<?> singleton : new Class<?>[] {ConfigManager.class, GuideManager.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Past the consent, rated, and allowed to float: the splash may ask for ads.
        AppContext.getConfigPrefs().edit().putInt("privacy_code", 1).putInt("already_comment", 1).apply();
        // Without overlay permission the splash would not reach the ad request.
        ShadowSettings.setCanDrawOverlays(true);
    }

    private SplashDd start(int type) {
        AppContext.getConfigPrefs().edit().putInt("splash_type", type).apply();
        // Clearing the log first means events() reports only what this start sent.
        ShadowLog.clear();
        SplashDd splash = Robolectric.buildActivity(SplashDd.class).setup().get();
        // Runs the callbacks posted to the main looper, such as an ad load's onError.
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    /** The analytics events the splash sent (the stand-in logs them). */
    private static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            if (item.msg.startsWith("onEvent ")) {
                // Strips the 8-character "onEvent " prefix, leaving the bare event name.
                events.add(item.msg.substring(8));
            }
        }
        return events;
    }

    private static String nextActivity() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static void idle(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /**
     * The tests show 1 after qq was asked and 2 after tt was asked, and 0 before anything is
     * stored.
     */
    private static int lastAd() {
        return AppContext.getConfigPrefs().getInt("lastAd", 0);
    }

    @Test
    public void typeThreeAlternatesBetweenTheNetworks() {
        // Type 3 alternates. With no lastAd stored the first start asks qq and stores 1, and the
        // next start asks tt and stores 2.
        start(3);
        assertTrue(events().contains("qqAdError"));
        assertFalse(events().contains("ttAdError"));
        assertEquals(1, lastAd());
        start(3);
        assertTrue(events().contains("ttAdError"));
        assertFalse(events().contains("qqAdError"));
        assertEquals(2, lastAd());
    }

    @Test
    public void paramsPickTheNetwork() throws Exception {
        StubServer.setParams(new JSONObject().put("splash_type", 2));
        ConfigManager.getInstance().requestParams();
        TestUtil.waitFor(() -> AppContext.getConfigPrefs().getInt("splash_type", 1) == 2);
        // The activity is built directly, not through start(), so the splash_type the server just
        // supplied is not overwritten.
        Robolectric.buildActivity(SplashDd.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events().contains("ttAdError"));
        assertFalse(events().contains("qqAdError"));
    }

    @Test
    public void typesSevenAndEightForceTheirNetworkOnTheDaysFirstStart() {
        long yesterday = System.currentTimeMillis() - DAY;
        // With lastAd 1, plain alternation would ask tt, but type 7 asks qq on the first start and
        // only then tt.
        AppContext.getConfigPrefs().edit().putInt("lastAd", 1).apply();
        start(7);
        assertTrue(events().contains("qqAdError"));
        start(7);
        assertTrue(events().contains("ttAdError"));

        // With lastAd 2, alternation would ask qq. Because ttaddate is yesterday, type 8 still
        // asks tt first, leaving lastAd at 2, and only the second start asks qq.
        AppContext.getConfigPrefs().edit().putInt("lastAd", 2).putLong("ttaddate", yesterday).apply();
        start(8);
        assertTrue(events().contains("ttAdError"));
        assertEquals(2, lastAd());
        start(8);
        assertTrue(events().contains("qqAdError"));
    }

    @Test
    public void typeSixRetriesOnceOnTheOtherNetworkThenGoesOn() {
        start(6);
        // The list is cut at qqAdError so events from before the ad request do not matter. The
        // order shows the failed qq load, one retry on tt, and then the tt failure.
        assertEquals(List.of("qqAdError", "ttAdAgain", "adNoTimeOut", "ttAdError"),
                events().subList(events().indexOf("qqAdError"), events().size()));
        assertEquals(MainAc.class.getName(), nextActivity());
    }

    @Test
    public void nothingLoadedFinishesAfterThreeSeconds() {
        // A stored lastAd that names neither network loads nothing.
        AppContext.getConfigPrefs().edit().putInt("lastAd", 5).apply();
        start(3);
        // Two seconds in nothing has started; the third second brings the move to MainAc.
        idle(2);
        assertNull(nextActivity());
        idle(1);
        assertEquals(MainAc.class.getName(), nextActivity());
    }

    private static void configureSplash(JSONObject splash) throws Exception {
        // Mutates and stores the given splash object, adding the image and click url that every
        // configured splash needs.
        StubServer.setParams(new JSONObject().put("splash", splash
                .put("icon", "http://files.example:6666/files/splash.png").put("url", "http://h5.sample-host.example/s.html")));
    }

    /** Until this start's download has landed (a reply to an earlier request may come first). */
    private static void awaitSplash(String key) {
        TestUtil.waitFor(() -> {
            // Waiting for the key unique to this test's config skips any reply carrying an older
            // splash.
            JSONObject splash = ConfigManager.getInstance().getJsonObject("splash");
            return splash != null && splash.has(key);
        });
    }

    @Test
    public void skipFinishesAtOnceAndTheCountdownNeverFinishesAgain() throws Exception {
        configureSplash(new JSONObject().put("duration", 5));
        SplashDd splash = start(0);
        TextView skip = splash.findViewById(R.id.skip_view);
        TestUtil.waitFor(() -> skip.getVisibility() == View.VISIBLE);
        // The skip label starts at the configured duration of 5.
        assertEquals("跳过 5", skip.getText().toString());
        skip.performClick();
        assertEquals(MainAc.class.getName(), nextActivity());
        // Six more seconds would outlast the 5-second countdown, yet nothing further starts and
        // the launch count stays 1.
        idle(6);
        assertNull(nextActivity());
        assertEquals(1, AppContext.getInstance().getLaunchNum());
    }

    @Test
    public void ignoredVersionOrARecentClickKeepsTheImageHidden() throws Exception {
        // The manifest's versionCode is 52.
        configureSplash(new JSONObject().put("ignoreVersion", "51,52"));
        SplashDd splash = start(0);
        awaitSplash("ignoreVersion");
        assertEquals(View.GONE, splash.findViewById(R.id.splash_holder).getVisibility());

        configureSplash(new JSONObject().put("offsetDay", 2));
        // A click one day ago is inside offsetDay 2, so the image stays hidden. Moving the click
        // to three days ago lets it show once downloaded.
        AppContext.getConfigPrefs().edit().putLong("splash_clickTime", System.currentTimeMillis() - DAY).apply();
        splash = start(0);
        awaitSplash("offsetDay");
        assertEquals(View.GONE, splash.findViewById(R.id.splash_holder).getVisibility());

        AppContext.getConfigPrefs().edit().putLong("splash_clickTime", System.currentTimeMillis() - 3 * DAY).apply();
        View image = start(0).findViewById(R.id.splash_holder);
        TestUtil.waitFor(() -> image.getVisibility() == View.VISIBLE);
    }
}
