/*
 * Loads a SplashAD into a container and forwards the SDK's callbacks to the SplashAd passed to
 * loadSplashAd. It logs an analytics event for show, click, dismiss and error. loadSplashAd must
 * run first, because every callback except onADLoaded and onADExposure uses splashCallback.
 */
package com.selnobex;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.frame.AppContext;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;

public class QqSplashListener implements SplashADListener {

    public void loadSplashAd(SplashAd callback, Activity activity, ViewGroup containerView, View skipView) {
        this.splashCallback = callback;
        SharedPreferences prefs = AppContext.getConfigPrefs();
        // The activity must be a SplashActivity, or this cast throws.
        SplashActivity splashActivity = (SplashActivity) activity;
        String posId = prefs.getString("splash_pos_id", splashActivity.getQqPosId());
        String appId = AppContext.getConfigPrefs().getString("splash_app_id", splashActivity.getQqAppId());
        // A stored empty string would override the getString default, so blank prefs also fall
        // back to the activity's IDs.
        if (TextUtils.isEmpty(posId)) {
            posId = splashActivity.getQqPosId();
        }
        if (TextUtils.isEmpty(appId)) {
            appId = splashActivity.getQqAppId();
        }
        SplashAD splashAd = new SplashAD(activity, skipView, appId, posId, this, 3000);

        LoadAdParams params = new LoadAdParams();
        params.setLoginAppId(appId);
        params.setLoginOpenid(posId);
        splashAd.setLoadAdParams(params);
        splashAd.fetchAndShowIn(containerView);
    }

    private SplashAd splashCallback;

    @Override
    public void onADDismissed() {
        MobclickAgent.onEvent(AppContext.getInstance(), "qqAdDismiss");
        splashCallback.onBackPressed();
    }

    @Override
    public void onADLoaded(long expireTimestamp) {
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        splashCallback.updateSkipText(millisUntilFinished);
    }

    @Override
    public void onADPresent() {
        splashCallback.onAdPresent();
        MobclickAgent.onEvent(AppContext.getInstance(), "qqAdShow");
    }

    @Override
    public void onADClicked() {
        // Calls both finishSplash and markJumped, whereas a TouTiao click only calls markJumped.
        splashCallback.finishSplash();
        splashCallback.markJumped();
        MobclickAgent.onEvent(AppContext.getInstance(), "qqAdClick");
    }

    @Override
    public void onADExposure() {

    }

    @Override
    public void onNoAD(AdError adError) {
        MobclickAgent.onEvent(AppContext.getInstance(), "qqAdError");
        // This listener always reports 1, while TouTiaoSplashListener reports 2.
        splashCallback.onAdError(1);
    }
}
