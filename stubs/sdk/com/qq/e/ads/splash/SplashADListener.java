package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT ad SDK's SplashADListener: the callbacks of a splash ad request.
 */
public interface SplashADListener {

    void onADDismissed();

    void onADLoaded(long expireTimestamp);

    void onADTick(long millisUntilFinished);

    void onADPresent();

    void onADClicked();

    void onADExposure();

    void onNoAD(AdError adError);
}
