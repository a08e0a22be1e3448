// Stand-in for the Beldedor playable-ad library (not available here).
package com.beldedor.playablead.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/** One shared ad; getInstance records the slot it is given. Fills for a non-empty slot id; one show per load. */
public class BeldedorPlayableRewardAd {

    private static BeldedorPlayableRewardAd instance;
    private String slotId;
    private boolean isIpForeign;
    private boolean debug;
    private PlayableRewardListener listener;
    private boolean ready;

    public static synchronized BeldedorPlayableRewardAd getInstance(Context context, String slotId, boolean isIpForeign) {
        if (instance == null) {
            instance = new BeldedorPlayableRewardAd();
        }
        instance.slotId = slotId;
        instance.isIpForeign = isIpForeign;
        return instance;
    }

    public void setAdListener(PlayableRewardListener listener) {
        this.listener = listener;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void load() {
        final String slot = slotId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = !TextUtils.isEmpty(slot);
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
                    listener.onAdReward();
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
