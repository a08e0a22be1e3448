/*
 * Wraps a Batmobi interstitial. load initialises BatmobiLib and requests a 320x480 interstitial on
 * the main thread. onAdLoadFinish stores the returned BatInterstitialAd and reports success. The
 * loaded flag skips new requests while an ad is held and is cleared on close or destroy. isReady
 * asks the stored ad itself, and destroy releases the ad through onDestory.
 */
package com.beldedor.ads.adapter.interstitial.networks;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.tool.Helper;
import com.batmobi.AdError;
import com.batmobi.BatAdBuild;
import com.batmobi.BatAdType;
import com.batmobi.BatInterstitialAd;
import com.batmobi.BatmobiLib;
import com.batmobi.IAdListener;

import java.util.UUID;

/**
 * batmobi插播广告
 */

public class BatmobiInterstitialAdapter extends BaseInterstitialAdapter {
    /**
     * Set only from onAdLoadFinish when the result is a BatInterstitialAd.
     */
    private BatInterstitialAd batAd;
    /**
     * Per instance: the strategy builds a new adapter for every load, and each one requests its own
     * ad even while an earlier instance still holds one.
     */
    private boolean loaded = false;
    private LoadCallback loadCallback;

    IAdListener adListener = new IAdListener() {
        @Override
        public void onAdClicked() {
            if (listener != null) {
                listener.onClicked();
            }
            // A click also runs the close path, so the listener hears onClicked and then onClosed,
            // and loaded is cleared for the next load.
            onAdClosed();
        }

        @Override
        public void onAdClosed() {
            loaded = false;
            if (listener != null) {
                listener.onClosed();
            }
        }

        @Override
        public void onAdError(AdError adError) {
            if (loadCallback != null) {
                // The AdError is not passed on, so callers see code 0, and loaded is left
                // unchanged.
                loadCallback.onError(0);
            }
        }

        @Override
        public void onAdLoadFinish(Object result) {
            // A result of any other type is ignored, and no callback fires for that load.
            if (result != null && result instanceof BatInterstitialAd) {
                batAd = (BatInterstitialAd) result;
                loadTime = System.currentTimeMillis();
                loaded = true;
                if (loadCallback != null) {
                    loadCallback.onLoaded();
                }
            }
        }

        @Override
        public void onAdShowed() {
            if (listener != null) {
                listener.onDisplayed();
            }
        }
    };

    @Override
    public boolean isReady() {
        if (batAd != null) {
            return batAd.isAdLoaded();
        } else {
            return false;
        }
    }

    @Override
    public void show() {
        if (isReady()) {
            batAd.show();
        }
    }

    @Override
    public void destroy() {
        if (batAd != null) {
            batAd.onDestory();
            batAd = null;
        }
        loaded = false;
    }

    @Override
    public String getType() {
        return AdNetwork.BATMOBI.getCode();
    }

    @Override
    public void load(final LoadCallback callback) {
        loadCallback = callback;
        // While an ad is held, load only swaps the callback and returns without calling it.
        if (!loaded) {
            requestId = UUID.randomUUID().toString();
            Helper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // init runs on every load with affInfo.playableSlotId, while the ad
                        // request itself uses affInfo.sdkSlotId.
                        BatmobiLib.init(BeldedorAdsSdk.getContext(), affInfo.playableSlotId);
                        BatmobiLib.load(
                                new BatAdBuild.Builder(
                                        BeldedorAdsSdk.getContext(),
                                        affInfo.sdkSlotId,
                                        BatAdType.INTERSTITIAL_320X480.getType(),
                                        adListener).build());

                    } catch (Throwable t) {
                        if (loadCallback != null) {
                            loadCallback.onError(0);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }
}
