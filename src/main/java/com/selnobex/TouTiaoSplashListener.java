/*
 * Loads a splash ad through com.bytedance.sdk.openadsdk and relays its load and interaction
 * callbacks to the SplashAd passed to loadSplashAd, logging analytics events along the way. Both
 * loadSplashAd and loadRewardVideo go through initSdk, which initialises the SDK once per process
 * by way of a static flag. loadSplashAd must run before any callback arrives, because every
 * callback except onAdShow uses splashCallback.
 */
package com.selnobex;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import app.resources.StringRes;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.frame.AppContext;
import com.frame.ConfigManager;
import com.umeng.analytics.MobclickAgent;

public class TouTiaoSplashListener implements TTAdNative.SplashAdListener, TTSplashAd.AdInteractionListener {

    public void loadSplashAd(SplashAd callback, Activity activity, ViewGroup containerView, View skipView) {
        this.splashCallback = callback;
        try {
            // Any failure here, including an activity that is not a SplashActivity, lands in the
            // catch and reports error code 2, as a failed load would.
            initSdk(activity, ((SplashActivity) activity).getTtAppId());
            TTAdManager ttAdManager = TTAdSdk.getAdManager();
            TTAdNative mTTAdNative = ttAdManager.createAdNative(activity);
            // The code ID comes from ConfigManager's tt_code_id lookup, with the activity's ID as
            // the default. The 3000 further down is the load timeout handed to the SDK.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(ConfigManager.getInstance().getParam("tt_code_id", ((SplashActivity) activity).getTtCodeId()))
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .build();

            mTTAdNative.loadSplashAd(adSlot, this, 3000);
        } catch (Exception e) {
            e.printStackTrace();
            splashCallback.onAdError(2);
        }
    }

    private static boolean sdkInitialized = false ;

    @Override
    public void onTimeout() {
        splashCallback.onAdError(2);
        MobclickAgent.onEvent(AppContext.getInstance(), "ttAdTimeOut");
    }

    @Override
    public void onError(int errorCode, String message) {
        splashCallback.onAdError(2);
        MobclickAgent.onEvent(AppContext.getInstance(), "ttAdError");
    }

    @Override
    public void onSplashAdLoad(TTSplashAd ttSplashAd) {
        // A null ad returns without calling splashCallback at all.
        if(ttSplashAd == null) {
            return;
        }
        // 设置SplashAd的交互监听器
        ttSplashAd.setSplashInteractionListener(this);
        View view = ttSplashAd.getSplashView();
        splashCallback.showAd(view);
        MobclickAgent.onEvent(AppContext.getInstance(), "ttAdShow");
    }

    @Override
    public void onAdClicked(View view, int type) {
        MobclickAgent.onEvent(AppContext.getInstance(), "ttAdClick");
        // Unlike onAdSkip and onAdTimeOver, a click does not finish the splash here.
        splashCallback.markJumped();
    }

    @Override
    public void onAdShow(View view, int type) {
        Log.d("ttad", "onAdShow: ");
    }

    @Override
    public void onAdTimeOver(){
        splashCallback.finishSplash();
        MobclickAgent.onEvent(AppContext.getInstance(), "ttAdDismiss");
    }

    private SplashAd splashCallback;

    @Override
    public void onAdSkip() {
        splashCallback.finishSplash();
    }

    /**
     * 加载激励视频广告
     */
    public void loadRewardVideo(String appId, AdSlot adSlot, TTAdNative.RewardVideoAdListener rewardVideoAdListener)
    {
        // Uses whatever activity AppContext holds as current. If initSdk has already run, appId
        // here has no effect.
        initSdk(AppContext.getInstance().getCurrentActivity(), appId);
        TTAdManager mTTAdManager = TTAdSdk.getAdManager();
        TTAdNative mTTAdNative = mTTAdManager.createAdNative(AppContext.getInstance().getCurrentActivity());

        mTTAdNative.loadRewardVideoAd(adSlot, rewardVideoAdListener);
    }

    /**
     * 初始化SDK，只执行一次
     */
    public void initSdk(Activity activity, String appId) {

        // The flag is static, so one init serves every instance, and later appId arguments are
        // ignored. appId only serves as the default for ConfigManager's tt_app_id lookup.
        if (!sdkInitialized) {

            TTAdSdk.init(AppContext.getInstance(), new TTAdConfig.Builder()
                    .appId(ConfigManager.getInstance().getParam("tt_app_id", appId))
                    .useTextureView(false) //是否使用TextureView控件播放视频
                    .appName(AppContext.getInstance().getString(StringRes.app_name))
                    .titleBarTheme(-1)
                    .allowShowNotify(true) //是否允许sdk展示通知栏提示
                    .allowShowPageWhenScreenLock(false) //是否在锁屏场景支持展示广告落地页
                    .debug(false)
                    .directDownloadNetworkType(4) //允许直接下载的网络状态集合
                    .supportMultiProcess(false)//是否支持多进程
                    .build());

            // Set only after init returns. If TTAdSdk.init throws, the flag stays false and the
            // next call tries again.
            sdkInitialized = true;

        }

    }

}
