/*
 * Sends a form POST on a worker thread and delivers the outcome on the main thread. Builder sets
 * the path, params and progress flag. request() then appends the stored token and package name,
 * posts the form, and reads the reply's code, msg and json fields. Code 1 is success; any other
 * code goes to onError, and -5 also shows a login dialog and calls WechatManager.clearLogin. An
 * ActivityCallback's Activity hosts the progress spinner, which is dismissed after the callback
 * runs.
 */
package app.helper;

import app.json.JsonParser;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.obdazo.eyepp.act.WechatLoginKK;
import com.obdazo.eyepp.dialog.LoginDialog;
import com.frame.ApiClient;
import com.frame.AppContext;
import com.frame.ThreadUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 网络访问
 */
public class ApiRequest {

    JsonParser jsonParser = new JsonParser();
    private String url;
    private ArrayList<BasicNameValuePair> params = new ArrayList<>();
    private ProgressDialog progressDialog;
    /**
     * Static, so it is shared by every ApiRequest: each new Builder resets it to false, and the
     * latest setShowProgress value applies to whichever request calls showProgress next.
     */
    private static boolean showProgress;

    public interface ApiCallback<T> {


        void onSuccess(T result);

        void onError(int code, String msg);
    }

    public <T> void request(final Class<T> clazz, final ApiCallback<T> callback) {

        // Only an ActivityCallback carries an Activity to host the spinner; plain callbacks run
        // without one.
        if (callback instanceof ActivityCallback) {
            Activity activity = ((ActivityCallback) callback).getActivity();
            showProgress(activity);
        }

        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {

                try {

                    Log.d("lololo", "run() returned: result https://mgr.eyeguard.example/api_v1" + url);

                    // Token and package name are appended to the params list on each call; a
                    // missing token is sent as an empty string.
                    params.add(new BasicNameValuePair("token", AppContext.getConfigPrefs().getString("token","")));
                    params.add(new BasicNameValuePair("packageName", "com.obdazo.eyes"));

                    //发送请求
                    final String result = ApiClient.getInstance().postForm("https://mgr.eyeguard.example/api_v1" + url, params);

                    Log.d("lololo", "run() returned: result " + result);

                    // A null callback still gets the request sent; the reply is only logged.
                    if (null == callback) return;

                    ThreadUtil.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (!TextUtils.isEmpty(result)) {
                                    JSONObject resultJS = new JSONObject(result);
                                    String json = resultJS.optString("json");
                                    String msg = resultJS.optString("msg");
                                    int code = resultJS.optInt("code");
                                    // Any code other than 1 is an error, including a missing code,
                                    // which optInt reads as 0.
                                    if (code != 1) {

                                        callback.onError(code, msg);

                                        // The error is reported first, then the login dialog is
                                        // shown, then the stored login is cleared.
                                        if (code == -5) {//登录过期
                                            showLoginDialog(callback);

                                            WechatManager.getInstance().clearLogin();
                                        }
                                    } else if (clazz == String.class) {
                                        // For String.class the json field is returned unparsed; an
                                        // absent field arrives as the empty string optString
                                        // returns.
                                        callback.onSuccess((T) json);
                                    } else {
                                        // On success an empty json field yields onSuccess(null)
                                        // rather than a parse attempt.
                                        if (TextUtils.isEmpty(json)) {
                                            callback.onSuccess(null);
                                        } else {
                                            callback.onSuccess(jsonParser.parse(json, clazz));
                                        }
                                    }
                                } else {

                                    callback.onError(-1, "返回报文为空");
                                    MobclickAgent.reportError(AppContext.getInstance(), "返回报文为空");
                                }
                                dismissProgress();
                            } catch (Exception e) {
                                // Parse failures and exceptions thrown by the callback itself both
                                // land here as code -1, so onError can follow an onSuccess that
                                // threw.
                                callback.onError(-1, e.getMessage());
                                e.printStackTrace();
                                dismissProgress();
                                MobclickAgent.reportError(AppContext.getInstance(), e);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // Network or setup failures on the worker thread are handed back to the main
                    // thread as code -1.
                    ThreadUtil.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            if (null != callback) callback.onError(-1, e.getMessage());
                            dismissProgress();
                        }
                    });
                    MobclickAgent.reportError(AppContext.getInstance(), e);
                }
            }
        });
    }

    /**
     * Acts only for an ActivityCallback whose Activity is still reachable; confirming starts
     * WechatLoginKK, cancelling just closes the dialog.
     */
    public void showLoginDialog(ApiCallback callback) {
        if (callback instanceof ActivityCallback) {
            ActivityCallback cb = (ActivityCallback) callback;
            Activity loginActivity = ((ActivityCallback) callback).getActivity();
            if (cb.getActivity() != null) {
                LoginDialog.LoginDialogBuilder builder = new LoginDialog.LoginDialogBuilder(loginActivity);
                builder.setListener(new LoginDialog.DialogListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(Dialog dialog, String content) {
                        loginActivity.startActivity(new Intent(loginActivity, WechatLoginKK.class));
                    }
                });
                builder.create().show();
            }
        }
    }

    /**
     * Collects the path, params and progress flag; build() hands its params list to the request by
     * reference.
     */
    public static class Builder {
        private String url;
        private ArrayList<BasicNameValuePair> params = new ArrayList<>();

        public Builder() {
            showProgress = false;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setShowProgress(boolean showProgress) {
            ApiRequest.showProgress = showProgress;
            return this;
        }

        /**
         * Null values and empty or null keys are skipped instead of being sent.
         */
        public Builder addParam(String key, String value) {
            if (null == value) return this;
            if (TextUtils.isEmpty(key)) return this;
            params.add(new BasicNameValuePair(key, value));
            return this;
        }

        public ApiRequest build() {
            ApiRequest request = new ApiRequest();
            request.withParams(url, params);
            return request;
        }
    }

    /**
     * Stores the list reference itself, so the token and package name added by request() go into
     * this same list.
     */
    public ApiRequest withParams(String url, ArrayList<BasicNameValuePair> params) {
        this.url = url;
        this.params = params;
        return this;
    }

    /**
     * Shows nothing unless the static flag is set and an Activity exists; the dialog is created
     * once per ApiRequest and reused on later calls.
     */
    public void showProgress(Activity activity) {
        if (showProgress && activity != null) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity, ProgressDialog.THEME_HOLO_LIGHT);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            }

            progressDialog.setMessage("加载中...");
            progressDialog.setCancelable(true);
            progressDialog.show();
        }
    }

    /**
     * Does nothing when no dialog exists or it is already hidden.
     */
    public void dismissProgress() {
        if (null != progressDialog && progressDialog.isShowing()) progressDialog.dismiss();
    }
}
