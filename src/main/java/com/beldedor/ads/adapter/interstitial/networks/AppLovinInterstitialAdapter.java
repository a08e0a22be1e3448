/*
 * Wraps an AppLovin incentivized interstitial. load initialises the AppLovin SDK the first time
 * this adapter loads, creates a new ad object and preloads it, and loadListener reports the
 * outcome to loadCallback. Readiness comes directly from the ad object, so there is no loaded flag
 * to keep in sync. show attaches the display and click listeners, which forward events to the
 * shared listener. destroy only drops the reference.
 */
package com.beldedor.ads.adapter.interstitial.networks;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.network.AdNetwork;

import java.util.UUID;

/**
 * applovin激励视频
 */
public class AppLovinInterstitialAdapter extends BaseInterstitialAdapter {
    /**
     * Tracked per adapter instance, so each new adapter the factory builds calls initializeSdk
     * once.
     */
    private boolean sdkInitialized = false;
    private AppLovinIncentivizedInterstitial incentivizedAd;
    private LoadCallback loadCallback;

    AppLovinAdLoadListener loadListener = new AppLovinAdLoadListener() {
        /**
         * 广告接收完成
         *
         * @param appLovinAd
         */
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            loadTime = System.currentTimeMillis();
            if (loadCallback != null) {
                loadCallback.onLoaded();
            }
        }

        /**
         * 没有接收到广告
         *
         * @param errorCode
         */
        @Override
        public void failedToReceiveAd(int errorCode) {
            if (loadCallback != null) {
                // The AppLovin error code is not passed on; callers always receive 0.
                loadCallback.onError(0);
            }
        }
    };

    AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
        /**
         * 广告显示
         *
         * @param appLovinAd
         */
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            if (listener != null) {
                listener.onDisplayed();
            }
        }

        /**
         * 广告隐藏,即关闭
         *
         * @param appLovinAd
         */
        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            if (listener != null) {
                listener.onClosed();
            }
        }
    };

    AppLovinAdClickListener clickListener = new AppLovinAdClickListener() {
        /**
         * 广告被点击
         *
         * @param appLovinAd
         */
        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            if (listener != null) {
                listener.onClicked();
            }
        }
    };


    @Override
    public boolean isReady() {
        if (incentivizedAd != null) {
            return incentivizedAd.isAdReadyToDisplay();
        }
        return false;
    }

    @Override
    public void show() {
        if (isReady()) {
            // The ad is shown on the SDK context with affInfo.sdkSlotId, and the two null
            // arguments mean only display and click events are forwarded.
            incentivizedAd.show(BeldedorAdsSdk.getContext(), affInfo.sdkSlotId, null, null
                    , displayListener, clickListener);
        }
    }

    @Override
    public void destroy() {
        if (incentivizedAd != null) {
            incentivizedAd = null;
        }
    }

    @Override
    public String getType() {
        return AdNetwork.APPLOVIN.getCode();
    }

    @Override
    public void load(LoadCallback callback) {
        loadCallback = callback;
        if (!sdkInitialized) {
            AppLovinSdk.initializeSdk(BeldedorAdsSdk.getContext());
            sdkInitialized = true;
        }

        // Each load replaces the ad object, so an ad preloaded by an earlier call is dropped and
        // isReady reflects only the newest one.
        incentivizedAd = AppLovinIncentivizedInterstitial.create(BeldedorAdsSdk.getContext());
        requestId = UUID.randomUUID().toString();
        incentivizedAd.preload(loadListener);
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }
}
