/*
 * Wraps BeldedorPlayableInterstitialAd. Each load builds a new ad object for
 * affInfo.playableSlotId with the BeldedorAdsSdk.sIsIpForeign flag, attaches the listener and
 * loads. Load results go to the most recent callback, and display events go to the inherited
 * listener. show sets affInfo.appId on the ad just before showing it.
 */
package com.beldedor.ads.adapter.interstitial.networks;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.playablead.app.BeldedorPlayableInterstitialAd;
import com.beldedor.playablead.app.PlayableAdListener;

import java.util.UUID;

public class PlayableInterstitialAdapter extends BaseInterstitialAdapter {
    private BeldedorPlayableInterstitialAd interstitialAd;
    private LoadCallback loadCallback;

    @Override
    public boolean isReady() {
        // Both the object and the ad's own isReady must hold, so this is false before the first
        // load.
        return interstitialAd != null && interstitialAd.isReady();
    }

    @Override
    public void show() {
        if (isReady()) {
            // The app id is read from affInfo at show time, not at load time.
            interstitialAd.setCpApId(affInfo.appId);
            interstitialAd.show();
        }
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public String getType() {
        return AdNetwork.PLAYABLEADS.getCode();
    }

    @Override
    public void load(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
        // Each load creates a fresh ad object, and the field then points to it.
        interstitialAd = new BeldedorPlayableInterstitialAd(BeldedorAdsSdk.getContext(), affInfo.playableSlotId, BeldedorAdsSdk.sIsIpForeign);
        interstitialAd.setAdListener(playableListener);
        requestId = UUID.randomUUID().toString();
        interstitialAd.load();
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
                // Failures carry no detail and are reported as code 0.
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
