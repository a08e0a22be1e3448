/*
 * PlayableAds recommended reward ads are wrapped behind one shared adapter object. Each load posts
 * work to the main thread. That work initializes BeldedorPlayableRecommendedAd with the SDK
 * context and playableSlotId, creates the ad object on first use, and starts the load. Results
 * come back through playableListener to the latest LoadCallback and to rewardListener. isAdReady,
 * showAd and releaseAd act only on the stored ad object.
 */
package com.beldedor.ads.adapter.video.network;

import android.content.Context;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.tool.Helper;
import com.beldedor.playablead.app.BeldedorPlayableRecommendedAd;
import com.beldedor.playablead.app.BeldedorPlayableRecommendedRewardAd;
import com.beldedor.playablead.app.PlayableRewardListener;

import java.util.UUID;

/** PlayableAds vedio ad wrapper */
public class PlayableRecommendedRewardVideoAdapter extends RewardVideoAd {
    /**
     * Holds no context. The SDK context is read from BeldedorAdsSdk in initAndLoad.
     */
    private static PlayableRecommendedRewardVideoAdapter instance;
    /**
     * Created on the first initAndLoad and kept until releaseAd sets it to null.
     */
    private BeldedorPlayableRecommendedRewardAd recommendedAd;
    /**
     * Replaced by each load, so callbacks reach the most recent caller.
     */
    private LoadCallback loadCallback;

    /**
     * The context argument is not used. The lock taken is AdColonyRewardVideoAdapter.class, the
     * same one PlayableRewardVideoAdapter.getInstance uses.
     */
    public static PlayableRecommendedRewardVideoAdapter getInstance(Context context) {
        if (instance == null) {
            synchronized (AdColonyRewardVideoAdapter.class) {
                if (instance == null) {
                    instance = new PlayableRecommendedRewardVideoAdapter();
                }
            }
        }
        return instance;
    }

    @Override
    public String getType() {
        return AdNetwork.PLAYABLEADS_INNER.getCode();
    }

    @Override
    public void load(LoadCallback callback) {
        loadCallback = callback;
        // The seed is set before the work is posted, so getRequestId changes as soon as load
        // returns.
        requestSeed = UUID.randomUUID().toString();
        // load returns before init and load run. There is no in-flight guard, so each call posts
        // its own init and load.
        Helper.runOnMainThread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            initAndLoad();
                        } catch (Throwable e) {
                            // Any throwable from init or load is reported as error code 0.
                            if (loadCallback != null) {
                                loadCallback.onError(0);
                            }
                        }
                    }
                });
    }

    @Override
    public void recycleForPreload() {}

    @Override
    public void restoreForPreload() {}

    @Override
    public boolean isAdReady() {
        return recommendedAd != null && recommendedAd.isReady();
    }

    @Override
    public void showAd() {
        // A throwable from show is swallowed, so the caller gets no error signal.
        try {
            if (isAdReady()) {
                recommendedAd.show();
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void releaseAd() {
        // Only the reference is dropped; the listener is not detached. The next load then creates
        // a new ad object.
        if (recommendedAd != null) {
            recommendedAd = null;
        }
    }

    /**
     * Maps the playable events onto LoadCallback and rewardListener. A no-reward result is
     * ignored.
     */
    PlayableRewardListener playableListener =
            new PlayableRewardListener() {
                @Override
                public void onAdLoadFailed() {
                    if (loadCallback != null) {
                        loadCallback.onError(0);
                    }
                }

                @Override
                public void onAdLoaded() {
                    lastLoadTime = System.currentTimeMillis();
                    if (loadCallback != null) {
                        loadCallback.onLoaded();
                    }
                }

                @Override
                public void onAdClicked() {
                    if (rewardListener != null) {
                        rewardListener.onRewardedVideoAdClick();
                    }
                }

                @Override
                public void onAdDisplayed() {
                    if (rewardListener != null) {
                        rewardListener.onRewardedVideoAdOpened();
                    }
                }

                @Override
                public void onAdClosed() {
                    if (rewardListener != null) {
                        rewardListener.onRewardedVideoAdClosed();
                    }
                }

                @Override
                public void onAdReward() {
                    if (rewardListener != null) {
                        rewardListener.onRewardedVideoAdRewarded();
                    }
                }

                @Override
                public void onAdNoReward(String reason) {}
            };

    private void initAndLoad() {
        // Init runs on every load, before the ad object is created or reused.
        BeldedorPlayableRecommendedAd.init(
                BeldedorAdsSdk.getContext(), affInfo.playableSlotId, BeldedorAdsSdk.sIsIpForeign);
        if (recommendedAd == null) {
            recommendedAd = BeldedorPlayableRecommendedAd.newRdAd();
        }
        // The listener is attached on every load.
        recommendedAd.setAdListener(playableListener);
        recommendedAd.load();
    }
}
