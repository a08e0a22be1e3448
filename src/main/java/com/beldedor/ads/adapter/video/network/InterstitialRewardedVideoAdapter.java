/*
 * Wraps a com.my.target InterstitialAd as a rewarded-video source behind the RewardVideoAd
 * interface, as one shared instance made by getInstance. load builds a fresh ad for the numeric
 * slot from affInfo.slotId, attaches the shared listener and requests it. The listener sets the
 * loaded flag, passes load results to the LoadCallback, and passes display, click and dismiss
 * events to the inherited rewardListener. isAdReady and showAd need both the ad object and the
 * loaded flag, and releaseAd destroys the ad, so load must run again before the next show.
 */
package com.beldedor.ads.adapter.video.network;

import android.content.Context;

import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.my.target.ads.InterstitialAd;

import java.util.UUID;

public class InterstitialRewardedVideoAdapter extends RewardVideoAd {

    private Context context;
    /**
     * Created once by getInstance; later calls return it unchanged and ignore their context
     * argument.
     */
    private static InterstitialRewardedVideoAdapter instance;
    private LoadCallback loadCallback;
    private InterstitialAd ad;
    /**
     * Set only in onLoad, and cleared on each new load, on no-fill and on display or dismiss, so
     * one loaded ad can be shown once.
     */
    private boolean loaded = false;

    /**
     * Creates the single adapter lazily under a class lock, checking twice so that only the first
     * caller's context is stored.
     */
    public static InterstitialRewardedVideoAdapter getInstance(Context context) {
        if (instance == null) {
            synchronized (InterstitialRewardedVideoAdapter.class) {
                if (instance == null) {
                    instance = new InterstitialRewardedVideoAdapter(context);
                }
            }
        }
        return instance;
    }

    private InterstitialRewardedVideoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public boolean isAdReady() {
        return ad != null && loaded;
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
            ad.destroy();
            // Nulling ad after destroy makes isAdReady false until load runs again.
            ad = null;
        }
    }

    @Override
    public String getType() {
        return AdNetwork.VK.getCode();
    }

    @Override
    public void load(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
        // If affInfo.slotId is not an integer, the ad is created with slot 0.
        int slotId = 0;
        try {
            slotId = Integer.parseInt(affInfo.slotId);
        } catch (Throwable e) {

        }
        // Each load replaces ad with a new object wired to the same listener, so results go to
        // whichever loadCallback was stored last.
        ad = new InterstitialAd(slotId, context);
        ad.setListener(listener);
        // loaded is reset before the request so that isAdReady stays false until onLoad arrives
        // for it.
        loaded = false;
        requestSeed = UUID.randomUUID().toString();
        ad.load();
    }

    InterstitialAd.InterstitialAdListener listener = new InterstitialAd.InterstitialAdListener() {
        @Override
        public void onLoad(InterstitialAd interstitialAd) {
            lastLoadTime = System.currentTimeMillis();
            loaded = true;
            if (loadCallback != null) {
                loadCallback.onLoaded();
            }
        }

        @Override
        public void onNoAd(String reason, InterstitialAd interstitialAd) {
            loaded = false;
            if (loadCallback != null) {
                // No-fill is reported as error code 0; the reason text is not passed on.
                loadCallback.onError(0);
            }
        }

        @Override
        public void onClick(InterstitialAd interstitialAd) {
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdClick();
            }
        }

        @Override
        public void onDismiss(InterstitialAd interstitialAd) {
            loaded = false;
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdClosed();
            }
        }

        @Override
        public void onDisplay(InterstitialAd interstitialAd) {
            // Clearing loaded on display keeps showAd from showing the same ad twice.
            loaded = false;
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdOpened();
            }
        }

        // Video completion triggers no callback; rewardListener only hears opened, click and
        // closed.
        @Override
        public void onVideoCompleted(InterstitialAd interstitialAd) {

        }
    };

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }
}
