/*
 * Adapts the Google Mobile Ads rewarded video to RewardVideoAd as one shared instance. load builds
 * a request with a "_noRefresh" network extra and, on the main thread, sets the shared listener
 * and loads the ad for the offer's mobSlotId. The loading flag blocks overlapping requests until
 * the SDK reports a load or a failure, and loaded gives callers off the UI thread a readiness
 * answer. 20 seconds after each load a timer pauses and resumes the ad if it is still loaded. Ad
 * events go to rewardListener, with leaving the app reported as a click.
 */
package com.beldedor.ads.adapter.video.network;

import android.content.Context;
import android.os.Bundle;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.tool.Helper;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.UUID;

public class AdMobRewardVideoAdapter extends RewardVideoAd {

    private static AdMobRewardVideoAdapter instance;

    /**
     * Context from the first getInstance call; later calls do not replace it. It is used for
     * destroy, pause and resume, while the ad itself is obtained with BeldedorAdsSdk.getContext().
     */
    private Context context;

    private LoadCallback loadCallback;

    private RewardedVideoAd rewardedVideoAd;
    /**
     * Set when the SDK reports a load; cleared on a new load, a failure, an open and a close.
     */
    private boolean loaded = false;
    /**
     * True from a load request until its loaded or failed callback, or until posting the load
     * throws.
     */
    private boolean loading = false;

    private AdMobRewardVideoAdapter(Context context) {
        this.context = context;
    }

    public static AdMobRewardVideoAdapter getInstance(Context context) {
        if (null == instance) {
            synchronized (AdMobRewardVideoAdapter.class) {
                if (null == instance) {
                    instance = new AdMobRewardVideoAdapter(context);
                }
            }
        }
        return instance;
    }

    @Override
    public boolean isAdReady() {
        // On the UI thread the SDK is asked directly; on other threads the answer comes from the
        // loaded flag kept by the listener.
        return Helper.isUIThread() ? (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) : (rewardedVideoAd != null && loaded);
    }

    @Override
    public void showAd() {
        if (isAdReady()) {
            rewardedVideoAd.show();
        }
    }


    @Override
    public void releaseAd() {
        // Tries destroy with the context first and falls back to the no-argument destroy if that
        // throws; on success the field is cleared, so the next load fetches a new instance.
        try {
            if (rewardedVideoAd != null) {
                rewardedVideoAd.destroy(context);
                rewardedVideoAd = null;
            }

        } catch (Throwable th) {
            try {
                if (rewardedVideoAd != null) {
                    rewardedVideoAd.destroy();
                    rewardedVideoAd = null;
                }
            } catch (Throwable ignored) {

            }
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
        return AdNetwork.ADMOB.getCode();
    }

    @Override
    public void load(LoadCallback callback) {
        loadCallback = callback;
        // While a load is pending, a call only swaps in the new callback, which then receives that
        // pending result.
        if (!loading) {
            if (rewardedVideoAd == null) {
                rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(BeldedorAdsSdk.getContext());
            }
            Bundle extras = new Bundle();
            extras.putBoolean("_noRefresh", true);
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            final AdRequest loadAdRequest = builder.build();
            // loaded is cleared before requesting, so isAdReady off the UI thread stays false
            // until the new ad arrives.
            loaded = false;
            requestSeed = UUID.randomUUID().toString();
            loading = true;
            Helper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Checked again here because releaseAd may have cleared the field before
                        // this runnable ran.
                        if (rewardedVideoAd == null) {
                            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(BeldedorAdsSdk.getContext());
                        }
                        rewardedVideoAd.setRewardedVideoAdListener(listener);
                        rewardedVideoAd.loadAd(affInfo.mobSlotId, loadAdRequest);
                    } catch (Throwable th) {
                        // A failure here clears loading so a later load can try again, and reports
                        // error code 0.
                        loading = false;
                        if (loadCallback != null) {
                            loadCallback.onError(0);
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs 20,000 ms later on the timer thread and acts on the instance passed in, not on the
     * field, so a later release or a new instance does not change which ad is paused and resumed.
     */
    private void schedulePauseResume(final RewardedVideoAd rewardedVideoAd) {
        Helper.runOnTimerThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
                        rewardedVideoAd.pause(context);
                        rewardedVideoAd.resume(context);
                    }
                } catch (Throwable th) {
                    // Ignore
                }
            }
        }, 1000 * 20);
    }

    RewardedVideoAdListener listener = new RewardedVideoAdListener() {
        @Override
        public void onRewarded(RewardItem rewardItem) {
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdRewarded();
            }
        }

        // The video start has no matching RewardVideoListener event, so nothing is forwarded.
        @Override
        public void onRewardedVideoStarted() {

        }

        @Override
        public void onRewardedVideoAdClosed() {
            loaded = false;
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdClosed();
            }
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            loading = false;
            loaded = false;
            if (loadCallback != null) {
                loadCallback.onError(errorCode);
            }
        }

        // Leaving the app is reported to rewardListener as a click.
        @Override
        public void onRewardedVideoAdLeftApplication() {
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdClick();
            }
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            lastLoadTime = System.currentTimeMillis();
            loaded = true;
            loading = false;
            if (loadCallback != null) {
                loadCallback.onLoaded();
            }
            if (rewardedVideoAd != null) {
                schedulePauseResume(rewardedVideoAd);
            }
        }

        @Override
        public void onRewardedVideoAdOpened() {
            // An opened ad is no longer ready, so loaded is cleared before rewardListener hears of
            // it.
            loaded = false;
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdOpened();
            }
        }
    };
}
