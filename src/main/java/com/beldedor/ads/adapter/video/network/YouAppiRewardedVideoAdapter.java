/*
 * Adapts a YouAppi rewarded video to the RewardVideoAd interface through one shared instance. load
 * stores the placement from affInfo.sdkSlotId and renews requestSeed. It then hands the SDK work
 * to Helper.runOnMainThread: the SDK is initialized with affInfo.appId, and if init returns true
 * the ad for that placement is created, wired and loaded. The listener compares each event's id
 * with placementId, sends load success and failure to the LoadCallback, and sends start, card
 * close and card click to rewardListener. isAdReady, showAd and the posted load work catch every
 * throwable, so SDK failures become false readiness or no action.
 */
package com.beldedor.ads.adapter.video.network;

import android.content.Context;

import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.tool.Helper;
import com.youappi.ai.sdk.YAErrorCode;
import com.youappi.ai.sdk.YouAPPi;
import com.youappi.ai.sdk.ads.YARewardedVideoAd;

import java.util.UUID;

public class YouAppiRewardedVideoAdapter extends RewardVideoAd {

    private Context context;
    private static YouAppiRewardedVideoAdapter instance;
    /**
     * Assigned inside the posted load task and null until the first successful init, so isAdReady
     * is false before that.
     */
    private YARewardedVideoAd ad;
    private String placementId;
    private LoadCallback loadCallback;

    public static YouAppiRewardedVideoAdapter getInstance(Context context) {
        if (instance == null) {
            synchronized (YouAppiRewardedVideoAdapter.class) {
                if (instance == null) {
                    instance = new YouAppiRewardedVideoAdapter(context);
                }
            }
        }
        return instance;
    }

    private YouAppiRewardedVideoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public boolean isAdReady() {

        try {
            // Checks the SDK instance, then the ad, then its availability; any throwable gives
            // false.
            return YouAPPi.getInstance() != null && ad != null && ad.isAvailable();
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public void showAd() {

        try {
            if (isAdReady()) {
                ad.show();
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void releaseAd() {

    }

    @Override
    public String getType() {
        return AdNetwork.YOUAPPI.getCode();
    }

    @Override
    public void load(final LoadCallback loadCallback) {

        this.loadCallback = loadCallback;
        // placementId is set before posting, and the posted task reads the field when it runs.
        placementId = getAffInfo().sdkSlotId;
        requestSeed = UUID.randomUUID().toString();

        Helper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If init returns false or throws, no ad is created and the LoadCallback is
                    // not called for this load.
                    if (YouAPPi.init(context, getAffInfo().appId)) {
                        // Each successful init creates a new ad object for placementId, replacing
                        // the previous one.
                        ad = YouAPPi.getInstance().rewardedVideoAd(placementId);
                        ad.setRewardedVideoAdListener(listener);
                        ad.load();
                    }
                } catch (Throwable e) {
                }
            }
        });
    }


    YARewardedVideoAd.RewardedVideoAdListener listener = new YARewardedVideoAd.RewardedVideoAdListener() {
        @Override
        public void onLoadSuccess(String rewardedVideoId) {
            if (rewardedVideoId.equals(placementId)) {
                lastLoadTime = System.currentTimeMillis();
                if (loadCallback != null) {
                    loadCallback.onLoaded();
                }
            }
        }

        @Override
        public void onLoadFailure(String rewardedVideoId, YAErrorCode errCode, Exception e) {
            if (rewardedVideoId.equals(placementId)) {
                if (loadCallback != null) {
                    loadCallback.onError(0);
                }
            }
        }

        @Override
        public void onShowFailure(String rewardedVideoId, YAErrorCode errCode, Exception e) {

        }

        @Override
        public void onAdStarted(String rewardedVideoId) {
            if (rewardedVideoId.equals(placementId)) {
                if (rewardListener != null) {
                    rewardListener.onRewardedVideoAdOpened();
                }
            }
        }

        @Override
        public void onVideoSkipped(String rewardedVideoId, int skipSeconds) {

        }

        @Override
        public void onCardShow(String rewardedVideoId) {

        }

        @Override
        public void onVideoStart(String rewardedVideoId) {

        }

        @Override
        public void onCardClose(String rewardedVideoId) {
            if (rewardedVideoId.equals(placementId)) {
                if (rewardListener != null) {
                    rewardListener.onRewardedVideoAdClosed();
                }
            }
        }

        @Override
        public void onCardClick(String rewardedVideoId) {
            if (rewardedVideoId.equals(placementId)) {
                if (rewardListener != null) {
                    rewardListener.onRewardedVideoAdClick();
                    // A card click reports click and then closed, so rewardListener gets closed
                    // from both card close and card click.
                    rewardListener.onRewardedVideoAdClosed();
                }
            }
        }

        @Override
        public void onVideoEnd(String rewardedVideoId) {

        }

        // The reward event is not passed on; rewardListener gets only opened, click and closed.
        @Override
        public void onRewarded(String rewardedVideoId) {

        }

        @Override
        public void onAdEnded(String rewardedVideoId) {

        }
    };

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }
}
