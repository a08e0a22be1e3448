// Stand-in for the YouAppi SDK (not available here).
package com.youappi.ai.sdk.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.youappi.ai.sdk.YAErrorCode;

/** Fills for a non-empty ad unit id; one show per load. The video kinds extend this one. */
public class YAInterstitialAd {

    public interface InterstitialAdListener {
        void onAdStarted(String adUnitId);

        void onAdEnded(String adUnitId);

        void onCardClose(String adUnitId);

        void onCardClick(String adUnitId);

        void onCardShow(String adUnitId);

        void onLoadSuccess(String adUnitId);

        void onLoadFailure(String adUnitId, YAErrorCode errorCode, Exception e);

        void onShowFailure(String adUnitId, YAErrorCode errorCode, Exception e);
    }

    final String adUnitId;
    InterstitialAdListener listener;
    private boolean available;

    public YAInterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                available = !TextUtils.isEmpty(adUnitId);
                if (listener == null) {
                    return;
                }
                if (available) {
                    listener.onLoadSuccess(adUnitId);
                } else {
                    listener.onLoadFailure(adUnitId, YAErrorCode.INVALID_AD_UNIT, null);
                }
            }
        });
    }

    public boolean isAvailable() {
        return available;
    }

    public void show() {
        if (!available) {
            return;
        }
        available = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdStarted(adUnitId);
                    play();
                    listener.onCardShow(adUnitId);
                    listener.onCardClose(adUnitId);
                    listener.onAdEnded(adUnitId);
                }
            }
        });
    }

    /** The part of a show before the end card; a plain interstitial has none. */
    void play() {
    }
}
