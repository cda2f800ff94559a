/*
 * Relays Appodeal interstitial events to ShopActivity and logs each one under the tag
 * Initialization. A finished load, successful or not, refreshes the activity's UI. A closed ad or
 * a failed show starts a FreeGifts task, so that step runs whether or not the ad was displayed.
 */
package ru.melsaro.ui;

import android.util.Log;

import com.appodeal.ads.InterstitialCallbacks;

public final class ShopInterstitialCallbacks implements InterstitialCallbacks {

    public final ShopActivity activity;


    public ShopInterstitialCallbacks(ShopActivity shopActivity) {
        this.activity = shopActivity;
    }

    @Override
    public final void onInterstitialLoaded(boolean isPrecache) {
        Log.e("Initialization", "onInterstitialLoaded");
        // Both load outcomes call updateUI, so the screen is refreshed even when no ad is
        // available.
        activity.updateUI();
    }

    @Override
    public final void onInterstitialFailedToLoad() {

        Log.e("Initialization", "onInterstitialFailedToLoad");
        activity.updateUI();

    }

    @Override
    public final void onInterstitialShown() {
        Log.e("Initialization", "onInterstitialShown");
    }

    @Override
    public final void onInterstitialShowFailed() {
        Log.e("Initialization", "onInterstitialShowFailed");
        // AsyncTask.execute runs tasks on the shared serial executor, unlike the thread pool used
        // for bonus requests.
        activity.new FreeGifts().execute();
    }

    @Override
    public final void onInterstitialClicked() {
        Log.e("Initialization", "onInterstitialClicked");
    }

    @Override
    public final void onInterstitialClosed() {
        Log.e("Initialization", "onInterstitialClosed");
        activity.new FreeGifts().execute();
    }

    @Override
    public final void onInterstitialExpired() {
        Log.e("Initialization", "onInterstitialExpired");
    }
}
