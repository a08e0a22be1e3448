/*
 * Adapts the Appnext rewarded video to RewardVideoAd as one shared instance. load reports a video
 * that is already loaded at once; otherwise it initializes Appnext on first use, builds a fresh
 * RewardedVideo for the offer's sdkSlotId through setupAd and loads it. The callbacks set in
 * setupAd send the load result to the latest LoadCallback, and open, click and close to
 * rewardListener.
 */
package com.beldedor.ads.adapter.video.network;

import android.content.Context;

import com.appnext.ads.fullscreen.RewardedVideo;
import com.appnext.base.Appnext;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;
import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.network.AdNetwork;

import java.util.UUID;

public class AppnextRewardVideoAdapter extends RewardVideoAd {

    private static AppnextRewardVideoAdapter instance;

    /**
     * Context from the first getInstance call, which later calls keep; it is used for Appnext.init
     * and for each new RewardedVideo.
     */
    private Context context;

    /**
     * Makes Appnext.init run once per instance, on the first load that has to fetch.
     */
    private boolean initialized = false;

    private LoadCallback loadCallback;

    private RewardedVideo rewardedVideo;

    private AppnextRewardVideoAdapter(Context context) {
        this.context = context;
    }

    public static AppnextRewardVideoAdapter getInstance(Context context) {
        if (null == instance) {
            synchronized (AppnextRewardVideoAdapter.class) {
                if (null == instance) {
                    instance = new AppnextRewardVideoAdapter(context);
                }
            }
        }
        return instance;
    }

    /**
     * Builds a new RewardedVideo with its five callbacks and replaces the field; the callbacks
     * read loadCallback when they fire, so they report to the latest load.
     */
    private void setupAd() {
        rewardedVideo = new RewardedVideo(context, affInfo.sdkSlotId);
        rewardedVideo.setOnAdLoadedCallback(new OnAdLoaded() {
            @Override
            public void adLoaded() {
                // The load time is stamped before the callback hears of the load.
                lastLoadTime = System.currentTimeMillis();
                if (loadCallback != null) {
                    loadCallback.onLoaded();
                }
            }
        });
        rewardedVideo.setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String error) {
                // The SDK's error text is dropped and reported as code 0.
                if (loadCallback != null) {
                    loadCallback.onError(0);
                }
            }
        });
        rewardedVideo.setOnAdOpenedCallback(new OnAdOpened() {
            @Override
            public void adOpened() {
                if (rewardListener != null) {
                    rewardListener.onRewardedVideoAdOpened();
                }
            }
        });
        rewardedVideo.setOnAdClickedCallback(new OnAdClicked() {
            @Override
            public void adClicked() {
                if (rewardListener != null) {
                    rewardListener.onRewardedVideoAdClick();
                }
            }
        });
        rewardedVideo.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                if (rewardListener != null) {
                    rewardListener.onRewardedVideoAdClosed();
                }
            }
        });
    }

    @Override
    public boolean isAdReady() {
        // Readiness comes straight from the SDK's isAdLoaded.
        return rewardedVideo != null && rewardedVideo.isAdLoaded();
    }

    @Override
    public void showAd() {
        if (isAdReady()) {
            rewardedVideo.showAd();
        }
    }

    @Override
    public void releaseAd() {
        if (rewardedVideo != null) {
            // Destroyed and cleared, so the next load finds nothing ready and builds a new video.
            rewardedVideo.destroy();
            rewardedVideo = null;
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
        return AdNetwork.APPNEXT.getCode();
    }

    @Override
    public void load(LoadCallback callback) {
        loadCallback = callback;
        // A video that is already loaded is reported at once without a new request, and lastLoadTime
        // is reset to now.
        if (isAdReady()) {
            lastLoadTime = System.currentTimeMillis();
            if (loadCallback != null) {
                loadCallback.onLoaded();
            }
        } else {
            if (!initialized) {
                Appnext.init(context);
                initialized = true;
            }
            setupAd();
            // A new random requestSeed is set only when a fetch is made; the ready path above
            // keeps the old one.
            requestSeed = UUID.randomUUID().toString();
            rewardedVideo.loadAd();
        }
    }
}
