/*
 * Tests the home screen MainAc's entries driven by server params. A stub server is given a params
 * JSON, ConfigManager fetches it, and MainAc, built only after the fetch, shows, hides, labels and
 * links its entries from what was kept. setUp resets the ConfigManager and WechatManager
 * singletons by reflection, so that the fetch and the home work from fresh instances.
 */
package com.obdazo.eyepp.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.helper.WechatManager;

import com.frame.ConfigManager;
import com.obdazo.TestUtil;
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

/** The home screen's server-configured entries: shown or hidden by the params, each opening its link. */
@RunWith(RobolectricTestRunner.class)
public class MainAcHomeTest {

    /**
     * Base address shared by the web entries, so the tests can check each page's full url.
     */
    private static final String H5 = "http://h5.sample-host.example/";

    private Application app;
    private MainAc main;

    @Before
    public void setUp() throws Exception {
        // Starts the stub server that answers the params request.
        TestUtil.startServer();
        // Clears the private static "instance" of both singletons, so the next getInstance()
        // creates a new one.
        for (Class<?> singleton : new Class<?>[] {ConfigManager.class, WechatManager.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        // Entry keys the home looks up: light carries isLogin 1 and is expected hidden, and only
        // home_banner_1 is given, which leaves the top ad hidden and the bottom one shown.
        StubServer.setParams(new JSONObject()
                .put("red", new JSONObject().put("icon", "http://files.example:6666/files/red.png").put("url", H5 + "red.html"))
                .put("knowledge", new JSONObject().put("label", "护眼百科").put("url", H5 + "knowledge.html"))
                .put("test", new JSONObject().put("url", "market://details?id=com.example.eyetest"))
                .put("discover", new JSONObject().put("label", "小程序").put("url", "weixin://dl/business"))
                .put("light", new JSONObject().put("isLogin", 1).put("url", H5 + "light.html"))
                .put("home_banner_1", new JSONObject().put("icon", "http://files.example:6666/files/b.png").put("url", H5 + "banner.html"))
                .put("home_alert", new JSONObject().put("icon", "http://files.example:6666/files/a.png").put("url", H5 + "alert.html")));
        // The splash downloads the params; the home reads what it kept. (A reply to an earlier
        // test's request may land first.)
        ConfigManager.getInstance().requestParams();
        // Blocks until the fetched params contain "red", so the home is built only once they are
        // available.
        TestUtil.waitFor(() -> ConfigManager.getInstance().getJsonObject("red") != null);
        main = Robolectric.buildActivity(MainAc.class).setup().get();
        // Drains the activities the home started by itself, so each click's result is the next one
        // queued.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drops what the home itself started
        }
    }

    private int visibility(int id) {
        return main.findViewById(id).getVisibility();
    }

    /**
     * Clicks, then advances one second of virtual time, so a launch posted or delayed by the click
     * is queued before it is read.
     */
    private Intent click(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void paramsShowAndHideTheEntries() {
        assertEquals(View.VISIBLE, visibility(R.id.main_iv_wallpaper_icon));
        assertEquals("护眼百科", ((TextView) main.findViewById(R.id.title_)).getText().toString());
        assertEquals("小程序", ((TextView) main.findViewById(R.id.discover_tv_title)).getText().toString());
        assertEquals(View.GONE, visibility(R.id.light_rl));
        assertEquals(View.GONE, visibility(R.id.main_iv_ad_top));
        assertEquals(View.VISIBLE, visibility(R.id.main_iv_ad_bottom));
        assertEquals(View.VISIBLE, visibility(R.id.game_rl));
        assertEquals(View.VISIBLE, visibility(R.id.alert_ll));
    }

    @Test
    public void entriesOpenTheirLinks() {
        // The red icon opens WebAy with both its url and its params key "red".
        Intent red = click(R.id.main_iv_wallpaper_icon);
        assertEquals(WebAy.class.getName(), red.getComponent().getClassName());
        assertEquals(H5 + "red.html", red.getStringExtra("url"));
        assertEquals("red", red.getStringExtra("key"));

        assertEquals(H5 + "knowledge.html", click(R.id.knowledge_rl).getStringExtra("url"));

        // A market url opens as a plain ACTION_VIEW intent rather than in WebAy.
        Intent market = click(R.id.contact_us_rl);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.example.eyetest", market.getDataString());

        Intent view = click(R.id.discover_rl);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("weixin://dl/business", view.getDataString());

        // Without an entry of its own, the game row keeps the home's own action.
        assertEquals(GameModeBd.class.getName(), click(R.id.game_rl).getComponent().getClassName());
        assertEquals(TotalRankKK.class.getName(), click(R.id.btn_index_sleep).getComponent().getClassName());

        // Tapping the alert both opens its page and hides the alert row.
        Intent alert = click(R.id.alert_ll);
        assertEquals(View.GONE, visibility(R.id.alert_ll));
        assertEquals(H5 + "alert.html", alert.getStringExtra("url"));
    }
}
