/*
 * Wraps an AdMob InterstitialAd. load creates the ad once with the configured slot id, resets
 * state and starts loading on the main thread. The shared AdListener turns AdMob events into
 * loadCallback results and into listener display, click and close calls. The loaded flag mirrors
 * the ad's state for callers off the UI thread, because isReady asks the ad directly only on the
 * UI thread. destroy detaches the listener and drops the ad, so the next load builds a new one.
 */
package com.beldedor.ads.adapter.interstitial.networks;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.tool.Helper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.UUID;

/**
 * admob插播广告
 */

public class AdMobInterstitialAdapter extends BaseInterstitialAdapter {
    private InterstitialAd interstitialAd;
    private boolean loaded = false;
    /**
     * Replaced on every load, so events from an earlier request are reported to the newest
     * callback.
     */
    private LoadCallback loadCallback;

    AdListener adListener = new AdListener() {
        /**
         * 广告被关闭
         */
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            // Clearing loaded on close, open and failure keeps isReady false for callers off the
            // UI thread until the next onAdLoaded.
            loaded = false;
            if (listener != null) {
                listener.onClosed();
            }
        }

        /**
         * 广告加载失败
         * @param errorCode
         */
        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            loaded = false;
            if (loadCallback != null) {
                loadCallback.onError(errorCode);
            }
        }

        /**
         * 广告被点击,当用户去往其他app,例如google play
         */
        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            if (listener != null) {
                listener.onClicked();
            }
        }

        /**
         * 广告加载完成
         */
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            // loadTime is stamped only when a load succeeds.
            loadTime = System.currentTimeMillis();
            loaded = true;
            if (loadCallback != null) {
                loadCallback.onLoaded();
            }
            if (interstitialAd != null) {
                launchAdCheck(interstitialAd);
            }
        }

        /**
         * 广告打开
         */
        @Override
        public void onAdOpened() {
            super.onAdOpened();
            loaded = false;
            if (listener != null) {
                listener.onDisplayed();
            }
        }
    };

    @Override
    public boolean isReady() {
        // The SDK's isLoaded is checked only on the UI thread; other threads get the cached loaded
        // flag, and both paths give false once destroy has run.
        if (Helper.isUIThread()) {
            if (interstitialAd == null) {
                return false;
            }
            return interstitialAd.isLoaded();
        } else {
            if (interstitialAd == null) {
                return false;
            }
            return loaded;
        }
    }

    @Override
    public void show() {
        if (isReady()) {
            interstitialAd.show();
        }
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }
    }

    @Override
    public String getType() {
        return AdNetwork.ADMOB.getCode();
    }

    @Override
    public void load(final LoadCallback callback) {
        final AdRequest request = new AdRequest.Builder().build();
        loadCallback = callback;

        // The ad object and its slot id are fixed at the first load and reused afterwards, so a
        // changed affInfo.slotId takes effect only after destroy.
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(BeldedorAdsSdk.getContext());
            interstitialAd.setAdUnitId(affInfo.slotId);
        }

        // Reset before the async load so isReady reports false while the request is in flight;
        // each load gets a new requestId.
        loaded = false;
        requestId = UUID.randomUUID().toString();

        Helper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    interstitialAd.setAdListener(adListener);
                    interstitialAd.loadAd(request);
                } catch (Throwable t) {
                    // A synchronous throw reports error code 0 to this call's callback.
                    if (callback != null) {
                        callback.onError(0);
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
}
