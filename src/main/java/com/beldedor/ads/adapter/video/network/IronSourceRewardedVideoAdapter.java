/*
 * Adapts IronSource rewarded video to RewardVideoAd as one instance bound to the latest Activity.
 * Availability is kept by the SDK. When a video is already available, load reports success at
 * once; otherwise it sets the listener, marks loading and initializes the SDK with
 * affInfo.playableSlotId. The availability callback turns true into onLoaded, and turns false into
 * onError(0) only while loading. showAd re-registers the listener and shows either the configured
 * placement or the default one.
 */
package com.beldedor.ads.adapter.video.network;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.tool.Logger;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.UUID;

public class IronSourceRewardedVideoAdapter extends RewardVideoAd {

    private static IronSourceRewardedVideoAdapter instance = null;

    private Context context;
    private LoadCallback callback;
    private boolean loading = false;
    private String placementName;

    /**
     * This constructor is public, so instances can also be created outside getInstance, each with
     * its own state.
     */
    public IronSourceRewardedVideoAdapter(Context context) {
        this.context = context;
    }

    public static IronSourceRewardedVideoAdapter getInstance(Context context) {
        // A non-Activity context gets null instead of an adapter.
        if (!(context instanceof Activity)) {
            Logger.logWarningWithThrowable("IronsourceRewardVideoAdapter getInstance: context is not activity", null);
            return null;
        }

        if (instance == null) {
            synchronized (IronSourceRewardedVideoAdapter.class) {
                if (instance == null) {
                    instance = new IronSourceRewardedVideoAdapter(context);
                }
            }
        }

        // A later Activity replaces the earlier one, which may have finished since.
        instance.context = context;
        return instance;

    }

    @Override
    public boolean isAdReady() {
        // Readiness is global SDK state and is not tied to this adapter's loads.
        return IronSource.isRewardedVideoAvailable();
    }

    @Override
    public void showAd() {
        if (isAdReady()) {
            // The SDK has one rewarded-video listener, which the reward-interstitial adapter sets too.
            IronSource.setRewardedVideoListener(listener);
            // An empty or missing name falls back to the SDK's default placement.
            if (TextUtils.isEmpty(placementName)) {
                IronSource.showRewardedVideo();
            } else {
                IronSource.showRewardedVideo(placementName);
            }
        }
    }

    @Override
    public void releaseAd() {
    }

    @Override
    public String getType() {
        return AdNetwork.IRONSOURCE.getCode();
    }

    @Override
    public void load(LoadCallback callback) {
        this.callback = callback;

        // The placement name changes only when sdkSlotId is non-empty. An empty value keeps the
        // previous name.
        if (!TextUtils.isEmpty(affInfo.sdkSlotId)) {
            placementName = affInfo.sdkSlotId;
        }

        if (context == null || !(context instanceof Activity)) {
            Logger.logWarningWithThrowable("IronsourceRewardVideoAdapter load: context is not activity", null);
            return;
        }

        requestSeed = UUID.randomUUID().toString();

        // When a video is already available, success is reported at once without initializing
        // again.
        if (isAdReady()) {
            lastLoadTime = System.currentTimeMillis();
            if (callback != null) {
                callback.onLoaded();
            }
        } else {
            loading = true;

            IronSource.setRewardedVideoListener(listener);
            // init is called on every load that finds no video available, not only on the first
            // load.
            IronSource.init((Activity) context, affInfo.playableSlotId);
        }
    }

    RewardedVideoListener listener = new RewardedVideoListener() {
        @Override
        public void onRewardedVideoAdOpened() {
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdOpened();
            }
        }

        @Override
        public void onRewardedVideoAdClosed() {
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdClosed();
            }
        }

        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            // Every true availability reports onLoaded, even when no load is pending, so the
            // callback can fire more than once.
            if (available) {
                loading = false;
                lastLoadTime = System.currentTimeMillis();
                if (callback != null) {
                    callback.onLoaded();
                }
            }
            // False counts as a failure only while loading. For example, availability dropping
            // after a show reports nothing.
            if (loading && !available) {
                loading = false;
                if (callback != null) {
                    callback.onError(0);
                }
            }
        }

        @Override
        public void onRewardedVideoAdStarted() {
        }

        @Override
        public void onRewardedVideoAdEnded() {
        }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
        }

        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
        }

        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdClick();
            }
        }
    };

    @Override
    public void recycleForPreload() {
    }

    @Override
    public void restoreForPreload() {
    }
}
