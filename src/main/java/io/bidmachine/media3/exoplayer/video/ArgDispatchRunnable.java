/*
 * Stores an action id and two untyped arguments and, when run, makes one of twenty two-argument
 * static calls chosen by that id. Each branch casts both arguments to its target's parameter
 * types, so one Runnable class can stand in for many different deferred calls. Callers must pair
 * each id with arguments of matching runtime types; a mismatch is only detected when run executes,
 * as a ClassCastException.
 */
package io.bidmachine.media3.exoplayer.video;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

import io.bidmachine.media3.exoplayer.video.spherical.SphericalGLSurfaceView;
import io.bidmachine.rendering.model.AdPhaseParams;

import org.bidon.admob.impl.AdmobInterstitialImpl;
import org.bidon.admob.impl.AdmobInterstitialImpl$load$requestListener$1;
import org.bidon.admob.impl.AdmobRewardedImpl;
import org.bidon.admob.impl.AdmobRewardedImpl$load$requestListener$1;
import org.bidon.bidmachine.BMBannerAuctionParams;
import org.bidon.bidmachine.impl.BMBannerAdImpl;
import org.bidon.bigoads.impl.BigoAdsBannerImpl;
import org.bidon.gam.impl.GamInterstitialImpl;
import org.bidon.gam.impl.GamInterstitialImpl$load$requestListener$1;
import org.bidon.gam.impl.GamRewardedImpl;
import org.bidon.gam.impl.GamRewardedImpl$load$requestListener$1;
import org.bidon.meta.impl.MetaBannerAuctionParams;
import org.bidon.meta.impl.MetaBannerImpl;
import org.bidon.mintegral.MintegralBannerAuctionParam;
import org.bidon.mintegral.impl.MintegralBannerImpl;
import org.bidon.sdk.ads.banner.BannerManager;
import org.bidon.sdk.ads.banner.BannerManager$showAd$1$1;
import org.bidon.sdk.ads.banner.BannerManager$showAd$1$2;
import org.bidon.sdk.ads.banner.BannerView;
import org.bidon.sdk.ads.banner.render.AdRendererImpl;
import org.bidon.sdk.ads.interstitial.InterstitialImpl;
import org.bidon.sdk.ads.rewarded.RewardedImpl;
import org.bidon.sdk.config.BidonError;
import org.bidon.unityads.impl.UnityAdsBanner;
import org.bidon.unityads.impl.UnityAdsBannerAuctionParams;
import org.bidon.vungle.VungleBannerAuctionParams;
import org.bidon.vungle.impl.VungleBannerImpl;

import sg.bigo.ads.api.BannerAdLoader;
import sg.bigo.ads.api.BannerAdRequest;

/**
 * Immutable: all three fields are final and set once, so each run repeats the same call with the
 * same arguments.
 */
public final class ArgDispatchRunnable implements Runnable {

    /**
     * Selects the call in run: ids 0 to 19 each name one target, and every other value, negatives
     * included, falls to the last branch.
     */
    public final int actionId;

    /**
     * Its required type depends on actionId: for 0 and 1 it must be a
     * VideoRendererEventListener.EventDispatcher, for 6 an InterstitialAd, for 9 a
     * BannerAdLoader.Builder.
     */
    public final Object firstArg;

    /**
     * Argument order is not uniform across targets: for 8 the implementation object comes first,
     * while for 12, 13, 19 and the default branch the implementation is this second argument.
     */
    public final Object secondArg;

    /**
     * Does no validation; a wrong id or argument type is only detected when run casts.
     */
    public ArgDispatchRunnable(int actionId, Object firstArg, Object secondArg) {
        this.actionId = actionId;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final void run() {
        int actionId = this.actionId;
        Object second = this.secondArg;
        Object first = this.firstArg;
        // Each branch returns right after its call, so exactly one target runs per invocation.
        switch (actionId) {
            case 0:
                // Example: new ArgDispatchRunnable(0, dispatcher, "name") calls
                // EventDispatcher.d(dispatcher, "name") when run.
                VideoRendererEventListener.EventDispatcher.d((VideoRendererEventListener.EventDispatcher) first, (String) second);
                return;
            case 1:
                VideoRendererEventListener.EventDispatcher.b((VideoRendererEventListener.EventDispatcher) first, (Exception) second);
                return;
            case 2:
                SphericalGLSurfaceView.b((SphericalGLSurfaceView) first, (SurfaceTexture) second);
                return;
            case 3:
                io.bidmachine.rendering.internal.adform.html.a_2.f((io.bidmachine.rendering.internal.adform.html.a_2) first, (String) second);
                return;
            case 4:
                io.bidmachine.rendering.internal.adform.video.e_2.a((io.bidmachine.rendering.internal.adform.video.e_2) first, (Uri) second);
                return;
            case 5:
                io.bidmachine.rendering.internal.controller.b.a((io.bidmachine.rendering.internal.controller.b) first, (AdPhaseParams) second);
                return;
            case 6:
                AdmobInterstitialImpl$load$requestListener$1.a((InterstitialAd) first, (AdmobInterstitialImpl) second);
                return;
            case 7:
                AdmobRewardedImpl$load$requestListener$1.b((RewardedAd) first, (AdmobRewardedImpl) second);
                return;
            case 8:
                BMBannerAdImpl.a((BMBannerAdImpl) first, (BMBannerAuctionParams) second);
                return;
            case 9:
                // Here both arguments are Bigo SDK builders rather than an implementation object
                // and its parameters.
                BigoAdsBannerImpl.a((BannerAdLoader.Builder) first, (BannerAdRequest.Builder) second);
                return;
            case 10:
                GamInterstitialImpl$load$requestListener$1.b((AdManagerInterstitialAd) first, (GamInterstitialImpl) second);
                return;
            case 11:
                GamRewardedImpl$load$requestListener$1.a((RewardedAd) first, (GamRewardedImpl) second);
                return;
            case 12:
                MetaBannerImpl.a((MetaBannerAuctionParams) first, (MetaBannerImpl) second);
                return;
            case 13:
                MintegralBannerImpl.a((MintegralBannerAuctionParam) first, (MintegralBannerImpl) second);
                return;
            case 14:
                BannerManager$showAd$1$1.a((BannerManager) first, (BidonError) second);
                return;
            case 15:
                BannerManager$showAd$1$2.a((BannerView) first, (BannerManager) second);
                return;
            case 16:
                AdRendererImpl.a((FrameLayout) first, (View) second);
                return;
            case 17:
                InterstitialImpl.a((InterstitialImpl) first, (Activity) second);
                return;
            case 18:
                RewardedImpl.a((RewardedImpl) first, (Activity) second);
                return;
            case 19:
                UnityAdsBanner.a((UnityAdsBannerAuctionParams) first, (UnityAdsBanner) second);
                return;
            // Catch-all for ids 20 and above and for negatives: the arguments are cast to the
            // Vungle types, so an out-of-range id fails with a ClassCastException unless the
            // arguments really are of those types.
            default:
                VungleBannerImpl.a((VungleBannerAuctionParams) first, (VungleBannerImpl) second);
                return;
        }
    }
}
