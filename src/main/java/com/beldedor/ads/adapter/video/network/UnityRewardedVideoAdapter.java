/*
 * Adapts Unity Ads to the RewardVideoAd interface for the placement in affInfo.sdkSlotId, through
 * one shared instance that needs an Activity. getInstance and load both refuse a non-Activity
 * context, and load also refuses an empty or "0" placement; in each refused case the LoadCallback
 * is not called. The first accepted load initializes the SDK with affInfo.slotId and the shared
 * listener. Later loads call onLoaded at once if the placement is ready, and otherwise initialize
 * again. The listener sends ready and error events to the LoadCallback, and start, finish and
 * click events to rewardListener.
 */
package com.beldedor.ads.adapter.video.network;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.tool.Logger;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.util.UUID;

public class UnityRewardedVideoAdapter extends RewardVideoAd {

    private Context context;
    private static UnityRewardedVideoAdapter instance;
    private LoadCallback loadCallback;
    private String placementId;
    /**
     * Set right after the initialize call, not on success; with a ready placement it lets load
     * skip initialize.
     */
    private boolean initialized = false;

    public static UnityRewardedVideoAdapter getInstance(Context context) {
        // This local shadows the static field and is what the method returns, so the field is only
        // reached through the class name.
        UnityRewardedVideoAdapter instance = null;
        // A non-Activity context returns null and creates nothing, so callers must handle null.
        // Once created, the instance takes each later Activity.
        if (!((context instanceof Activity))) {
            Logger.logWarningWithThrowable("UnityRewardVideoAdapter getInstance: context is not activity", null);
        } else {
            if (UnityRewardedVideoAdapter.instance == null) {
                synchronized (UnityRewardedVideoAdapter.class) {
                    if (UnityRewardedVideoAdapter.instance == null) {
                        UnityRewardedVideoAdapter.instance = new UnityRewardedVideoAdapter(context);
                    }
                }
            }
            instance = UnityRewardedVideoAdapter.instance;
            // A later Activity replaces the earlier one, which may have finished since.
            instance.context = context;
        }
        return instance;
    }

    private UnityRewardedVideoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public boolean isAdReady() {

        // Readiness is asked of the SDK for affInfo.sdkSlotId on every call; no local flag is kept.
        return UnityAds.isReady(affInfo.sdkSlotId);
    }

    @Override
    public void showAd() {
        if (isAdReady()) {
            // context is always an Activity here, because it is set only by getInstance after its
            // instanceof check.
            UnityAds.show((Activity) context, affInfo.sdkSlotId);
        }
    }

    @Override
    public void releaseAd() {

    }

    @Override
    public String getType() {
        return AdNetwork.UNITY.getCode();
    }

    @Override
    public void load(LoadCallback loadCallback) {

        placementId = affInfo.sdkSlotId;

        if (!(context instanceof Activity)) {
            Logger.logWarningWithThrowable("UnityRewardVideoAdapter getInstance: context is not activity", null);
            return;
        }

        // This check returns before loadCallback is stored, so the callback from the previous load
        // stays in place.
        if (TextUtils.isEmpty(placementId) || placementId.equals("0")) {
            Logger.logWarnRaw("UnityRewardVideoAdapter 广告位为空，请检查配置参数");
            return;
        }
        this.loadCallback = loadCallback;
        // Example: a second load while the placement is ready skips initialize and calls onLoaded
        // directly, without renewing requestSeed.
        if (initialized && isAdReady()) {
            lastLoadTime = System.currentTimeMillis();
            if (loadCallback != null) {
                loadCallback.onLoaded();
            }
        } else {
            requestSeed = UUID.randomUUID().toString();
            // Initialization takes affInfo.slotId, while readiness and show use affInfo.sdkSlotId.
            UnityAds.initialize((Activity) context, affInfo.slotId, listener);
            initialized = true;
        }
    }

    IUnityAdsExtendedListener listener = new IUnityAdsExtendedListener() {
        @Override
        public void onUnityAdsReady(String placementId) {
            // Events for other placements are ignored; the check uses affInfo.sdkSlotId, the same value
            // stored in placementId.
            if (placementId.equals(affInfo.sdkSlotId)) {
                lastLoadTime = System.currentTimeMillis();
                if (loadCallback != null) {
                    loadCallback.onLoaded();
                }

                // launchAdCheck(null) runs only after a matching ready event, once the
                // LoadCallback has been told.
                launchAdCheck(null);
            }
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            if (placementId.equals(affInfo.sdkSlotId)) {
                if (rewardListener != null) {
                    rewardListener.onRewardedVideoAdOpened();
                }
            }
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
            // Finish is passed on as closed whatever the finish state; result is not read.
            if (placementId.equals(affInfo.sdkSlotId)) {
                if (rewardListener != null) {
                    rewardListener.onRewardedVideoAdClosed();
                }
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            // The message is text, not a placement id, so every error reaches the load callback.
            if (loadCallback != null) {
                loadCallback.onError(0);
            }
        }

        @Override
        public void onUnityAdsClick(String placementId) {
            if (placementId.equals(affInfo.sdkSlotId)) {
                if (rewardListener != null) {
                    rewardListener.onRewardedVideoAdClick();
                }
            }
        }

        @Override
        public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {

        }
    };

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }
}
