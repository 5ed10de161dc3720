package com.obdazo.eyepp.act;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import app.helper.TencentLogin;
import app.helper.WechatApiHelper;
import app.helper.WechatManager;
import app.permission.GuideManager;

import com.frame.ApiClient;
import com.frame.AppContext;
import com.frame.DesCipher;
import com.obdazo.TestUtil;
import com.obdazo.stub.StubServer;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;


import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Shared by the account, profile and VIP tests: static state, a signed-in user, dialogs. */
public final class AccountSupport {

    private AccountSupport() {
    }

    /** Fresh server; no cached account, WeChat handle, QQ handle or common params; WeChat pay unpaid. */
    public static void reset() {
        TestUtil.startServer();
        ReflectionHelpers.setStaticField(WechatManager.class, "instance", null);
        ReflectionHelpers.setStaticField(WechatApiHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(TencentLogin.class, "instance", null);
        ReflectionHelpers.setStaticField(ApiClient.class, "instance", null);
        ReflectionHelpers.setStaticField(GuideManager.class, "instance", null);
        WXAPIFactory.setPayResult(BaseResp.ErrCode.ERR_USER_CANCEL);
    }

    /** A server user, stored on this side as the login callbacks store one. Returns its token. */
    public static String login(String nickname) throws Exception {
        String token = StubServer.addUser(nickname, "0");
        WechatManager.getInstance().saveWechatData(DesCipher.encrypt(StubServer.user(token).toString()));
        AppContext.getConfigPrefs().edit().putString("token", token).apply();
        return token;
    }

    /** The next activity the app starts (waiting for it), which must be of the given class. */
    public static Intent nextStarted(Class<?> cls) {
        TestUtil.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null
                || !cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("no start of " + cls.getSimpleName() + ": " + intent);
        }
        return intent;
    }

    /** The latest dialog, once it is showing and its view of that id reads the text. */
    public static Dialog waitForDialog(int viewId, String text) {
        TestUtil.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(viewId) instanceof TextView
                    && text.equals(((TextView) d.findViewById(viewId)).getText().toString());
        });
        return ShadowDialog.getLatestDialog();
    }
}
