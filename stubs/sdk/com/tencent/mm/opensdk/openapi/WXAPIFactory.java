/*
 * sendReq turns each request straight back into an intent for the app's own entry activity, with
 * extras that only handleIntent here reads, so no WeChat app is ever started or asked.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.UUID;

/**
 * Stand-in for the WeChat SDK's WXAPIFactory: makes an IWXAPI that answers as the WeChat app
 * would. A login request comes back to the app's wxapi.WXEntryActivity with a fresh code that
 * carries, before its '.', an openid made once for this install (the stand-in server reads it); a pay
 * request comes back to wxapi.WXPayEntryActivity unpaid, unless a test set another result.
 */
public class WXAPIFactory {

    private static final String EXTRA_TYPE = "wxapi_resp_type";
    private static final String EXTRA_ERR_CODE = "wxapi_resp_err_code";
    private static final String EXTRA_CODE = "wxapi_resp_code";
    private static final String EXTRA_STATE = "wxapi_resp_state";

    /**
     * Static, so every IWXAPI made here shares it until setPayResult changes it; the real SDK
     * takes the result from what the user does in WeChat.
     */
    private static int payResult = BaseResp.ErrCode.ERR_USER_CANCEL;

    /**
     * appId and checkSignature are ignored, and no signature check is made.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi(context.getApplicationContext());
    }

    /**
     * For tests only: the errCode the next pay requests come back with (0 paid, -1 failed, -2
     * cancelled, the default).
     */
    public static void setPayResult(int errCode) {
        payResult = errCode;
    }

    private static class WXApi implements IWXAPI {

        private final Context context;

        WXApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            Log.d("WXApi", "registerApp " + appId);
            // Reports success without registering anything with WeChat.
            return true;
        }

        @Override
        public void unregisterApp() {
            Log.d("WXApi", "unregisterApp");
        }

        @Override
        public boolean sendReq(BaseReq req) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (req instanceof SendAuth.Req) {
                intent.setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
                intent.putExtra(EXTRA_TYPE, ConstantsAPI.COMMAND_SENDAUTH);
                intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                SharedPreferences prefs = context.getSharedPreferences("wxapi_standin", Context.MODE_PRIVATE);
                String openId = prefs.getString("openid", null);
                if (openId == null) {
                    openId = UUID.randomUUID().toString().replace("-", "");
                    prefs.edit().putString("openid", openId).apply();
                }
                intent.putExtra(EXTRA_CODE, openId + "." + UUID.randomUUID().toString().replace("-", ""));
                intent.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
            } else if (req instanceof PayReq) {
                intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
                intent.putExtra(EXTRA_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX);
                intent.putExtra(EXTRA_ERR_CODE, payResult);
            } else {
                return false;
            }
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            BaseResp resp;
            int type = intent.getIntExtra(EXTRA_TYPE, 0);
            if (type == ConstantsAPI.COMMAND_SENDAUTH) {
                SendAuth.Resp authResp = new SendAuth.Resp();
                authResp.code = intent.getStringExtra(EXTRA_CODE);
                authResp.state = intent.getStringExtra(EXTRA_STATE);
                resp = authResp;
            } else if (type == ConstantsAPI.COMMAND_PAY_BY_WX) {
                resp = new PayResp();
            } else {
                return false;
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
            // Only onResp is ever called; unlike the real SDK, which hands requests coming from
            // WeChat to onReq, this handleIntent never calls onReq.
            handler.onResp(resp);
            return true;
        }
    }
}
