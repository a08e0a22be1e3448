// Stand-in for the Beldedor playable-ad library (not available here).
package com.beldedor.playablead.app;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/** Fills when BeldedorPlayableRecommendedAd was initialised with a non-empty app key; one show per load. */
public class BeldedorPlayableRecommendedInterstitialAd {

    private PlayableAdListener listener;
    private boolean ready;

    BeldedorPlayableRecommendedInterstitialAd() {
    }

    public void setAdListener(PlayableAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        final String key = BeldedorPlayableRecommendedAd.appKey;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = !TextUtils.isEmpty(key);
                if (listener == null) {
                    return;
                }
                if (ready) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdLoadFailed();
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdDisplayed();
                    listener.onAdClosed();
                }
            }
        });
    }
}
