/*
 * Adapts Chartboost's rewarded video at the fixed "Default" location to RewardVideoAd, as one
 * instance that requires an Activity. The first load starts the SDK and then relies on the
 * delegate: didInitialize sets the initialized flag and caches a video, and the cache callbacks
 * report onLoaded or onError to the latest stored callback. Later loads either report at once when
 * a video is already cached or request another cache. Display, click and close events from the
 * delegate go to rewardListener, and no reward event is forwarded.
 */
package com.beldedor.ads.adapter.video.network;

import android.app.Activity;
import android.content.Context;

import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.tool.Helper;
import com.beldedor.ads.tool.Logger;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

import java.util.UUID;

public class ChartboostRewardedVideoAdapter extends RewardVideoAd {

    private static ChartboostRewardedVideoAdapter instance = null;
    private boolean initialized = false;

    private Context context;
    private LoadCallback callback;

    private ChartboostRewardedVideoAdapter(Context context) {
        this.context = context;
    }

    public static ChartboostRewardedVideoAdapter getInstance(Context context) {
        // A non-Activity context gets null instead of an adapter, so callers must handle a null
        // return.
        if (!(context instanceof Activity)) {
            Logger.logWarningWithThrowable("ChartboostRewardVideoAdapter getInstance: context is not activity", null);
            return null;
        }

        if (instance == null) {
            synchronized (ChartboostRewardedVideoAdapter.class) {
                if (instance == null)
                    instance = new ChartboostRewardedVideoAdapter(context);
            }
        }
        // A later Activity replaces the earlier one, which may have finished since.
        instance.context = context;
        return instance;
    }

    /**
     * Is third party ad is available
     *
     * @return can show ad
     */
    @Override
    public boolean isAdReady() {
        // Chartboost keeps the cache state itself, so readiness is queried for the "Default"
        // location rather than tracked here.
        return Chartboost.hasRewardedVideo("Default");
    }

    /**
     * Show third party ad
     */
    @Override
    public void showAd() {
        if (isAdReady()) {
            Activity activity = ((Activity) context);
            // The lifecycle calls are replayed on the current Activity before showing. This may be
            // a different Activity from the one used when the SDK was started.
            Chartboost.onCreate(activity);
            Chartboost.onStart(activity);
            Chartboost.onResume(activity);
            // The show is posted through Helper.runOnMainThread with a delay argument of 300. Any
            // exception thrown while showing is swallowed, so a failed show produces no event.
            Helper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Chartboost.showRewardedVideo("Default");
                    } catch (Throwable ignored) {
                    }
                }
            }, 300);
        }
    }

    /**
     * Release ad resources
     */
    @Override
    public void releaseAd() {
    }

    /**
     * Get third party sdk tag
     *
     * @return tag
     */
    @Override
    public String getType() {
        return AdNetwork.CHARTBOOST.getCode();
    }

    /**
     * Load ad
     *
     * @param callback ad load result callback
     */
    @Override
    public void load(LoadCallback callback) {
        this.callback = callback;
        // The callback is stored before this check, so an early return leaves it set but never
        // calls it for this request.
        if (context == null || !(context instanceof Activity)) {
            Logger.logWarningWithThrowable("ChartboostRewardVideoAdapter load: context is not activity", null);
            return;
        }

        // When the SDK is already started and a video is cached, success is reported at once, with
        // no new seed and no cache request.
        if (initialized && isAdReady()) {
            lastLoadTime = System.currentTimeMillis();
            if (callback != null) {
                callback.onLoaded();
            }
            return;
        }
        requestSeed = UUID.randomUUID().toString();

        // The delegate is set again on every load, including loads after initialization.
        Chartboost.setDelegate(delegate);
        // First load only. Starting is asynchronous, so caching waits for didInitialize and
        // nothing is cached here.
        if (!initialized) {
            Activity activity = (Activity) context;
            Chartboost.startWithAppId(activity, affInfo.appId, affInfo.appSign);
            Chartboost.onCreate(activity);
            Chartboost.onStart(activity);
            Chartboost.onResume(activity);
        }

        // After the SDK has started, later loads request a cache directly, and
        // didCacheRewardedVideo then reports the result.
        if (initialized) {
            Chartboost.cacheRewardedVideo("Default");
        }
    }

    @Override
    public void recycleForPreload() {
    }

    @Override
    public void restoreForPreload() {
    }

    ChartboostDelegate delegate = new ChartboostDelegate() {
        @Override
        public void didInitialize() {
            super.didInitialize();
            // Only this callback sets the flag. It then requests the first cache.
            initialized = true;
            Chartboost.cacheRewardedVideo("Default");
        }

        @Override
        public void didCacheRewardedVideo(String location) {
            super.didCacheRewardedVideo(location);
            lastLoadTime = System.currentTimeMillis();
            if (callback != null) {
                callback.onLoaded();
            }
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            super.didFailToLoadRewardedVideo(location, error);
            if (callback != null) {
                // The CBImpressionError is dropped, and every load failure reaches the callback as
                // code 0.
                callback.onError(0);
            }
        }

        @Override
        public void didDisplayRewardedVideo(String location) {
            super.didDisplayRewardedVideo(location);
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdOpened();
            }
        }

        @Override
        public void didClickRewardedVideo(String location) {
            super.didClickRewardedVideo(location);
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdClick();
            }
        }

        @Override
        public void didCloseRewardedVideo(String location) {
            super.didCloseRewardedVideo(location);
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdClosed();
            }
        }
    };
}
