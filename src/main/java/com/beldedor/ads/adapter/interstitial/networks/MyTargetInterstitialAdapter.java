/*
 * Wraps the com.my.target InterstitialAd. Each load destroys any earlier ad and builds a new one
 * from the numeric slot id and the SDK context, so no Activity is needed. A ready flag set in
 * onLoad decides whether show runs. onNoAd, onDisplay and onDismiss clear the flag, so each loaded
 * ad is shown at most once.
 */
package com.beldedor.ads.adapter.interstitial.networks;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.my.target.ads.InterstitialAd;

import java.util.UUID;

public class MyTargetInterstitialAdapter extends BaseInterstitialAdapter {

    private InterstitialAd interstitialAd;
    private LoadCallback loadCallback;
    /**
     * isReady depends on this flag as well as the ad object, since the object exists from the
     * start of load.
     */
    private boolean ready = false;

    public MyTargetInterstitialAdapter() {

    }

    @Override
    public boolean isReady() {
        return interstitialAd != null && ready;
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
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public String getType() {
        return AdNetwork.VK.getCode();
    }

    @Override
    public void load(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
        // For example, slotId "1234" gives 1234, and a null slotId makes parseInt throw, which
        // also leaves 0.
        int id = 0;
        try {
            id = Integer.parseInt(affInfo.slotId);
        } catch (Throwable throwable) {
            // an unparsable slot id falls back to 0
        }
        // A new ad replaces the earlier one on each load; the earlier one is destroyed first.
        destroy();
        interstitialAd = new InterstitialAd(id, BeldedorAdsSdk.getContext());
        interstitialAd.setListener(adListener);
        // The flag is reset after the replacement so that a late result from the old ad cannot
        // leave the new one marked ready.
        ready = false;
        requestId = UUID.randomUUID().toString();
        interstitialAd.load();
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    InterstitialAd.InterstitialAdListener adListener = new InterstitialAd.InterstitialAdListener() {
        @Override
        public void onLoad(InterstitialAd interstitialAd) {
            loadTime = System.currentTimeMillis();
            ready = true;
            if (loadCallback != null) {
                loadCallback.onLoaded();
            }
        }

        @Override
        public void onNoAd(String s, InterstitialAd interstitialAd) {
            ready = false;
            if (loadCallback != null) {
                loadCallback.onError(0);
            }
        }

        @Override
        public void onClick(InterstitialAd interstitialAd) {
            if (listener != null) {
                listener.onClicked();
            }
        }

        @Override
        public void onDisplay(InterstitialAd interstitialAd) {
            // Clearing the flag on display stops a second show of the same ad before the next
            // load.
            ready = false;
            if (listener != null) {
                listener.onDisplayed();
            }
        }

        @Override
        public void onDismiss(InterstitialAd interstitialAd) {
            ready = false;
            if (listener != null) {
                listener.onClosed();
            }
        }

        @Override
        public void onVideoCompleted(InterstitialAd interstitialAd) {

        }
    };
}
