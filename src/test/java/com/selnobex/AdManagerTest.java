/*
 * Each check writes a params JSON with one entry under key "e" into the params prefs. It resets
 * ConfigManager's static instance and binds the entry to a fresh View through AdManager.showAd,
 * then reads the View's visibility as the verdict. Login state, click times and the per-entry
 * click counter live in the config prefs. Those prefs are not cleared between the checks inside
 * one test, so later checks see what earlier ones stored.
 */
package com.selnobex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.frame.AppContext;
import com.frame.ConfigManager;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** AdManager's rules for a configured entry: who it targets and what hides it after a click. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Binds the entry "e" configured as given to a fresh view and says whether it shows. */
    private int show(JSONObject entry) throws Exception {
        return bind(entry).getVisibility();
    }

    private View bind(JSONObject entry) throws Exception {
        // apply updates the in-memory prefs at once, so the read that follows already sees the new
        // params.
        AppContext.getParamsPrefs().edit().putString("params", new JSONObject().put("e", entry).toString()).apply();
        Field instance = ConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling the static instance field lets the params just written, not ones cached by an
        // earlier check, reach AdManager.
        instance.set(null, null);
        View view = new View(activity);
        new AdManager().showAd("e", view, null, null, activity, null);
        return view;
    }

    private static void login(boolean vip, long vipConfigId) {
        AppContext.getConfigPrefs().edit().putInt("isLogin", 1).putInt("isVip", vip ? 1 : 0)
                .putLong("vipConfigId", vipConfigId).apply();
    }

    private static JSONObject entry(String key, Object value) throws Exception {
        return new JSONObject().put("url", "http://h5.sample-host.example/e.html").put(key, value);
    }

    @Test
    public void entriesTargetLoginVipAndStartCount() throws Exception {
        // Logged out: isLogin 1 hides the entry and isLogin 2 shows it. A minStartCount of 3 is
        // not met by a freshly started test app.
        assertEquals(View.GONE, show(entry("isLogin", 1)));
        assertEquals(View.VISIBLE, show(entry("isLogin", 2)));
        // Logged-out users skip the VIP checks.
        assertEquals(View.VISIBLE, show(entry("isVip", 1)));
        assertEquals(View.GONE, show(entry("minStartCount", 3)));

        login(false, 0);
        assertEquals(View.VISIBLE, show(entry("isLogin", 1)));
        assertEquals(View.GONE, show(entry("isLogin", 2)));
        assertEquals(View.GONE, show(entry("isVip", 1)));
        assertEquals(View.VISIBLE, show(entry("isVip", 2)));

        // Logged in as VIP with config id 8: isVip 2 now hides the entry, and vipConfigId must
        // equal 8 for it to show.
        login(true, 8);
        assertEquals(View.VISIBLE, show(entry("isVip", 1)));
        assertEquals(View.GONE, show(entry("isVip", 2)));
        assertEquals(View.GONE, show(entry("vipConfigId", 7)));
        assertEquals(View.VISIBLE, show(entry("vipConfigId", 8)));
    }

    @Test
    public void ignoredVersionsAndARecentClickHideTheEntry() throws Exception {
        // The manifest's versionName is 5.2.0.
        assertEquals(View.GONE, show(entry("ignoreVersion", "5.1.0,5.2.0")));
        assertEquals(View.VISIBLE, show(entry("ignoreVersion", "5.1.0")));

        // A click one day ago hides an entry with offsetDay 2 but not one with offsetDay 0.5,
        // which shows that fractional days are honoured.
        AppContext.getConfigPrefs().edit().putLong("e_clickTime", System.currentTimeMillis() - DAY).apply();
        assertEquals(View.GONE, show(entry("offsetDay", 2)));
        assertEquals(View.VISIBLE, show(entry("offsetDay", 0.5)));
    }

    @Test
    public void aDayOneClickEntryHidesOnItsClickUntilTheNextHalfDay() throws Exception {
        View view = bind(entry("dayOneClick", 1));
        assertEquals(View.VISIBLE, view.getVisibility());
        view.performClick();
        assertEquals(View.GONE, view.getVisibility());
        // The web page is started from the application context, so its intent is read from the
        // application's shadow.
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://h5.sample-host.example/e.html", web.getStringExtra("url"));
        // Rebinding keeps the clicked entry hidden, while dayOneClick 0 puts no such limit on it.
        assertEquals(View.GONE, show(entry("dayOneClick", 1)));
        assertEquals(View.VISIBLE, show(entry("dayOneClick", 0)));

        long halfDays = AppContext.getConfigPrefs().getLong("e_dayOneClick", 0);
        // Stepping the stored e_dayOneClick value back by one makes the click look as if it came
        // in an earlier half-day, so the entry shows again.
        AppContext.getConfigPrefs().edit().putLong("e_dayOneClick", halfDays - 1).apply();
        assertEquals(View.VISIBLE, show(entry("dayOneClick", 1)));
    }
}
