/*
 * Drives the splash screen from interstitial ad events. Both a successful load and a failed load
 * call showAds, while a closed ad or a failed show calls startGame. Shown, clicked and expired
 * events are only logged.
 */
package ru.melsaro.ui;

import android.util.Log;

import com.appodeal.ads.InterstitialCallbacks;

public final class SplashAdListener implements InterstitialCallbacks {
    public final SplashActivity splash;

    public SplashAdListener(SplashActivity splash) {
        this.splash = splash;
    }

    @Override
    public void onInterstitialLoaded(boolean isPrecache) {
        Log.e("Initialization", "onInterstitialLoaded");
        splash.showAds();
    }

    @Override
    public void onInterstitialFailedToLoad() {
        Log.e("Initialization", "onInterstitialFailedToLoad");
        splash.showAds();
    }

    @Override
    public void onInterstitialShown() {
        Log.e("Initialization", "onInterstitialShown");
    }

    @Override
    public void onInterstitialShowFailed() {
        Log.e("Initialization", "onInterstitialShowFailed");
        splash.startGame();
    }

    @Override
    public void onInterstitialClicked() {
        Log.e("Initialization", "onInterstitialClicked");
    }

    @Override
    public void onInterstitialClosed() {
        Log.e("Initialization", "onInterstitialClosed");
        splash.startGame();
    }

    @Override
    public void onInterstitialExpired() {
        Log.e("Initialization", "onInterstitialExpired");
    }
}
