/*
 * Drives the WechatLoginKK screen end to end under Robolectric and checks what a login leaves
 * behind. wechatLogin clicks the login button, then builds WXEntryActivity from the intent
 * AccountSupport says was started, and waits until that entry screen finishes. Each test then
 * compares the WechatModel held by WechatManager, the token, local id and encrypted user data in
 * the config prefs, and the user record StubServer keeps for that token. AccountSupport.reset runs
 * before each test, so every test starts from the same account state.
 */
package com.obdazo.eyepp.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import app.helper.WechatManager;

import com.frame.AppContext;
import com.frame.DesCipher;
import com.obdazo.TestUtil;
import com.obdazo.eyes.R;
import com.obdazo.eyes.wxapi.WXEntryActivity;
import com.obdazo.model.WechatModel;
import com.obdazo.stub.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Login: WeChat through the SDK stand-in and WXEntryActivity, QQ through the Tencent stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WechatLoginKKTest {

    @Before
    public void setUp() {
        AccountSupport.reset();
    }

    /** Login by WeChat: it answers with a code at WXEntryActivity, which trades it at /loginByWechat. */
    private static ActivityController<WechatLoginKK> wechatLogin() {
        ActivityController<WechatLoginKK> login = Robolectric.buildActivity(WechatLoginKK.class).setup();
        login.get().findViewById(R.id.act_login_loginBtn).performClick();
        // WXEntryActivity is built from the exact intent the login screen started, so it receives
        // whatever the click put in it. Only create() is run, and waitFor blocks until the entry
        // screen finishes itself.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                AccountSupport.nextStarted(WXEntryActivity.class)).create().get();
        TestUtil.waitFor(entry::isFinishing);
        return login;
    }

    @Test
    public void wechatLoginSavesAccountClosesAndHomeShowsNickname() throws Exception {
        ActivityController<WechatLoginKK> login = wechatLogin();

        WechatModel model = WechatManager.getInstance().getWechatModel();
        assertNotNull(model);
        // StubServer is looked up by the token the model holds, so this fails if the client and
        // server disagree on the token.
        JSONObject user = StubServer.user(model.getToken());
        assertTrue(user.getString("nickname").startsWith("微信用户"));
        assertEquals(user.getString("nickname"), model.getNickname());
        // The "" defaults mean a missing key fails the comparison. The user's numeric id is stored
        // as a string, so it is compared through String.valueOf.
        assertEquals(model.getToken(), AppContext.getConfigPrefs().getString("token", ""));
        assertEquals(String.valueOf(user.getLong("id")), AppContext.getConfigPrefs().getString("localId", ""));
        // Kept encrypted, as the server sent it.
        String stored = AppContext.getConfigPrefs().getString("wechatData", "");
        // DesCipher.decrypt turns the stored value back into JSON, so its nickname can be compared
        // with the model's.
        assertEquals(model.getNickname(), new JSONObject(DesCipher.decrypt(stored)).getString("nickname"));

        // After a successful login, one pause and resume cycle must leave the login screen
        // finishing.
        login.pause().resume();
        assertTrue(login.get().isFinishing());

        // Signed out, the same WeChat user logs in again to the same account.
        WechatManager.getInstance().clearLogin();
        wechatLogin();
        // The id from the first login is compared with the id after clearLogin and a fresh login,
        // to show that the same account is reused rather than a new one created.
        assertEquals(model.getId(), WechatManager.getInstance().getWechatModel().getId());

        // A freshly built MainAc has to read the nickname from the saved login, since nothing is
        // passed to it.
        MainAc home = Robolectric.buildActivity(MainAc.class).setup().get();
        assertEquals(model.getNickname(), ((TextView) home.findViewById(R.id.label_tv_nickname)).getText().toString());
    }

    @Test
    public void qqLoginGoesToLoginByQQAndCloses() throws Exception {
        ActivityController<WechatLoginKK> controller = Robolectric.buildActivity(WechatLoginKK.class).setup();
        WechatLoginKK login = controller.get();
        login.findViewById(R.id.act_login_qq).performClick();
        // Back from another screen, QQ stays chosen.
        controller.pause().resume();
        // The login button's label is what shows the QQ choice. It is read after the pause and
        // resume cycle, so the choice has to survive that cycle.
        assertEquals("QQ登录", ((TextView) login.findViewById(R.id.act_login_loginBtn)).getText().toString());
        login.findViewById(R.id.act_login_loginBtn).performClick();

        // No entry activity is involved on this path. The login screen itself finishes once the QQ
        // flow completes.
        TestUtil.waitFor(login::isFinishing);
        WechatModel model = WechatManager.getInstance().getWechatModel();
        assertNotNull(model);
        // The nickname prefix separates a user created by the QQ route from one created by the
        // WeChat route.
        assertTrue(StubServer.user(model.getToken()).getString("nickname").startsWith("QQ用户"));
        assertEquals(model.getToken(), AppContext.getConfigPrefs().getString("token", ""));
    }
}
