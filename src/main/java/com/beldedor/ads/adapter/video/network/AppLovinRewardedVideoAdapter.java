/*
 * Wraps AppLovin's incentivized interstitial as a rewarded-video ad behind the shared
 * RewardVideoAd interface, kept as one process-wide instance. load initializes the SDK once,
 * creates a fresh ad object and preloads it. The load listener then reports onLoaded or onError to
 * whichever callback the latest load stored. showAd passes the display and click listeners, which
 * forward opened, closed and click events to the inherited rewardListener. No reward event is
 * forwarded from this adapter.
 */
package com.beldedor.ads.adapter.video.network;

import android.content.Context;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.network.AdNetwork;

import java.util.UUID;

public class AppLovinRewardedVideoAdapter extends RewardVideoAd {

    /**
     * Set lazily by getInstance. The Context from the first call is kept for the life of the
     * process, and contexts passed later are ignored.
     */
    private static AppLovinRewardedVideoAdapter instance = null;

    private Context context;
    private boolean sdkInitialized = false;
    private AppLovinIncentivizedInterstitial incentivizedAd;
    private LoadCallback callback;

    private AppLovinRewardedVideoAdapter(Context context) {
        this.context = context;
    }

    /**
     * Double-checked locking creates the instance once. The check outside the lock lets later
     * calls skip synchronization.
     */
    public static AppLovinRewardedVideoAdapter getInstance(Context context) {
        if (instance == null) {
            synchronized (AppLovinRewardedVideoAdapter.class) {
                if (instance == null)
                    instance = new AppLovinRewardedVideoAdapter(context);
            }
        }
        return instance;
    }

    @Override
    public boolean isAdReady() {
        // True only after a load has created the ad object and the SDK reports a preloaded ad.
        // False before any load and after releaseAd.
        return incentivizedAd != null && incentivizedAd.isAdReadyToDisplay();
    }

    @Override
    public void showAd() {
        if (isAdReady()) {
            // The slot id from affInfo is passed as the placement. The two nulls leave the reward
            // and playback listeners unset, so only display and click events come back.
            incentivizedAd.show(context, affInfo.sdkSlotId, null,
                    null, adDisplayListener, adClickListener);
        }
    }

    @Override
    public void releaseAd() {
        if (incentivizedAd != null) {
            // Dropping the reference makes isAdReady false until the next load creates a new ad
            // object.
            incentivizedAd = null;
        }
    }

    @Override
    public String getType() {
        return AdNetwork.APPLOVIN.getCode();
    }

    @Override
    public void load(LoadCallback callback) {
        // Stored before any SDK call, so events from this preload reach the newest caller. A later
        // load replaces it even while an earlier preload is still pending.
        this.callback = callback;
        // Because the adapter is process-wide, this flag makes initializeSdk run at most once per
        // process.
        if (!sdkInitialized) {
            AppLovinSdk.initializeSdk(context);
            sdkInitialized = true;
        }
        // Each load creates a new ad object that replaces the earlier one, so isAdReady reflects
        // only this preload.
        incentivizedAd = AppLovinIncentivizedInterstitial.create(context);
        requestSeed = UUID.randomUUID().toString();
        if (incentivizedAd != null) {
            incentivizedAd.preload(adLoadListener);
        }
    }

    AppLovinAdLoadListener adLoadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            // The load time is recorded before the callback runs, so code inside onLoaded already
            // sees the new value.
            lastLoadTime = System.currentTimeMillis();
            if (callback != null) {
                callback.onLoaded();
            }
            if (incentivizedAd != null) {
                launchAdCheck(incentivizedAd);
            }
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            if (callback != null) {
                // Failures always reach the callback as code 0; errorCode is not passed on.
                callback.onError(0);
            }
        }
    };

    AppLovinAdDisplayListener adDisplayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdOpened();
            }
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdClosed();
            }
        }
    };

    AppLovinAdClickListener adClickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdClick();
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
