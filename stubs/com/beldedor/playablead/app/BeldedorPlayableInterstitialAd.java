// Stand-in for the Beldedor playable-ad library (not available here).
package com.beldedor.playablead.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/** Fills for a non-empty app key; one show per load. */
public class BeldedorPlayableInterstitialAd {

    private final String appKey;
    private final boolean isIpForeign;
    private String cpApId;
    private PlayableAdListener listener;
    private boolean ready;

    public BeldedorPlayableInterstitialAd(Context context, String appKey, boolean isIpForeign) {
        this.appKey = appKey;
        this.isIpForeign = isIpForeign;
    }

    public void setAdListener(PlayableAdListener listener) {
        this.listener = listener;
    }

    public void setCpApId(String cpApId) {
        this.cpApId = cpApId;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = !TextUtils.isEmpty(appKey);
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

    public void destroy() {
        ready = false;
        listener = null;
    }
}
