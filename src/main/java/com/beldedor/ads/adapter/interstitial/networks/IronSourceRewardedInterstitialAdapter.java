/*
 * Presents an ironSource rewarded video as an interstitial through the SDK's static IronSource
 * API. It works only with an Activity context, and getInstance returns null for any other. load
 * stores the callback and picks the placement, then takes one of two paths. If a video is already
 * available it reports success at once. Otherwise it marks a pending load, registers the listener
 * and initializes the SDK with affInfo.playableSlotId, and the listener's availability callback
 * later reports success or failure. show registers the same listener again before showing, so
 * display, close and click events reach the inherited listener.
 */
package com.beldedor.ads.adapter.interstitial.networks;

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

public class IronSourceRewardedInterstitialAdapter extends BaseInterstitialAdapter {

    private Context context;
    /**
     * Set only when affInfo.sdkSlotId is non-empty, so an earlier non-empty value stays after a
     * later load with an empty one.
     */
    private String placementId;

    private LoadCallback loadCallback;

    /**
     * True from the init call until the first availability change; it separates a failed load from
     * an ordinary loss of availability.
     */
    private boolean loading = false;

    private IronSourceRewardedInterstitialAdapter(Context context) {
        this.context = context;
    }

    /**
     * Callers must check for null: a non-Activity context only logs a warning and yields no
     * adapter.
     */
    public static IronSourceRewardedInterstitialAdapter getInstance(Context context) {
        IronSourceRewardedInterstitialAdapter ad = null;
        if (context instanceof Activity) {
            ad = new IronSourceRewardedInterstitialAdapter(context);
        } else {
            Logger.logWarningWithThrowable("IronsourceInterstitialAdapter getInstance: context is not activity", null);
        }

        return ad;
    }

    @Override
    public boolean isReady() {
        // Availability is SDK-wide, not tied to this instance or to placementId.
        return IronSource.isRewardedVideoAvailable();
    }

    @Override
    public void show() {
        if (isReady()) {
            // The SDK has one rewarded-video listener, which the rewarded-video adapter sets too.
            IronSource.setRewardedVideoListener(rewardedVideoListener);
            // An empty or null placementId shows the SDK's default placement.
            if (TextUtils.isEmpty(placementId)) {
                IronSource.showRewardedVideo();
            } else {
                IronSource.showRewardedVideo(placementId);
            }
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public String getType() {
        return AdNetwork.IRONSOURCE_R.getCode();
    }

    @Override
    public void load(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;

        if (!TextUtils.isEmpty(affInfo.sdkSlotId)) {
            placementId = affInfo.sdkSlotId;
        }

        // A non-Activity context only logs here; the callback gets neither onLoaded nor onError.
        if (context != null && context instanceof Activity) {
            // A new requestId is made on both paths, including when a video is already available.
            requestId = UUID.randomUUID().toString();

            if (isReady()) {
                loadTime = System.currentTimeMillis();
                if (loadCallback != null) {
                    loadCallback.onLoaded();
                }
            } else {
                loading = true;
                // The listener is registered before init so that the availability change init
                // produces is not missed.
                IronSource.setRewardedVideoListener(rewardedVideoListener);
                IronSource.init((Activity) context, affInfo.playableSlotId);
            }
        } else {
            Logger.logWarningWithThrowable("IronsourceInterstitialAdapter load: context is not activity", null);
        }
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    RewardedVideoListener rewardedVideoListener = new RewardedVideoListener() {
        @Override
        public void onRewardedVideoAdOpened() {
            if (listener != null) {
                listener.onDisplayed();
            }
        }

        @Override
        public void onRewardedVideoAdClosed() {
            if (listener != null) {
                listener.onClosed();
            }
        }

        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            // Availability turning true reports onLoaded whether or not a load is pending, so one
            // load can produce more than one onLoaded while this listener stays registered.
            if (available) {
                loading = false;
                loadTime = System.currentTimeMillis();
                if (loadCallback != null) {
                    loadCallback.onLoaded();
                }
            }
            // unavailability only counts as an error while a load is pending
            if (loading && !available) {
                loading = false;
                if (loadCallback != null) {
                    // All failures are reported as code 0.
                    loadCallback.onError(0);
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
        public void onRewardedVideoAdShowFailed(IronSourceError error) {

        }

        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            if (listener != null) {
                listener.onClicked();
            }
        }
    };
}
