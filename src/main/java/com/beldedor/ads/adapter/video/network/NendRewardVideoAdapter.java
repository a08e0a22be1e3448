/*
 * Nend rewarded video is wrapped behind one shared adapter object. getInstance binds it to an
 * Activity, and load builds or reuses a single NendAdRewardedVideo. The ad's events arrive on
 * adListener and go to two places: load results go to the latest LoadCallback, and playback events
 * go to the rewardListener from the base class. When an ad is already loaded, load answers at once
 * without a new request. releaseAd frees the Nend object so the next load builds a fresh one.
 */
package com.beldedor.ads.adapter.video.network;

import android.app.Activity;
import android.content.Context;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.tool.Logger;

import java.util.UUID;

import net.nend.android.NendAdRewardItem;
import net.nend.android.NendAdRewardedListener;
import net.nend.android.NendAdRewardedVideo;
import net.nend.android.NendAdVideo;

/**
 * Nend rewarded-video adapter. It holds one shared instance, bound to the latest Activity passed
 * to getInstance.
 */
public class NendRewardVideoAdapter extends RewardVideoAd {

    /**
     * Shared adapter object, created on the first getInstance call that passes an Activity.
     */
    private static NendRewardVideoAdapter instance;

    /**
     * Only ever set from getInstance after the instanceof Activity check, so showAd's cast to
     * Activity holds.
     */
    private Context context;
    /**
     * Replaced by each load call, so every later load result from adListener goes to the most
     * recent caller.
     */
    private LoadCallback loadCallback;

    /**
     * Null until the first load, and again after releaseAd. Otherwise it is kept across loads.
     */
    private NendAdRewardedVideo rewardedVideoAd;

    private NendRewardVideoAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns null and logs a warning for a non-Activity context. Otherwise it creates the object
     * once, using double-checked locking on the class, and returns that same object on later
     * calls.
     */
    public static NendRewardVideoAdapter getInstance(Context context) {
        NendRewardVideoAdapter instance = null;
        if (context instanceof Activity) {
            if (NendRewardVideoAdapter.instance == null) {
                synchronized (NendRewardVideoAdapter.class) {
                    if (NendRewardVideoAdapter.instance == null) {
                        NendRewardVideoAdapter.instance = new NendRewardVideoAdapter(context);
                    }
                }
            }
            instance = NendRewardVideoAdapter.instance;
            // A later Activity replaces the earlier one, which may have finished since.
            instance.context = context;
        } else {
            Logger.logWarningWithThrowable("NendRewardVideoAdapter getInstance: context is not activity", null);
        }
        return instance;
    }

    @Override
    public boolean isAdReady() {
        // False before any load has created the Nend object, and false while Nend has not yet
        // reported it loaded.
        return rewardedVideoAd != null && rewardedVideoAd.isLoaded();
    }

    @Override
    public void showAd() {
        if (isAdReady()) {
            rewardedVideoAd.showAd((Activity) context);
        }
    }

    @Override
    public void releaseAd() {
        // Nulling the field after releasing it makes the next load build a new Nend object instead
        // of reusing the released one.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.releaseAd();
            rewardedVideoAd = null;
        }
    }

    @Override
    public String getType() {
        return AdNetwork.NEND.getCode();
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    @Override
    public void load(LoadCallback callback) {
        // The callback is stored before the checks below, so it stays registered even when load
        // returns early on a bad context.
        loadCallback = callback;
        // This local shadows the placement field. Its value comes from affInfo.apiKey.
        final String placement = affInfo.apiKey;
        final int slotId = affInfo.nendSlotId;

        if (context == null || !(context instanceof Activity)) {
            Logger.logWarningWithThrowable("NendRewardVideoAdapter load: context is not activity", null);
            return;
        }

        // Short cut: the ad is already loaded, so success is reported with no request. Refreshing
        // lastLoadTime restarts the isValid timeout window, and requestSeed keeps its previous
        // value.
        if (isAdReady()) {
            lastLoadTime = System.currentTimeMillis();
            rewardedVideoAd.setAdListener(adListener);
            if (loadCallback != null) {
                loadCallback.onLoaded();
            }
            return;
        }

        if (rewardedVideoAd == null) {
            // Built with BeldedorAdsSdk.getContext() rather than the stored Activity. The object is
            // reused across loads until releaseAd.
            rewardedVideoAd = new NendAdRewardedVideo(BeldedorAdsSdk.getContext(), slotId, placement);
        }
        // The listener is attached on every real load, including when the object is reused.
        rewardedVideoAd.setAdListener(adListener);
        // A new seed for each real request, so getRequestId returns a different id per load.
        requestSeed = UUID.randomUUID().toString();
        rewardedVideoAd.loadAd();
    }

    /**
     * Forwards loads, load failures, starts, closes, clicks and rewards. The other Nend events are
     * ignored, and no ad check is launched here.
     */
    NendAdRewardedListener adListener = new NendAdRewardedListener() {
        @Override
        public void onLoaded(NendAdVideo nendAdVideo) {
            // The timestamp is set before notifying, so a caller that checks isValid inside
            // onLoaded sees the fresh time.
            lastLoadTime = System.currentTimeMillis();
            if (loadCallback != null) {
                loadCallback.onLoaded();
            }
        }

        @Override
        public void onFailedToLoad(NendAdVideo nendAdVideo, int errorCode) {
            if (loadCallback != null) {
                // Nend's own error code is passed through unchanged.
                loadCallback.onError(errorCode);
            }
        }

        @Override
        public void onFailedToPlay(NendAdVideo nendAdVideo) {

        }

        @Override
        public void onShown(NendAdVideo nendAdVideo) {

        }

        @Override
        public void onStarted(NendAdVideo nendAdVideo) {
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdOpened();
            }
        }

        @Override
        public void onStopped(NendAdVideo nendAdVideo) {

        }

        @Override
        public void onCompleted(NendAdVideo nendAdVideo) {

        }

        @Override
        public void onClosed(NendAdVideo nendAdVideo) {
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdClosed();
            }
        }

        @Override
        public void onAdClicked(NendAdVideo nendAdVideo) {
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdClick();
            }
        }

        @Override
        public void onInformationClicked(NendAdVideo nendAdVideo) {

        }

        @Override
        public void onRewarded(NendAdVideo nendAdVideo, NendAdRewardItem nendAdRewardItem) {
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdRewarded();
            }
        }
    };
}
