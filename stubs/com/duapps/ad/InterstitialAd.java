// Stand-in for the DU Ad Platform SDK (not available here).
package com.duapps.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * load answers on the main thread: received for a placement id other than 0, failed for 0. show
 * reports present then dismissed, and uses the ad up.
 */
public class InterstitialAd {
    public enum Type {
        SCREEN
    }

    private final int placementId;
    private AbsInterstitialListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, int placementId, Type type) {
        this.placementId = placementId;
    }

    public void setInterstitialListener(AbsInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = placementId != 0;
                if (listener == null) {
                    return;
                }
                if (loaded) {
                    listener.onAdReceive();
                } else {
                    listener.onAdFail(AdError.NO_PLACEMENT_ID);
                }
            }
        });
    }

    /**
     * Nothing is drawn: present and dismissed are posted back to back.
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
                    listener.onAdPresent();
                    listener.onAdDismissed();
                }
            }
        });
    }

    public void destory() {
        loaded = false;
        listener = null;
    }
}
