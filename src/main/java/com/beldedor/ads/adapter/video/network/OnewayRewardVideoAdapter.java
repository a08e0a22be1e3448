/*
 * OneWay rewarded video is wrapped through the static OnewaySdk, so the adapter holds no ad object
 * of its own. load initializes the SDK with a listener that reports readiness and errors to the
 * latest LoadCallback, and reports starts and finishes to rewardListener. isAdReady and showAd ask
 * the SDK directly. They use the placement in affInfo.sdkSlotId when it is set, and the SDK's
 * default placement when it is empty.
 */
package com.beldedor.ads.adapter.video.network;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.tool.Logger;

import java.util.UUID;

import mobi.oneway.sdk.OnewaySdk;
import mobi.oneway.sdk.OnewaySdkError;
import mobi.oneway.sdk.OnewaySdkListener;
import mobi.oneway.sdk.OnewayVideoFinishType;

/**
 * OneWay incentivized video ad wrapper
 */

public class OnewayRewardVideoAdapter extends RewardVideoAd {

    /**
     * Shared adapter object, created on the first getInstance call that passes an Activity.
     */
    private static OnewayRewardVideoAdapter instance;
    /**
     * The Activity that showAd and load cast and hand to OnewaySdk, replaced on each getInstance.
     */
    private Context context;
    private LoadCallback loadCallback;

    private OnewayRewardVideoAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns null and logs a warning for a non-Activity context. Otherwise it returns the single
     * object, created under the class lock.
     */
    public static OnewayRewardVideoAdapter getInstance(Context context) {
        OnewayRewardVideoAdapter instance = null;
        if (context instanceof Activity) {
            if (OnewayRewardVideoAdapter.instance == null) {
                synchronized (OnewayRewardVideoAdapter.class) {
                    if (OnewayRewardVideoAdapter.instance == null) {
                        OnewayRewardVideoAdapter.instance = new OnewayRewardVideoAdapter(context);
                    }
                }
            }
            instance = OnewayRewardVideoAdapter.instance;
            // A later Activity replaces the earlier one, which may have finished since.
            instance.context = context;
        } else {
            Logger.logWarningWithThrowable("OnewayRewardVideoAdapter getInstance: mContext is not activity", null);
        }
        return instance;
    }

    @Override
    public boolean isAdReady() {
        // With an empty sdkSlotId this asks about the default placement. Otherwise it asks about
        // the named one.
        return !TextUtils.isEmpty(affInfo.sdkSlotId)
                ? OnewaySdk.isPlacementAdPlayable(affInfo.sdkSlotId) : OnewaySdk.isPlacementAdPlayable();
    }

    @Override
    public void showAd() {
        // Does nothing when no Activity is bound. Playability is checked again right before
        // showing, for whichever placement isAdReady would use.
        if (context != null) {
            if (TextUtils.isEmpty(affInfo.sdkSlotId)) {
                if (OnewaySdk.isPlacementAdPlayable()) {
                    OnewaySdk.showAdVideo((Activity) context);
                }
            } else if (OnewaySdk.isPlacementAdPlayable(affInfo.sdkSlotId)) {
                OnewaySdk.showAdVideo((Activity) context, affInfo.sdkSlotId);
            }
        }
    }

    /**
     * Nothing to free: the SDK keeps all ad state itself.
     */
    @Override
    public void releaseAd() {
        /* NA */
    }

    @Override
    public String getType() {
        return AdNetwork.ONEWAY.getCode();
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    @Override
    public void load(LoadCallback callback) {
        // The callback is stored before the affInfo check, so a call with no affInfo returns
        // without ever invoking it.
        loadCallback = callback;
        if (affInfo == null) {
            return;
        }
        requestSeed = UUID.randomUUID().toString();
        // There is no separate load request. Every call re-initializes OnewaySdk with
        // affInfo.publisherId and a fresh listener.
        OnewaySdk.init((Activity) context, affInfo.publisherId, new OnewaySdkListener() {
            @Override
            public void onAdReady(String slotId) {
                // With no sdkSlotId set, readiness of any slot counts as loaded. With sdkSlotId
                // "A", an onAdReady for "B" is ignored.
                if (TextUtils.isEmpty(affInfo.sdkSlotId) || TextUtils.equals(slotId, affInfo.sdkSlotId)) {
                    lastLoadTime = System.currentTimeMillis();
                    if (loadCallback != null) {
                        loadCallback.onLoaded();
                    }
                }
            }

            @Override
            public void onAdStart(String slotId) {
                // Not filtered by slot, unlike onAdReady.
                if (rewardListener != null) {
                    rewardListener.onRewardedVideoAdOpened();
                }
            }

            @Override
            public void onAdFinish(String slotId, OnewayVideoFinishType type) {
                // Every finish type is reported as a close; this adapter never calls
                // onRewardedVideoAdRewarded.
                if (rewardListener != null) {
                    rewardListener.onRewardedVideoAdClosed();
                }
            }

            @Override
            public void onSdkError(OnewaySdkError error, String message) {
                // Errors are forwarded with code -1; the message is text, not a slot id.
                if (loadCallback != null) {
                    loadCallback.onError(-1);
                }
            }
        });
    }
}
