/*
 * Login screen offering WeChat or QQ: the two icons pick the method, and the login button starts
 * either a WeChat authorization request inside the WechatApiHelper.register listener or a QQ SDK
 * login. A QQ result arrives through onActivityResult and qqLoginListener, which exchanges the
 * openid and access token at the loginByQQ endpoint, stores the account data and token, and closes
 * the screen. The WeChat path hands back no result in this class. A later onResume closes the
 * screen once the wechatData preference is non-empty.
 */
package com.obdazo.eyepp.act;

import app.helper.ActivityCallback;
import app.helper.ApiRequest;
import app.helper.TencentLogin;
import app.helper.WechatApiHelper;
import app.helper.WechatManager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.selnobex.AdManager;
import com.selnobex.WebAy;
import com.obdazo.widget.TitleBar;
import com.frame.AppContext;
import com.obdazo.eyes.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatLoginKK extends BaseActivity implements View.OnClickListener {

    /**
     * 切换登录界面与加载界面
     */
    private void switchLoginPanel(boolean showLoading) {
        // true shows only the loading panel and false only the login panel; every call here passes
        // false.
        findViewById(R.id.act_login_main).setVisibility(showLoading ? View.GONE : View.VISIBLE);
        findViewById(R.id.act_login_loading).setVisibility(showLoading ? View.VISIBLE : View.GONE);
    }

    /* 是否是微信登陆 */
    private boolean useWechat;

    /**
     * 微信登陆
     */
    public void loginWithWechat() {
        // Asks the WeChat app for user-info authorization. The state string comes back with the
        // response, which this class does not handle.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "chan_ding_login_test";
        WechatApiHelper.getInstance().getApi().sendReq(req);
    }

    /**
     * QQ登陆
     */
    private Tencent tencent;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the QQ SDK with qqLoginListener. For request code 10100
        // with one of the listed result codes, the data is also passed to handleResultData.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
        if (requestCode == 10100 &&
                (resultCode == 10103 || resultCode == 10104 || resultCode == 11103)) {
            Tencent.handleResultData(data, qqLoginListener);
        }
    }

    private IUiListener qqLoginListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            // The response is cast to JSONObject. A missing openid becomes an empty string through
            // optString, while a missing access_token throws JSONException and the login stops
            // with only a stack trace.
            String openId = ((JSONObject) response).optString("openid");
            String accessToken;
            try {
                accessToken = ((JSONObject) response).getString("access_token");
                ApiRequest.Builder builder = new ApiRequest.Builder();
                builder.setUrl("/loginByQQ");
                builder.addParam("openId", openId);
                builder.addParam("isNew", "1");
                builder.addParam("accessToken", accessToken);
                builder.setShowProgress(true);

                builder.build().request(String.class, new ActivityCallback<String>(WechatLoginKK.this) {
                    @Override
                    public void onSuccess(String data) {
                        // The token and the server id are stored only when saving produced a
                        // model. The screen finishes once any success response arrives.
                        if (data != null) {
                            WechatManager.getInstance().saveWechatData(data);
                            if (WechatManager.getInstance().getWechatModel() != null) {

                                // 保存账号登陆Token
                                AppContext.getConfigPrefs().edit().putString("token", WechatManager.getInstance().getWechatModel().getToken())
                                        .putString("localId", WechatManager.getInstance().getWechatModel().getId() + "").apply();
                            }
                        }
                        WechatLoginKK.this.finish();
                    }

                    @Override
                    public void onError(int errCode, String err) {
                        // On failure the screen stays open with the server message in a toast, so
                        // the user can retry.
                        hideLoading();
                        Toast.makeText(AppContext.getInstance(), "登录失败：" + err, Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError error) {
        }

        @Override
        public void onCancel() {
        }
    };

    private ImageView wechatIcon, qqIcon;
    private TextView loginBtn;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.act_login_wx) {
            // Choosing a method only swaps the icons and button text; nothing is sent until the
            // login button is pressed.
            switchLoginPanel(false);
            useWechat = true;
            wechatIcon.setImageResource(R.drawable.wechat_white);
            qqIcon.setImageResource(R.drawable.qq_gray);
            loginBtn.setText("微信登录");
        } else if (id == R.id.act_login_qq) {
            switchLoginPanel(false);
            useWechat = false;
            wechatIcon.setImageResource(R.drawable.wechat_click);
            qqIcon.setImageResource(R.drawable.qq_white);
            loginBtn.setText("QQ登录");
        } else if (id == R.id.act_login_toMobile) {
            Toast.makeText(AppContext.getInstance(), "暂未支持此登陆，请使用微信或QQ登录", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.act_login_backBtn) {
            finish();
        }else if (id==R.id.act_login_loginBtn2){
            // Opens the user agreement in the in-app web screen, passing its url, key and title as
            // extras.
            Intent intent = new Intent(AppContext.getInstance(), WebAy.class);
            intent.putExtra("url", "http://h5.vendor.example/eyes/userAgree.html");
            intent.putExtra("key", "agreement");
            intent.putExtra("title", "用户协议");
            AppContext.getInstance().startActivity(intent);
        } else if (id == R.id.act_login_loginBtn) {
            showLoading();
            // WeChat login sends its auth request from the listener given to register. QQ login
            // starts only when a Tencent instance exists and its session is not already valid;
            // otherwise nothing is sent.
            if (useWechat) {
                WechatApiHelper.getInstance().register(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loginWithWechat();
                    }
                });
            } else {
                tencent = TencentLogin.getInstance().getTencent();
                // 如果session无效，开启登录；
                if (tencent != null && !tencent.isSessionValid()) {
                    tencent.login(this, "all", qqLoginListener);
                }
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_login);

        //初始化标题
        TitleBar titleBar = (TitleBar) findViewById(R.id.login_titleBar);
        findViewById(R.id.act_login_backBtn).setOnClickListener(this);
        TextView title = titleBar.findViewById(R.id.title_text);
        title.setText("登录");
        ImageView setting = titleBar.findViewById(R.id.title_setting);
        setting.setVisibility(View.GONE);
        // Initializes the QQ helper so the QQ branch of onClick can fetch its Tencent instance.
        TencentLogin.getInstance().init(this);

        wechatIcon = (ImageView) findViewById(R.id.act_login_wx);
        qqIcon = (ImageView) findViewById(R.id.act_login_qq);
        loginBtn = (TextView) findViewById(R.id.act_login_loginBtn);
        loginBtn.setOnClickListener(this);
        findViewById(R.id.act_login_qq).setOnClickListener(this);
        findViewById(R.id.act_login_wx).setOnClickListener(this);
        findViewById(R.id.act_login_toMobile).setOnClickListener(this);
        //用户协议按钮
        findViewById(R.id.act_login_loginBtn2).setOnClickListener(this);

        // 隐私协议
        new AdManager().showAd("privacy", findViewById(R.id.act_login_adContainer), null, null, this, "file:////android_asset/privacy.html");
        // WeChat is the default method; onResume uses this flag to restore the button text and the
        // WeChat icon.
        useWechat = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register calls made from onClick.
        WechatApiHelper.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        hideLoading();
        // 如果没有保存到微信数据，显示所选方式的登录按钮
        if (TextUtils.isEmpty(AppContext.getConfigPrefs().getString("wechatData", ""))) {
            loginBtn.setText(useWechat ? "微信登录" : "QQ登录");
            wechatIcon.setImageResource(useWechat ? R.drawable.wechat_white : R.drawable.wechat_click);
        } else {
            // Stored account data means a login has already completed, so the screen closes.
            finish();
        }
    }
}
