/*
 * Receives WeChat payment results and updates the shared WechatManager state from them. Callback
 * intents go through handleIntent to onResp, which acts only on pay-command responses. Code 0
 * marks the user logged in, shows a toast and, two seconds later on the main thread, re-fetches
 * the current user from /getCurrentUserInfo. Codes -1 and -2 set a restricted or expired state and
 * finish. Requests and touches close the screen.
 */
package com.obdazo.eyes.wxapi;

import app.helper.ApiRequest;
import app.helper.WechatApiHelper;
import app.helper.WechatManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.Toast;

import com.frame.AppLauncher;
import com.frame.ThreadUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    /**
     * Runs only when WechatManager already holds a model; without one, no request is sent and this
     * method does not finish the activity. Either outcome of the request finishes the activity:
     * success after storing the fresh user data, failure after onRefreshFailed.
     */
    public void queryUserInfo() {
        if (WechatManager.getInstance().getWechatModel() != null) {
            ApiRequest.Builder builder = new ApiRequest.Builder();
            builder.setUrl("/getCurrentUserInfo");
            builder.build().request(String.class, new ApiRequest.ApiCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    WechatManager.getInstance().saveWechatData(s);
                    WXPayEntryActivity.this.finish();
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    WechatManager.getInstance().onRefreshFailed();
                    WXPayEntryActivity.this.finish();
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLauncher.init(this, true);
        super.onCreate(savedInstanceState);
        wxApi = WechatApiHelper.getInstance().getApi();
        try {
            Intent intent = getIntent();
            // handleIntent dispatches to onReq or onResp; an exception is only printed.
            wxApi.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Other response types, and any error code besides 0, -1 and -2, leave the activity open.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (baseResp.errCode) {
                case 0:
                    WechatManager.getInstance().markLoggedIn();
                    Toast.makeText(WXPayEntryActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    ThreadUtil.postToMainDelayed(new Runnable() {
                        @Override
                        public void run() {
                            queryUserInfo();
                        }
                    }, 2000);
                    break;
                case -1:
                    WechatManager.getInstance().setStateRestricted();
                    finish();
                    break;
                case -2:
                    WechatManager.getInstance().setStateExpired();
                    finish();
                    break;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

}
