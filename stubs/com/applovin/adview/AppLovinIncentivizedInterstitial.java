// Stand-in for the AppLovin SDK (not available here).
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;

/**
 * preload answers on the main thread: received once AppLovinSdk was initialised (preload takes no
 * id), failed before that. show reports displayed then hidden, and uses the ad up.
 */
public class AppLovinIncentivizedInterstitial {
    /** Error code reported for a preload before the SDK was initialised. */
    private static final int ERROR_SDK_NOT_INITIALIZED = 1;

    private AppLovinAd ad;

    private AppLovinIncentivizedInterstitial() {
    }

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void preload(final AppLovinAdLoadListener loadListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (AppLovinSdk.isInitialized()) {
                    ad = new AppLovinAd() {
                    };
                    if (loadListener != null) {
                        loadListener.adReceived(ad);
                    }
                } else if (loadListener != null) {
                    loadListener.failedToReceiveAd(ERROR_SDK_NOT_INITIALIZED);
                }
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    /**
     * The reward and video playback listeners (always null at the callers) are not used here.
     */
    public void show(Context context, String placement, Object rewardListener, Object playbackListener,
                     final AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        final AppLovinAd shown = ad;
        if (shown == null) {
            return;
        }
        ad = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Hidden follows displayed at once. AppLovin reports hidden only when the user
                // leaves the ad.
                if (displayListener != null) {
                    displayListener.adDisplayed(shown);
                    displayListener.adHidden(shown);
                }
            }
        });
    }
}
