/*
 * Adapts the com.pad independent video SDK to RewardVideoAd as one instance bound to the latest
 * Activity, tracking readiness itself with two flags. load runs on the main thread: it
 * re-registers the listener, sets loading and initializes the SDK with the publisher id. A
 * finished-cache availability event during a load sets ready and reports onLoaded once. Any other
 * availability state clears ready, and a load error clears loading and reports onError(-1).
 * Presenting clears ready, so another load is needed before the next show.
 */
package com.beldedor.ads.adapter.video.network;

import android.app.Activity;
import android.content.Context;

import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.tool.Helper;
import com.beldedor.ads.tool.Logger;
import com.pad.android_independent_video_sdk.IndependentVideoAvailableState;
import com.pad.android_independent_video_sdk.IndependentVideoListener;
import com.pad.android_independent_video_sdk.IndependentVideoManager;

import java.util.UUID;

public class DomobRewardedVideoAdapter extends RewardVideoAd {

    private static DomobRewardedVideoAdapter instance = null;
    private Context context;
    private boolean ready;
    private boolean loading;
    private LoadCallback callback;

    private DomobRewardedVideoAdapter(Context context) {
        this.context = context;
    }

    public static DomobRewardedVideoAdapter getInstance(Context context) {
        // A non-Activity context gets null instead of an adapter.
        if (!(context instanceof Activity)) {
            Logger.logWarningWithThrowable("DomobRewardVideoAdapter getInstance: mContext is not activity", null);
            return null;
        }

        if (instance == null) {
            synchronized (DomobRewardedVideoAdapter.class) {
                if (instance == null) {
                    instance = new DomobRewardedVideoAdapter(context);
                }
            }
        }
        // A later Activity replaces the earlier one, which may have finished since.
        instance.context = context;
        return instance;
    }

    @Override
    public boolean isAdReady() {
        // Set only by the finished-cache event of a pending load. Cleared by other availability
        // states and by presenting.
        return ready;
    }

    @Override
    public void showAd() {
        if (isAdReady()) {
            IndependentVideoManager.newInstance().presentIndependentVideo((Activity)context);
        }
    }

    @Override
    public void releaseAd() {
    }

    @Override
    public String getType() {
        return AdNetwork.DOMOB.getCode();
    }

    @Override
    public void load(LoadCallback callback) {
        this.callback = callback;
        // Without configuration nothing is requested, and the stored callback is never called for
        // this request.
        if (affInfo == null) {
            return;
        }
        requestSeed = UUID.randomUUID().toString();
        Helper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // loading is set before init, so the availability event that follows init is
                // accepted.
                loading = true;
                IndependentVideoManager.newInstance().removeIndependentVideoListener(listener);
                IndependentVideoManager.newInstance().addIndependentVideoListener(listener);
                IndependentVideoManager.newInstance().disableShowAlert((Activity)context, false);
                IndependentVideoManager.newInstance().init((Activity) context, affInfo.publisherId, false);
            }
        });
    }

    IndependentVideoListener listener = new IndependentVideoListener() {
        @Override
        public void videoDidFinishLoad(boolean isSuccess) {
        }

        @Override
        public void videoDidLoadError(String reason) {
            // The load is over, so a later cache-finished event is not reported for it.
            loading = false;
            if (callback != null) {
                // Load errors reach the callback as -1, and the reason text is dropped.
                callback.onError(-1);
            }
        }

        @Override
        public void videoDidStartLoad() {
        }

        @Override
        public void videoWillPresent() {
            // Cleared when presenting, so the same video is not shown again until another load
            // caches one.
            ready = false;
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdOpened();
            }
        }

        @Override
        public void videoDidClosed() {
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdClosed();
            }
        }

        @Override
        public void videoCompletePlay() {
        }

        @Override
        public void videoVailable(IndependentVideoAvailableState independentVideoAvailableState) {
            if (independentVideoAvailableState == IndependentVideoAvailableState.VideoStateFinishedCache) {
                // A cache-finished event with no pending load, such as one after an error was
                // reported, is ignored and does not set ready.
                if (!loading) {
                    return;
                }
                loading = false;
                ready = true;
                lastLoadTime = System.currentTimeMillis();
                if (callback != null) {
                    callback.onLoaded();
                }
            } else {
                // Any state other than finished-cache makes the ad unavailable, whether or not a
                // load is pending.
                ready = false;
            }
        }

        @Override
        public void videoPlayError(String reason) {
        }
    };

    @Override
    public void recycleForPreload() {
    }

    @Override
    public void restoreForPreload() {
    }
}
