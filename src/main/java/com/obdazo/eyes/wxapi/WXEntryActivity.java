/*
 * Receives WeChat SDK callbacks for sign-in and turns a granted authorization into an app login.
 * The SDK intent, from onCreate or onNewIntent, goes to handleIntent, which calls onReq or onResp;
 * a request simply closes the screen. A successful response sends its code to /loginByWechat,
 * saves the returned data through WechatManager, copies the token and user id into the config
 * preferences and then finishes. Denial or cancel finishes at once, and a touch event reaching the
 * activity also closes it.
 */
package com.obdazo.eyes.wxapi;

import app.helper.ActivityCallback;
import app.helper.ApiRequest;
import app.helper.WechatApiHelper;
import app.helper.WechatManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import com.frame.AppContext;
import com.frame.AppLauncher;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLauncher.init(this, true);
        super.onCreate(savedInstanceState);
        wxApi = WechatApiHelper.getInstance().getApi();
        try {
            Intent intent = getIntent();
            // handleIntent parses the WeChat callback intent and calls back onReq or onResp on
            // this activity; an exception is only printed, and the activity stays open.
            wxApi.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback when this existing instance
        // is reused.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            Log.d("lololo", "onResp() returned: " + "通过");
            // The cast assumes that a successful response arriving here comes from an auth
            // request; the code it carries is exchanged by the server below.
            String code = ((SendAuth.Resp) baseResp).code;
            ApiRequest.Builder builder = new ApiRequest.Builder();
            builder.setUrl("/loginByWechat");
            builder.addParam("code", code);
            builder.addParam("isNew", "1");
            builder.setShowProgress(true);
            builder.build().request(String.class, new ActivityCallback<String>(this) {
                @Override
                public void onSuccess(String data) {
                    WechatManager.getInstance().saveWechatData(data);
                    // Token and id are stored only if saveWechatData produced a model; the id is
                    // turned into a string by appending an empty string.
                    if (WechatManager.getInstance().getWechatModel() != null) {
                        AppContext.getConfigPrefs().edit()
                                .putString("token", WechatManager.getInstance().getWechatModel().getToken())
                                .putString("localId", WechatManager.getInstance().getWechatModel().getId() + "")
                                .apply();
                    }
                    WXEntryActivity.this.finish();
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    Toast.makeText(AppContext.getInstance(), "登录失败：" + errorMessage, Toast.LENGTH_SHORT).show();
                    WXEntryActivity.this.finish();
                }
            });
        } else if (baseResp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
            Log.d("lololo", "onResp() returned: " + "拒绝");
            finish();
        } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            Log.d("lololo", "onResp() returned: " + "取消");
            finish();
        }
        baseResp.getType();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

}
