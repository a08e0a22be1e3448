/*
 * Adapts Facebook Audience Network rewarded video to RewardVideoAd as one process-wide instance
 * that keeps the first Context. Unless a load is already pending, load creates a new ad object for
 * the configured slot on the main thread and starts loading it. The listener clears the loading
 * flag on success or error and reports to the latest stored callback. Impression, click and close
 * are forwarded to rewardListener, and completion is not turned into a reward event.
 */
package com.beldedor.ads.adapter.video.network;

import android.content.Context;

import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.tool.Helper;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import java.util.UUID;

public class FacebookRewardedVideoAdapter extends RewardVideoAd {

    private static FacebookRewardedVideoAdapter instance = null;

    private Context context;
    private RewardedVideoAd ad;
    private boolean loading;
    private LoadCallback callback;

    private FacebookRewardedVideoAdapter(Context context) {
        this.context = context;
    }

    public static FacebookRewardedVideoAdapter getInstance(Context context) {
        if (instance == null) {
            synchronized (FacebookRewardedVideoAdapter.class) {
                if (instance == null) {
                    instance = new FacebookRewardedVideoAdapter(context);
                }
            }
        }
        return instance;
    }

    @Override
    public boolean isAdReady() {
        // True once the SDK reports the current ad object as loaded. False after releaseAd.
        return ad != null && ad.isAdLoaded();
    }

    @Override
    public void showAd() {
        if (isAdReady()) {
            ad.show();
        }
    }

    @Override
    public void releaseAd() {
        if (ad != null) {
            // Destroys the SDK ad and drops it, so isAdReady stays false until a new load
            // completes.
            ad.destroy();
            ad = null;
        }
    }

    @Override
    public String getType() {
        return AdNetwork.FACEBOOK.getCode();
    }

    @Override
    public void load(LoadCallback callback) {
        // Stored even when a load is already pending, so that load's result goes to the newest
        // caller.
        this.callback = callback;
        // Only one load runs at a time. The flag is cleared by the listener or by the failure path
        // below.
        if (loading) {
            return;
        }

        requestSeed = UUID.randomUUID().toString();
        loading = true;

        Helper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception while creating or starting the ad clears loading, so a later
                    // load can retry, and reports onError(0).
                    ad = new RewardedVideoAd(context, affInfo.slotId);
                    ad.setAdListener(listener);
                    ad.loadAd();
                } catch (Throwable ignored) {
                    loading = false;
                    if (FacebookRewardedVideoAdapter.this.callback != null) {
                        FacebookRewardedVideoAdapter.this.callback.onError(0);
                    }
                }
            }
        });
    }

    RewardedVideoAdListener listener = new RewardedVideoAdListener() {
        @Override
        public void onError(Ad ad, AdError adError) {
            loading = false;
            if (callback != null) {
                callback.onError(0);
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            loading = false;
            lastLoadTime = System.currentTimeMillis();
            if (callback != null) {
                callback.onLoaded();
            }
            // Uses the adapter's field rather than the listener's Ad parameter, which shadows it
            // inside this method.
            if (FacebookRewardedVideoAdapter.this.ad != null) {
                launchAdCheck(FacebookRewardedVideoAdapter.this.ad);
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdClick();
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // The logged impression is reported as the opened event.
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdOpened();
            }
        }

        @Override
        public void onRewardedVideoCompleted() {
        }

        @Override
        public void onRewardedVideoClosed() {
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdClosed();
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
