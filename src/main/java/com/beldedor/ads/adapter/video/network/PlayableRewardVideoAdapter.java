/*
 * PlayableAds reward video is wrapped behind one shared adapter object. Each load takes the ad
 * object from BeldedorPlayableRewardAd.getInstance, attaches playableListener, sets debug mode
 * from the log level and starts loading, all on the caller's thread. Listener events go to the
 * latest LoadCallback and to rewardListener. releaseAd destroys the ad object and clears it.
 */
package com.beldedor.ads.adapter.video.network;

import android.content.Context;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.manager.settings.AdSettings;
import com.beldedor.playablead.app.BeldedorPlayableRewardAd;
import com.beldedor.playablead.app.PlayableRewardListener;

import java.util.UUID;

/**
 * PlayableAds vedio ad wrapper
 */

public class PlayableRewardVideoAdapter extends RewardVideoAd {
    private static PlayableRewardVideoAdapter instance;

    /**
     * The Context from the first getInstance call. Later calls do not change it.
     */
    private Context context;
    private BeldedorPlayableRewardAd playableAd;
    private LoadCallback loadCallback;

    private PlayableRewardVideoAdapter(Context context) {
        this.context = context;
    }

    /**
     * The context matters only when the object is first created. The lock is
     * AdColonyRewardVideoAdapter.class, the same one
     * PlayableRecommendedRewardVideoAdapter.getInstance uses.
     */
    public static PlayableRewardVideoAdapter getInstance(Context context) {
        if (instance == null) {
            synchronized (AdColonyRewardVideoAdapter.class) {
                if (instance == null) {
                    instance = new PlayableRewardVideoAdapter(context);
                }
            }
        }
        return instance;
    }

    @Override
    public boolean isAdReady() {
        return playableAd != null && playableAd.isReady();
    }

    @Override
    public void showAd() {
        // Throwables from show are ignored, so a failed show gives no signal.
        if (isAdReady()) {
            try {
                playableAd.show();
            } catch (Throwable ignored) {

            }
        }
    }

    @Override
    public void releaseAd() {
        // destroy runs before the reference is dropped, and the next load fetches a new ad object.
        if (playableAd != null) {
            playableAd.destroy();
            playableAd = null;
        }
    }

    @Override
    public String getType() {
        return AdNetwork.PLAYABLEADS.getCode();
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    @Override
    public void load(LoadCallback callback) {
        loadCallback = callback;
        // There is no ready-ad shortcut: every call fetches the ad object again and starts a fresh
        // load.
        playableAd = BeldedorPlayableRewardAd.getInstance(context, affInfo.playableSlotId, BeldedorAdsSdk.sIsIpForeign);
        playableAd.setAdListener(playableListener);
        // Debug mode is on only when the log level is above 0; at level 0 it is off.
        playableAd.setDebug(AdSettings.getInstance().getLogLevel() > 0);
        // A new seed per load, so getRequestId changes.
        requestSeed = UUID.randomUUID().toString();
        playableAd.load();
    }

    PlayableRewardListener playableListener = new PlayableRewardListener() {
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
        public void onAdNoReward(String reason) {

        }
    };
}
