package com.frame;

import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import app.helper.ApiRequest;

import org.json.JSONObject;

/**
 * The params the server configures (splash, ad entries, ad ids). They are kept in the params prefs
 * under "params", so a start before the download uses the last ones.
 */
public class ConfigManager {

    private static ConfigManager instance;

    private JSONObject params;

    private Handler handler;

    public static ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Downloads the params. Once they have arrived and been kept, the handler gets message 0.
     */
    public void requestParams() {
        ApiRequest.Builder builder = new ApiRequest.Builder();
        builder.setUrl("/getParams");
        builder.build().request(String.class, new ApiRequest.ApiCallback<String>() {
            @Override
            public void onSuccess(String json) {
                try {
                    params = new JSONObject(json);
                    AppContext.getParamsPrefs().edit().putString("params", json).apply();
                    // The splash source is read from the config prefs, so the server's choice goes there.
                    SharedPreferences.Editor config = AppContext.getConfigPrefs().edit();
                    for (String key : new String[] {"splash_type", "splash_delay_day"}) {
                        if (params.has(key)) {
                            config.putInt(key, params.optInt(key));
                        }
                    }
                    for (String key : new String[] {"splash_height", "splash_pos_id", "splash_app_id"}) {
                        if (params.has(key)) {
                            config.putString(key, params.optString(key));
                        }
                    }
                    config.apply();
                    if (handler != null) {
                        handler.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    /**
     * Null until params have been downloaded once.
     */
    public JSONObject getParams() {
        if (params == null) {
            String json = AppContext.getParamsPrefs().getString("params", null);
            if (!TextUtils.isEmpty(json)) {
                try {
                    params = new JSONObject(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return params;
    }

    public JSONObject getJsonObject(String key) {
        JSONObject json = getParams();
        return json == null ? null : json.optJSONObject(key);
    }

    public String getParam(String key, String defaultValue) {
        JSONObject json = getParams();
        return json == null ? defaultValue : json.optString(key, defaultValue);
    }

    public String getAppVersion() {
        return ApiClient.getInstance().getVersionName();
    }
}
