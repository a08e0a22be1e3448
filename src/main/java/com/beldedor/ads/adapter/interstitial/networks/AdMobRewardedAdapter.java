/*
 * Wraps the AdMob rewarded video instance behind one shared adapter obtained from getInstance.
 * Three flags track its life: loading blocks overlapping loads, playing blocks any load while a
 * video is on screen, and loaded mirrors readiness for callers off the UI thread. load builds a
 * request with the _noRefresh network extra and runs loadAd on the main thread with
 * affInfo.mobSlotId. The listener updates the flags and forwards outcomes to loadCallback and
 * listener. Start and reward events are received but do nothing.
 */
package com.beldedor.ads.adapter.interstitial.networks;

import android.os.Bundle;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.tool.Helper;
import com.beldedor.ads.tool.Logger;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.UUID;

/**
 * admob激励视频
 */
public class AdMobRewardedAdapter extends BaseInterstitialAdapter {
    private RewardedVideoAd rewardedVideoAd;
    private boolean loaded = false;
    private boolean loading = false;
    private boolean playing = false;
    /**
     * Replaced on every load call, even when the call is skipped because of a running load or
     * playback, so the running request reports to the newest callback.
     */
    private LoadCallback loadCallback;

    RewardedVideoAdListener rewardListener = new RewardedVideoAdListener() {
        /**
         * 激励视频被关闭
         */
        @Override
        public void onRewardedVideoAdClosed() {
            // Closing clears playing, which lets load start requests again.
            loaded = false;
            playing = false;
            if (listener != null) {
                listener.onClosed();
            }
        }

        /**
         * 激励视频加载失败
         */
        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            loading = false;
            loaded = false;
            if (loadCallback != null) {
                loadCallback.onError(errorCode);
            }
        }

        /**
         * 激励视频被点击，当用户去往其他app,例如google play
         */
        @Override
        public void onRewardedVideoAdLeftApplication() {
            if (listener != null) {
                listener.onClicked();
            }
        }

        /**
         * 激励视频加载完成
         */
        @Override
        public void onRewardedVideoAdLoaded() {
            loadTime = System.currentTimeMillis();
            loaded = true;
            loading = false;

            if (loadCallback != null) {
                loadCallback.onLoaded();
            }
        }

        /**
         * 激励视频打开
         */
        @Override
        public void onRewardedVideoAdOpened() {
            // Opening sets playing, so loads are refused until the close event arrives.
            loaded = false;
            playing = true;
            if (listener != null) {
                listener.onDisplayed();
            }
        }
        @Override
        public void onRewardedVideoStarted() {
        }
        /**
         * 达到激励条件，例如播放完成
         */
        @Override
        public void onRewarded(RewardItem rewardItem) {
        }
    };

    private static AdMobRewardedAdapter instance;

    /**
     * Creates the single adapter lazily under the class lock on first use; every later call
     * returns that same object.
     */
    public static AdMobRewardedAdapter getInstance() {
        if (instance == null) {
            synchronized (AdMobRewardedAdapter.class) {
                if (instance == null) {
                    instance = new AdMobRewardedAdapter();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean isReady() {
        if (Helper.isUIThread()) {
            if (rewardedVideoAd == null) {
                return false;
            }
            // The SDK's isLoaded is checked only on the UI thread; other threads get the loaded
            // flag.
            return rewardedVideoAd.isLoaded();
        } else {
            if (rewardedVideoAd == null) {
                return false;
            }
            return loaded;
        }
    }

    @Override
    public void show() {
        if (isReady()) {
            rewardedVideoAd.show();
        }
    }

    @Override
    public void destroy() {
        // The destroy that takes a context is tried first. If it throws, the no-argument destroy
        // is tried, and a second failure is ignored, leaving the field as it was.
        try {
            if (rewardedVideoAd != null) {
                rewardedVideoAd.destroy(BeldedorAdsSdk.getContext());
                rewardedVideoAd = null;
            }
        } catch (Throwable e){
            try {
                if (rewardedVideoAd != null) {
                    rewardedVideoAd.destroy();
                    rewardedVideoAd = null;
                }
            } catch (Throwable e2){ }
        }
    }

    @Override
    public String getType() {
        return AdNetwork.ADMOB_R.getCode();
    }

    @Override
    public void load(final LoadCallback callback) {
        loadCallback = callback;

        // While playing or loading, the call does nothing but swap the callback, and no new
        // request starts.
        if (playing) {
            Logger.logInfoRaw("admob_r 正在播放，不执行加载");
        } else if (!loading) {

            // The instance is fetched here and again inside the runnable, which covers destroy
            // clearing the field before the runnable runs.
            if (rewardedVideoAd == null) {
                rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(BeldedorAdsSdk.getContext());
            }

            Bundle bundle = new Bundle();
            bundle.putBoolean("_noRefresh", true);
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
            final AdRequest request = builder.build();

            loaded = false;
            requestId = UUID.randomUUID().toString();
            // Set before posting, so a second load made before the runnable runs is skipped.
            loading = true;

            Helper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (rewardedVideoAd == null) {
                            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(BeldedorAdsSdk.getContext());
                        }
                        rewardedVideoAd.setRewardedVideoAdListener(rewardListener);
                        rewardedVideoAd.loadAd(affInfo.mobSlotId, request);
                    } catch (Throwable t) {
                        // Clearing loading after a synchronous failure lets the next load try
                        // again; the error code reported is 0.
                        loading = false;
                        if (loadCallback != null) {
                            loadCallback.onError(0);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

}
