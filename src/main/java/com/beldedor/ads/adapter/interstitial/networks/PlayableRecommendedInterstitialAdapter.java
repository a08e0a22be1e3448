/*
 * Loads an interstitial from the BeldedorPlayableRecommendedAd module. load stores the callback,
 * makes a requestId and hands loadAd to Helper.runOnMainThread. loadAd initializes the module with
 * the SDK context, affInfo.playableSlotId and sIsIpForeign each time, creates the ad with newIlAd
 * only if none is held, attaches the listener and loads. A throwable during this work is reported
 * as error code 0. destroy drops the ad, so the next load creates a new one.
 */
package com.beldedor.ads.adapter.interstitial.networks;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.tool.Helper;
import com.beldedor.playablead.app.BeldedorPlayableRecommendedAd;
import com.beldedor.playablead.app.BeldedorPlayableRecommendedInterstitialAd;
import com.beldedor.playablead.app.PlayableAdListener;

import java.util.UUID;

public class PlayableRecommendedInterstitialAdapter extends BaseInterstitialAdapter {

    /**
     * Reused across loads until destroy; it is created only inside loadAd.
     */
    private BeldedorPlayableRecommendedInterstitialAd recommendedAd;
    private LoadCallback loadCallback;

    public PlayableRecommendedInterstitialAdapter() {

    }

    @Override
    public boolean isReady() {
        return recommendedAd != null && recommendedAd.isReady();
    }

    @Override
    public void show() {
        if (isReady()) {
            recommendedAd.show();
        }
    }

    @Override
    public void destroy() {
        // The reference is released without calling anything on the ad.
        if (recommendedAd != null) {
            recommendedAd = null;
        }
    }

    @Override
    public String getType() {
        return AdNetwork.PLAYABLEADS_INNER.getCode();
    }

    private void loadAd() {
        // init must run before newIlAd, so it runs on every loadAd, not only the first.
        BeldedorPlayableRecommendedAd.init(BeldedorAdsSdk.getContext(), affInfo.playableSlotId, BeldedorAdsSdk.sIsIpForeign);
        if (recommendedAd == null) {
            recommendedAd = BeldedorPlayableRecommendedAd.newIlAd();
        }
        recommendedAd.setAdListener(playableListener);
        recommendedAd.load();
    }

    @Override
    public void load(LoadCallback loadCallback) {
        // There is no guard against a load already in progress, and a second call replaces the
        // callback that a pending result goes to.
        this.loadCallback = loadCallback;
        requestId = UUID.randomUUID().toString();
        Helper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    loadAd();
                } catch (Throwable throwable) {
                    // The outer instance's field is read here, so the callback that was current
                    // when the work ran gets the error.
                    if (PlayableRecommendedInterstitialAdapter.this.loadCallback != null) {
                        PlayableRecommendedInterstitialAdapter.this.loadCallback.onError(0);
                    }
                }
            }
        });
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    PlayableAdListener playableListener = new PlayableAdListener() {
        @Override
        public void onAdClicked() {
            if (listener != null) {
                listener.onClicked();
            }
        }

        @Override
        public void onAdClosed() {
            if (listener != null) {
                listener.onClosed();
            }
        }

        @Override
        public void onAdDisplayed() {
            if (listener != null) {
                listener.onDisplayed();
            }
        }

        @Override
        public void onAdLoadFailed() {
            if (loadCallback != null) {
                loadCallback.onError(0);
            }
        }

        @Override
        public void onAdLoaded() {
            loadTime = System.currentTimeMillis();
            if (loadCallback != null) {
                loadCallback.onLoaded();
            }
        }
    };
}
