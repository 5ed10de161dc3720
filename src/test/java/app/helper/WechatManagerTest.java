/*
 * Drives the WechatManager singleton through the config SharedPreferences and checks the keys it
 * leaves behind. Saving an encrypted account payload writes or removes the login, VIP and refresh
 * keys. Clearing the login empties the model, and a freshly built instance then drops the login
 * flag. Of the four pay states, only markLoggedIn reports active, and it starts a refresh that
 * stamps request_success_time. A separate test checks that WechatApiHelper sends a refresh
 * broadcast to the listener of its latest register call.
 */
package app.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.frame.AppContext;
import com.frame.DesCipher;
import com.obdazo.TestUtil;
import com.obdazo.eyepp.act.AccountSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** WechatManager's rules: the login and VIP flags it keeps, and its pay states. */
@RunWith(RobolectricTestRunner.class)
public class WechatManagerTest {

    @Before
    public void setUp() {
        // The singletons and preferences outlive a test, so each test starts from the state
        // AccountSupport.reset leaves.
        AccountSupport.reset();
    }

    /**
     * Builds the encrypted JSON text that saveWechatData takes, with only isVip varying;
     * vipConfigId 3 and the end time reappear below as stored preference values.
     */
    private static String account(int isVip) throws Exception {
        return DesCipher.encrypt(new JSONObject().put("id", 5).put("token", "t5").put("nickname", "甲")
                .put("isVip", isVip).put("vipConfigId", 3).put("vipEndTime", "2030-01-02 03:04").toString());
    }

    @Test
    public void vipAccountSetsFlagsPlainAccountDropsVipClearingDropsLogin() throws Exception {
        SharedPreferences prefs = AppContext.getConfigPrefs();
        // Set to true first, so that the assertion further down shows the VIP save cleared it.
        prefs.edit().putBoolean("need_refresh_use", true).apply();
        WechatManager manager = WechatManager.getInstance();

        manager.saveWechatData(account(1));
        assertTrue(manager.isVip());
        assertEquals(1, prefs.getInt("isLogin", 0));
        assertEquals(1, prefs.getInt("isVip", 0));
        assertEquals(3L, prefs.getLong("vipConfigId", 0));
        // The end time is stored as a string of epoch milliseconds, parsed with the same
        // "yyyy-MM-dd HH:mm" pattern the payload uses.
        assertEquals(String.valueOf(DateFormatter.toMillis("yyyy-MM-dd HH:mm", "2030-01-02 03:04")),
                prefs.getString("splash_vip_time", ""));
        assertFalse(prefs.getBoolean("need_refresh_use", true));

        // Saving the same account as non-VIP keeps isLogin at 1 but removes the isVip key outright
        // instead of writing 0.
        manager.saveWechatData(account(0));
        assertFalse(manager.isVip());
        assertEquals(1, prefs.getInt("isLogin", 0));
        assertFalse(prefs.contains("isVip"));

        manager.clearLogin();
        assertNull(manager.getWechatModel());
        // The next load finds the emptied data and drops the login flag.
        ReflectionHelpers.setStaticField(WechatManager.class, "instance", null);
        // Once the static instance is nulled, getInstance builds a new manager that reads the
        // stored data again.
        assertNull(WechatManager.getInstance().getWechatModel());
        assertFalse(prefs.contains("isLogin"));
    }

    @Test
    public void onlyMarkLoggedInIsActiveAndItForcesARefresh() throws Exception {
        // A logged-in account is in place before markLoggedIn runs.
        AccountSupport.login("乙");
        SharedPreferences prefs = AppContext.getConfigPrefs();
        WechatManager manager = WechatManager.getInstance();
        // The old timestamp lets the wait below notice when the refresh, which finishes off the
        // calling thread, writes a newer one.
        long before = prefs.getLong("request_success_time", 0);

        manager.markLoggedIn();
        assertTrue(manager.isStateActive());
        TestUtil.waitFor(() -> prefs.getLong("request_success_time", 0) > before);
        // A non-VIP load leaves the refresh flag set.
        assertTrue(prefs.getBoolean("need_refresh_use", false));

        // Each of the other three states reports inactive.
        manager.setStateIdle();
        assertFalse(manager.isStateActive());
        manager.setStateRestricted();
        assertFalse(manager.isStateActive());
        manager.setStateExpired();
        assertFalse(manager.isStateActive());
    }

    /** A WeChat refresh reaches the listener of the latest register call, not an earlier one. */
    @Test
    public void refreshCallsTheLatestListener() {
        Context app = RuntimeEnvironment.getApplication();
        // One counter per listener, indexed in register order.
        int[] calls = new int[2];
        WechatApiHelper.getInstance().register(app, v -> calls[0]++);
        WechatApiHelper.getInstance().register(app, v -> calls[1]++);
        // The refresh action the helper's receiver listens for.
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        // Runs the queued main-thread work so the broadcast is delivered before counting.
        shadowOf(Looper.getMainLooper()).idle();
        // The first listener got exactly one call, while the latest got more than one, so the
        // later deliveries went only to it.
        assertEquals(1, calls[0]);
        assertTrue(calls[1] > 1);
    }
}
