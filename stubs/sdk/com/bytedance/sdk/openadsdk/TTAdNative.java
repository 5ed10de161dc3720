/*
 * Each load logs the code id and posts onError to the main looper, so the listener hears back only
 * once that looper runs, and no ad ever loads.
 */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the Pangle ad SDK's TTAdNative: no ad is ever available, so every load answers
 * onError on the main thread.
 */
public class TTAdNative {

    private static final int NO_AD = 20001;

    public void loadSplashAd(AdSlot adSlot, final SplashAdListener listener, int timeout) {
        Log.d("TTAdNative", "no splash ad for " + adSlot.codeId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NO_AD, "no ad");
            }
        });
    }

    public void loadRewardVideoAd(AdSlot adSlot, final RewardVideoAdListener listener) {
        Log.d("TTAdNative", "no reward video ad for " + adSlot.codeId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NO_AD, "no ad");
            }
        });
    }

    public interface SplashAdListener {

        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener {

        void onError(int code, String message);
    }
}
