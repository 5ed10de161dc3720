/*
 * Keeps the user's profile in a singleton. loadWechatData decrypts the cached "wechatData" string
 * from the config preferences, parses it into a WechatModel and mirrors login and VIP status into
 * preference flags. saveWechatData caches a refresh response and reloads it, so the flags follow
 * each refresh. loginState is an in-memory code set by the setState methods and markLoggedIn; only
 * the value 2 is read back.
 */
package app.helper;

import app.json.JsonParser;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obdazo.model.WechatModel;
import com.frame.AppContext;
import com.frame.DesCipher;
import com.umeng.analytics.MobclickAgent;

public class WechatManager {
    private static WechatManager instance;
    private int loginState;
    private JsonParser requester = new JsonParser();
    private WechatModel wechatModel;

    private WechatManager() {
        loadWechatData();
    }

    public static WechatManager getInstance() {
        if (instance == null) {
            instance = new WechatManager();
        }
        return instance;
    }

    private void loadWechatData() {
        SharedPreferences config = AppContext.getConfigPrefs();
        String cached = config.getString("wechatData", null);
        // An absent or empty cache, including the empty string written by clearLogin, removes both
        // flags.
        if (!TextUtils.isEmpty(cached)) {
            try {
                String decrypted = DesCipher.decrypt(cached);
                this.wechatModel = this.requester.fromJson(decrypted, WechatModel.class);
                if (!isVip()) {
                    config.edit().putInt("isLogin", 1).remove("isVip").apply();
                    return;
                }
                // The VIP end time is parsed with the pattern yyyy-MM-dd HH:mm and stored as a
                // millisecond string. Setting need_refresh_use to false stops the next non-forced
                // refresh.
                long vipTime = DateFormatter.toMillis("yyyy-MM-dd HH:mm", this.wechatModel.getVipEndTime());
                config.edit().putLong("vipConfigId", this.wechatModel.vipConfigId).putInt("isVip", 1).putInt("isLogin", 1).putString("splash_vip_time", String.valueOf(vipTime)).putBoolean("need_refresh_use", false).apply();
            } catch (Exception e) {
                e.printStackTrace();
                MobclickAgent.reportError(AppContext.getInstance(), e);
            }
            return;
        }
        config.edit().remove("isLogin").remove("isVip").apply();
    }

    public void setStateExpired() {
        this.loginState = 4;
    }

    public void setStateRestricted() {
        this.loginState = 3;
    }

    public WechatModel getWechatModel() {
        return this.wechatModel;
    }

    public boolean isStateActive() {
        return this.loginState == 2;
    }

    public boolean isVip() {
        return this.wechatModel != null && this.wechatModel.isVip == 1;
    }

    public void clearLogin() {
        AppContext.getConfigPrefs().edit().putString("token", "").putString("localId", "").putString("wechatData", "").putLong("defaultPlanetId", 0L).putString("defaultPlanetName", "").apply();
        this.wechatModel = null;
    }

    public void onRefreshFailed() {
    }

    public void setStateIdle() {
        this.loginState = 1;
    }

    public void markLoggedIn() {
        AppContext.getConfigPrefs().edit().putBoolean("need_refresh_use", true).apply();
        this.loginState = 2;
        refreshUserInfo(true);
    }

    public void refreshUserInfo(boolean force) {
        SharedPreferences config = AppContext.getConfigPrefs();
        // contains is still true after clearLogin, which stores an empty string instead of
        // removing the key.
        if (!config.contains("wechatData")) {
            return;
        }
        // Without force, a request goes out only while need_refresh_use is true; markLoggedIn sets
        // it and a VIP load clears it.
        if (force || config.getBoolean("need_refresh_use", false)) {
            ApiRequest.Builder builder = new ApiRequest.Builder();
            builder.setUrl("/getCurrentUserInfo");
            builder.build().request(String.class, new ApiRequest.ApiCallback<String>() {
                @Override
                public void onError(int code, String message) {
                    WechatManager.getInstance().onRefreshFailed();
                }

                @Override
                public void onSuccess(String response) {
                    WechatManager.getInstance().saveWechatData(response);
                }
            });
        }
    }

    public void saveWechatData(String response) {
        try {
            // The response is cached as received and decrypted on load, so it must be in the form
            // DesCipher.decrypt reads.
            AppContext.getConfigPrefs().edit().putString("wechatData", response).putLong("request_success_time", System.currentTimeMillis()).apply();
            loadWechatData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
