/*
 * Adapts the maio SDK to RewardVideoAd as one instance bound to the latest Activity. Each load
 * stores the zone id and calls MaioAds.init with a new listener that captures that load's
 * callback. The listener reports onLoaded when the zone can show and onError(0) on failure. When a
 * zone id is set, it ignores events for other zones. Readiness and showing use the zone id when
 * one is present and the SDK default otherwise, and opened, finished, closed and click events go
 * to rewardListener.
 */
package com.beldedor.ads.adapter.video.network;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.tool.Logger;

import java.util.UUID;

import jp.maio.sdk.android.FailNotificationReason;
import jp.maio.sdk.android.MaioAds;
import jp.maio.sdk.android.MaioAdsListener;

public class MaioRewardedVideoAdapter extends RewardVideoAd {

    private Context context;
    private String placementId;
    private static MaioRewardedVideoAdapter instance = null;

    private MaioRewardedVideoAdapter(Context context) {
        this.context = context;
    }

    public static MaioRewardedVideoAdapter getInstance(Context context) {
        // A non-Activity context gets null instead of an adapter.
        if (!(context instanceof Activity)) {
            Logger.logWarningWithThrowable("MaioRewardVideoAdapter getInstance: context is not activity", null);
            return null;
        }

        if (instance == null) {
            synchronized (MaioRewardedVideoAdapter.class) {
                if (instance == null) {
                    instance = new MaioRewardedVideoAdapter(context);
                }
            }
        }
        // A later Activity replaces the earlier one, which may have finished since.
        instance.context = context;
        return instance;
    }

    @Override
    public boolean isAdReady() {
        boolean ready = false;
        try {
            // An empty zone id queries the SDK default. Any exception from the SDK counts as not
            // ready.
            ready = TextUtils.isEmpty(placementId) ? MaioAds.canShow()
                    : MaioAds.canShow(placementId);
        } catch (Throwable ignored) {
        }
        return ready;
    }

    @Override
    public void showAd() {
        // The zone choice mirrors isAdReady, so show targets the same zone whose readiness was
        // checked.
        if (TextUtils.isEmpty(placementId)) {
            MaioAds.show();
        } else {
            MaioAds.show(placementId);
        }
    }

    @Override
    public void releaseAd() {
    }

    @Override
    public String getType() {
        return AdNetwork.MAIO.getCode();
    }

    @Override
    public void load(final LoadCallback callback) {
        // Set before the Activity check, so readiness and show use the new zone even when this
        // load returns early.
        placementId = affInfo.zoneId;

        if (context == null || !(context instanceof Activity)) {
            Logger.logWarningWithThrowable("MaioRewardVideoAdapter load: context is not activity", null);
            return;
        }

        requestSeed = UUID.randomUUID().toString();

        // Each call passes a new listener bound to this call's callback parameter instead of a
        // shared callback field.
        MaioAds.init((Activity) context, affInfo.mediaId, new MaioAdsListener() {
            @Override
            public void onInitialized() {
            }

            @Override
            public void onChangedCanShow(String zoneId, boolean canShow) {
                // With a zone id set, events for other zones are dropped; with none, events from
                // every zone pass. For example, zone "A" ignores a change reported for "B".
                if (!TextUtils.isEmpty(placementId) && !placementId.equals(zoneId)) {
                    return;
                }
                // canShow false is not reported as an error. Only onFailed reports an error.
                if (canShow) {
                    lastLoadTime = System.currentTimeMillis();
                    if (callback != null) {
                        callback.onLoaded();
                    }
                }
            }

            @Override
            public void onOpenAd(String zoneId) {
                if (rewardListener != null) {
                    rewardListener.onRewardedVideoAdOpened();
                }
            }

            @Override
            public void onStartedAd(String zoneId) {
            }

            @Override
            public void onFinishedAd(int playtime, boolean skipped, int duration, String zoneId) {
                // The reward fires on every finish, whether or not the ad was skipped.
                if (rewardListener != null) {
                    rewardListener.onRewardedVideoAdRewarded();
                }
            }

            @Override
            public void onClosedAd(String zoneId) {
                if (rewardListener != null) {
                    rewardListener.onRewardedVideoAdClosed();
                }
            }

            @Override
            public void onClickedAd(String zoneId) {
                if (rewardListener != null) {
                    rewardListener.onRewardedVideoAdClick();
                }
            }

            @Override
            public void onFailed(FailNotificationReason failNotificationReason, String zoneId) {
                // The same zone filter as for availability applies, so a failure in another zone
                // does not fail this load.
                if (!TextUtils.isEmpty(placementId) && !placementId.equals(zoneId)) {
                    return;
                }
                if (callback != null) {
                    callback.onError(0);
                }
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
