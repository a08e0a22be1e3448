// Stand-in for the Batmobi SDK (not available here).
package com.batmobi;

import android.os.Handler;
import android.os.Looper;

/** A loaded interstitial: show reports showed then closed, and uses the ad up. */
public class BatInterstitialAd {
    private IAdListener listener;
    private boolean loaded = true;

    BatInterstitialAd(IAdListener listener) {
        this.listener = listener;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Shows nothing; both reports come at once.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShowed();
                    listener.onAdClosed();
                }
            }
        });
    }

    public void onDestory() {
        loaded = false;
        listener = null;
    }
}
