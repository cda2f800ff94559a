// Stand-in for the Appodeal ad SDK (not served by any registry). It has no ad inventory: after
// initialization the interstitial fails to load, and a show fails, each through the callbacks on
// the main thread. Only a test's own call to setTestAdLoaded makes an ad ready; showing it reports
// it shown and then closed.
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.appodeal.ads.initializing.ApdInitializationCallback;

import java.util.ArrayList;

public final class Appodeal {
    public static final int INTERSTITIAL = 3;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static InterstitialCallbacks interstitialCallbacks;
    private static boolean loaded;

    private Appodeal() {
    }

    public static void initialize(Context context, String appKey, int adTypes, ApdInitializationCallback callback) {
        handler.post(() -> {
            if (callback != null) callback.onInitializationFinished(new ArrayList<>());
            if (interstitialCallbacks == null) return;
            if (loaded) interstitialCallbacks.onInterstitialLoaded(false);
            else interstitialCallbacks.onInterstitialFailedToLoad();
        });
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        interstitialCallbacks = callbacks;
    }

    public static boolean isLoaded(int adTypes) {
        return loaded;
    }

    public static boolean show(Activity activity, int adTypes) {
        final boolean shown = loaded;
        loaded = false;
        handler.post(() -> {
            if (interstitialCallbacks == null) return;
            if (shown) {
                interstitialCallbacks.onInterstitialShown();
                interstitialCallbacks.onInterstitialClosed();
            } else {
                interstitialCallbacks.onInterstitialShowFailed();
            }
        });
        return shown;
    }

    /** For tests only: makes one interstitial ready to show. */
    public static void setTestAdLoaded(boolean isLoaded) {
        loaded = isLoaded;
    }
}
