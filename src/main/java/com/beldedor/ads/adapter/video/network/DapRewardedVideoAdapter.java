/*
 * Adapts the com.duapps video SDK to RewardVideoAd as one instance tied to the latest Activity.
 * load checks for an Activity and sets a new request seed. Then, on the main thread, it
 * initializes both SDKs, fetches the video ad for the parsed placement and starts loading it; any
 * exception there becomes onError(0). The listener turns onAdPlayable into onLoaded and onAdError
 * into onError carrying the SDK's code. It maps the end-of-play result into click, reward and
 * close events, in that order.
 */
package com.beldedor.ads.adapter.video.network;

import android.app.Activity;
import android.content.Context;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.tool.Helper;
import com.beldedor.ads.tool.Logger;
import com.duapps.ad.AdError;
import com.duapps.ad.base.DuAdNetwork;
import com.duapps.ad.video.AdResult;
import com.duapps.ad.video.DuVideoAd;
import com.duapps.ad.video.DuVideoAdListener;
import com.duapps.ad.video.DuVideoAdSDK;
import com.duapps.ad.video.DuVideoAdsManager;

import java.util.UUID;

public class DapRewardedVideoAdapter extends RewardVideoAd {

    private static DapRewardedVideoAdapter instance;

    private Context context;
    private LoadCallback callback;
    private DuVideoAd ad;

    private DapRewardedVideoAdapter(Context context) {
        this.context = context;
    }

    public static DapRewardedVideoAdapter getInstance(Context context) {
        // A non-Activity context gets null instead of an adapter.
        if (!(context instanceof Activity)) {
            Logger.logWarningWithThrowable("DapRewardVideoAdapter getInstance: context is not activity", null);
            return null;
        }

        if (instance == null) {
            synchronized (DapRewardedVideoAdapter.class) {
                if (instance == null) {
                    instance = new DapRewardedVideoAdapter(context);
                }
            }
        }
        // A later Activity replaces the earlier one, which may have finished since.
        instance.context = context;
        return instance;
    }

    /**
     * Runs on every load. Both SDK inits use the BeldedorAdsSdk context, and a video ad object is
     * fetched and loaded each time.
     */
    private void initAd() {
        DuAdNetwork.init(BeldedorAdsSdk.getContext(), affInfo.playableSlotId);
        DuVideoAdSDK.init(BeldedorAdsSdk.getContext(), affInfo.playableSlotId);
        // A slot id that is missing or not an integer leaves placement 0, because parse failures
        // are swallowed. For example, "1234" gives 1234 and "abc" gives 0.
        int placementId = 0;
        try {
            placementId = Integer.parseInt(affInfo.sdkSlotId);
        } catch (Throwable ignored) {
        }
        ad = DuVideoAdsManager.getVideoAd(BeldedorAdsSdk.getContext(), placementId);
        // The listener is attached before load is called, so no result from this load is missed.
        ad.setListener(listener);
        ad.load();
    }

    /**
     * Is third party ad is available
     *
     * @return can show ad
     */
    @Override
    public boolean isAdReady() {
        // An Activity context is also required, because playAd takes an Activity.
        return ad != null && ad.isAdPlayable() && context != null && context instanceof Activity;
    }

    /**
     * Show third party ad
     */
    @Override
    public void showAd() {
        if (isAdReady()) {
            ad.playAd((Activity) context);
        }
    }

    /**
     * Release ad resources
     */
    @Override
    public void releaseAd() {
        // Only the listener is detached and the ad reference is kept. The next load fetches an ad
        // and sets the listener again.
        if (ad != null) {
            ad.clearListener();
        }
    }

    /**
     * Get third party sdk tag
     *
     * @return tag
     */
    @Override
    public String getType() {
        return AdNetwork.DAP.getCode();
    }

    /**
     * Load ad
     *
     * @param callback ad load result callback
     */
    @Override
    public void load(LoadCallback callback) {
        this.callback = callback;

        if (context == null || !(context instanceof Activity)) {
            Logger.logWarningWithThrowable("DapRewardVideoAdapter load: context is not activity", null);
            return;
        }

        requestSeed = UUID.randomUUID().toString();

        // SDK init and loading run on the main thread. The failure path reads the field through
        // the outer this, which gets the callback current when the failure happens rather than the
        // shadowing parameter.
        Helper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    initAd();
                } catch (Throwable ignored) {
                    if (DapRewardedVideoAdapter.this.callback != null) {
                        DapRewardedVideoAdapter.this.callback.onError(0);
                    }
                }
            }
        });
    }

    @Override
    public void recycleForPreload() {
    }

    @Override
    public void restoreForPreload() {
    }

    DuVideoAdListener listener = new DuVideoAdListener() {
        @Override
        public void onAdError(AdError adError) {
            if (callback != null) {
                // Unlike this adapter's exception path, which reports 0, this path passes the
                // SDK's own error code through.
                callback.onError(adError.getErrorCode());
            }
        }

        @Override
        public void onAdPlayable() {
            lastLoadTime = System.currentTimeMillis();
            if (callback != null) {
                callback.onLoaded();
            }
        }

        @Override
        public void onAdStart() {
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdOpened();
            }
        }

        @Override
        public void onAdEnd(AdResult result) {
            // Events fire in the order click, reward, close. For example, a skipped view with no
            // click yields only the close event.
            if (result.isCallToActionClicked()) {
                if (rewardListener != null) {
                    rewardListener.onRewardedVideoAdClick();
                }
            }
            if (result.isSuccessfulView()) {
                if (rewardListener != null) {
                    rewardListener.onRewardedVideoAdRewarded();
                }
            }
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdClosed();
            }
        }
    };
}
