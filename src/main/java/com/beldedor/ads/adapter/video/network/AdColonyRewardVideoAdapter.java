/*
 * Adapts AdColony rewarded interstitials to RewardVideoAd as one shared instance bound to the most
 * recent Activity. load configures AdColony with the offer's app and zone ids and then requests an
 * interstitial for the zone. The shared listener stores a filled ad, reports fill or no fill to
 * the last stored LoadCallback, and forwards open, click and close to rewardListener. affInfo,
 * requestSeed, lastLoadTime and rewardListener are not declared here and are inherited.
 */
package com.beldedor.ads.adapter.video.network;

import android.app.Activity;
import android.content.Context;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.tool.Logger;

import java.util.UUID;

public class AdColonyRewardVideoAdapter extends RewardVideoAd {

    /**
     * The single instance, created by the first getInstance call that passes an Activity.
     */
    private static AdColonyRewardVideoAdapter instance;

    private Context context;

    private LoadCallback loadCallback;

    /**
     * The filled ad: null until onRequestFilled, and again after releaseAd.
     */
    private AdColonyInterstitial interstitial;
    private boolean configured = false;

    public AdColonyRewardVideoAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns null for a context that is not an Activity. Each call hands the given Activity to
     * the one instance.
     */
    public static AdColonyRewardVideoAdapter getInstance(Context context) {
        if (!(context instanceof Activity)) {
            Logger.warn("AdcolonyRewardVideoAdapter getInstance: context is not activity", null);
            return null;
        }
        if (null == instance) {
            synchronized (AdColonyRewardVideoAdapter.class) {
                if (null == instance) {
                    instance = new AdColonyRewardVideoAdapter(context);
                }
            }
        }
        // A later Activity replaces the earlier one, which may have finished since.
        instance.context = context;
        return instance;
    }

    @Override
    public boolean isAdReady() {
        // A stored ad that has expired counts as not ready.
        return interstitial != null && !interstitial.isExpired();
    }

    @Override
    public void showAd() {
        if (isAdReady()) {
            interstitial.show();
        }
    }

    @Override
    public void releaseAd() {
        if (interstitial != null) {
            // Destroyed and then cleared, so isAdReady turns false and showAd does nothing until a
            // new fill.
            interstitial.destroy();
            interstitial = null;
        }
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    @Override
    public String getType() {
        return AdNetwork.ADCOLONY.getCode();
    }

    @Override
    public void load(LoadCallback callback) {
        loadCallback = callback;
        // Without an Activity the callback is stored but never called, and no request is sent.
        if (context == null || !(context instanceof Activity)) {
            Logger.warn("AdcolonyRewardVideoAdapter load: context is not activity", null);
            return;
        }
        // Configuration is tried once per load until it succeeds. A failed attempt sends no
        // request and reports an error.
        if (!configured) {
            configured = AdColony.configure((Activity) context, affInfo.appId, affInfo.zoneId);
        }
        if (configured) {
            // The confirmation and results dialogs are both turned off for the shown ad.
            AdColonyAdOptions adOptions = new AdColonyAdOptions().enableConfirmationDialog(false).enableResultsDialog(false);
            // Each request gets a fresh random requestSeed.
            requestSeed = UUID.randomUUID().toString();
            AdColony.requestInterstitial(affInfo.zoneId, listener, adOptions);
        } else if (loadCallback != null) {
            loadCallback.onError(0);
        }
    }

    /**
     * One listener serves every request; it reads loadCallback when the SDK calls back, so the
     * result goes to the callback of the latest load.
     */
    AdColonyInterstitialListener listener = new AdColonyInterstitialListener() {
        @Override
        public void onClicked(AdColonyInterstitial ad) {
            super.onClicked(ad);
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdClick();
            }
        }

        @Override
        public void onClosed(AdColonyInterstitial ad) {
            super.onClosed(ad);
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdClosed();
            }
        }

        @Override
        public void onOpened(AdColonyInterstitial ad) {
            super.onOpened(ad);
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdOpened();
            }
        }

        //When ad is loaded, set the ad variable to reference our new ad.
        @Override
        public void onRequestFilled(AdColonyInterstitial ad) {
            // The ad is stored before onLoaded fires, so isAdReady is already true inside the
            // callback.
            interstitial = ad;
            lastLoadTime = System.currentTimeMillis();
            if (loadCallback != null) {
                loadCallback.onLoaded();
            }
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            // No fill leaves any earlier interstitial in place and reports error code 0.
            super.onRequestNotFilled(zone);
            if (loadCallback != null) {
                loadCallback.onError(0);
            }
        }
    };

}
