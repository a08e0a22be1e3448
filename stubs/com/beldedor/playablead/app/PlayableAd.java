// Stand-in for the Beldedor playable-ad library (not available here).
package com.beldedor.playablead.app;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * What the stand-in's ads share: a load fills when the ad's key is non-empty; one show per load,
 * reporting displayed, the reward (rewarded ads), then closed.
 */
abstract class PlayableAd {
    PlayableAdListener listener;
    boolean ready;

    /** The app key or slot id the ad fills for, read when a load starts. */
    abstract String fillKey();

    public void load() {
        final String key = fillKey();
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
                    if (listener instanceof PlayableRewardListener) {
                        ((PlayableRewardListener) listener).onAdReward();
                    }
                    listener.onAdClosed();
                }
            }
        });
    }

    public void destroy() {
        ready = false;
        listener = null;
    }
}
