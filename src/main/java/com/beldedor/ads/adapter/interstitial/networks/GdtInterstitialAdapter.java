/*
 * Wraps a GDT InterstitialAD, which needs an Activity. The constructor is private and getInstance
 * returns null, after logging, for any other context. A single adListener keeps the loaded flag
 * and loadTime, and routes results to the LoadCallback and events to the InterstitialListener.
 * show opens the ad as a popup window only while the activity is not finishing.
 */
package com.beldedor.ads.adapter.interstitial.networks;

import android.app.Activity;
import android.content.Context;

import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.tool.Helper;
import com.beldedor.ads.tool.Logger;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.comm.util.AdError;

import java.util.UUID;

public class GdtInterstitialAdapter extends BaseInterstitialAdapter {


    private Activity activity;
    private InterstitialAD gdtAd;
    private LoadCallback callback;
    /**
     * Cleared at the start of each load and set only in onADReceive, so isReady stays false while
     * a reload is pending.
     */
    private boolean loaded = false;

    AbstractInterstitialADListener adListener = new AbstractInterstitialADListener() {
        @Override
        public void onADReceive() {
            loaded = true;
            loadTime = System.currentTimeMillis();
            if (callback != null) {
                callback.onLoaded();
            }
        }

        @Override
        public void onNoAD(AdError adError) {
            // The AdError is not inspected; every no-ad result is reported as code 0.
            if (callback != null) {
                callback.onError(0);
            }
        }

        @Override
        public void onADClicked() {
            if (listener != null) {
                listener.onClicked();
            }
        }

        @Override
        public void onADOpened() {
            if (listener != null) {
                listener.onDisplayed();
            }
        }

        @Override
        public void onADClosed() {
            if (listener != null) {
                listener.onClosed();
            }
        }
    };


    private GdtInterstitialAdapter(Context context) {
        // Reached only from getInstance, which has already checked that context is an Activity.
        activity = (Activity) context;
    }

    public static GdtInterstitialAdapter getInstance(Context context) {
        GdtInterstitialAdapter ad = null;
        if (!(context instanceof Activity)) {
            Logger.error("GdtInterstitialAdapter getInstance: context is not activity", null);
        } else {
            ad = new GdtInterstitialAdapter(context);
        }
        return ad;
    }


    @Override
    public boolean isReady() {
        // A finishing activity makes the ad unready, so show does not try to open a popup on it.
        return gdtAd != null && loaded && activity != null && !activity.isFinishing();
    }

    @Override
    public void show() {
        if (isReady()) {
            gdtAd.showAsPopupWindow();
        }
    }


    @Override
    public void destroy() {
        if (gdtAd != null) {
            gdtAd.destroy();
            // Clearing gdtAd makes the next load build a new InterstitialAD, which picks up the
            // AffInfo current at that time.
            gdtAd = null;
        }
    }

    @Override
    public String getType() {
        return AdNetwork.GDT.getCode();
    }

    @Override
    public void load(final LoadCallback callback) {
        this.callback = callback;
        requestId = UUID.randomUUID().toString();
        Helper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The InterstitialAD is created on the first load or after destroy and reused for
                // later loads; appId and sdkSlotId are read only when it is created.
                if (gdtAd == null) {
                    gdtAd = new InterstitialAD(activity, affInfo.appId, affInfo.sdkSlotId);
                    gdtAd.setADListener(adListener);
                }
                // Reset before loadAD so a reused InterstitialAD does not look ready until its new
                // ad arrives.
                loaded = false;
                gdtAd.loadAD();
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
