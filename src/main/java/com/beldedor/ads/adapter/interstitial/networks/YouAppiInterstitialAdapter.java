/*
 * Links the YouAPPi interstitial SDK to the adapter contract. load stores the callback and
 * placement id, then posts SDK init and ad creation to the main thread. adListener drops events
 * whose network id is not placementId. It forwards load success or failure to loadCallback and
 * show, click and close events to the display listener. isReady and show catch every throwable, so
 * a failing SDK appears as "not ready" or as a show that does nothing.
 */
package com.beldedor.ads.adapter.interstitial.networks;

import android.content.Context;

import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.tool.Helper;
import com.youappi.ai.sdk.YAErrorCode;
import com.youappi.ai.sdk.YouAPPi;
import com.youappi.ai.sdk.ads.YAInterstitialAd;

import java.util.UUID;

/**
 * YouAppi 插屏
 *
 */
public class YouAppiInterstitialAdapter extends BaseInterstitialAdapter {
    /**
     * Set only by the main-thread runnable in load after init succeeds; until then it is null, so
     * isReady returns false.
     */
    private YAInterstitialAd interstitialAd;
    private String placementId;
    private LoadCallback loadCallback;
    private Context context;

    public YouAppiInterstitialAdapter(Context context) {
        this.context = context;
    }

    YAInterstitialAd.InterstitialAdListener adListener = new YAInterstitialAd.InterstitialAdListener() {
        @Override
        public void onAdStarted(String networkId) {

        }

        @Override
        public void onAdEnded(String networkId) {

        }

        @Override
        public void onLoadFailure(String networkId, YAErrorCode error, Exception e) {
            // Every load failure is reported as error code 0, whatever the YAErrorCode is.
            if (networkId.equals(placementId)) {
                if (loadCallback != null) {
                    loadCallback.onError(0);
                }
            }
        }

        @Override
        public void onLoadSuccess(String networkId) {
            if (networkId.equals(placementId)) {
                loadTime = System.currentTimeMillis();

                if (loadCallback != null) {
                    loadCallback.onLoaded();
                }
            }
        }

        @Override
        public void onCardClose(String networkId) {
            if (networkId.equals(placementId)) {
                if (listener != null) {
                    listener.onClosed();
                }
            }
        }

        @Override
        public void onCardClick(String networkId) {
            if (networkId.equals(placementId)) {
                if (listener != null) {
                    // A click is reported as onClicked followed at once by onClosed.
                    listener.onClicked();
                    listener.onClosed();
                }
            }
        }

        @Override
        public void onCardShow(String networkId) {
            if (networkId.equals(placementId)) {
                if (listener != null) {
                    listener.onDisplayed();
                }
            }
        }

        // A failed show is not forwarded to the listener.
        @Override
        public void onShowFailure(String s, YAErrorCode yaErrorCode, Exception e) {
            // Do nothing
        }
    };

    @Override
    public boolean isReady() {
        boolean isReady = false;

        try {
            // False if the SDK instance is missing, no ad has been created yet, or the ad is not
            // available; a throwable here also gives false.
            isReady = (YouAPPi.getInstance() != null && interstitialAd != null && interstitialAd.isAvailable());
        } catch (Throwable ignored) {

        }

        return isReady;
    }

    @Override
    public void show() {
        try {
            if (isReady()) {
                interstitialAd.show();
            }
        } catch (Throwable ignored) {

        }
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public String getType() {
        return AdNetwork.YOUAPPI.getCode();
    }

    @Override
    public void load(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;

        // The placement id is read before the runnable is posted, so events that arrive later are
        // matched against this value.
        placementId = getAffInfo().sdkSlotId;

        requestId = UUID.randomUUID().toString();

        Helper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String appId = getAffInfo().appId;

                    // If init returns false, no ad is created and no callback is made, so the load
                    // gets no result.
                    if (YouAPPi.init(context, appId)) {
                        interstitialAd = YouAPPi.getInstance().interstitialAd(placementId);
                        interstitialAd.setInterstitialAdListener(adListener);
                        interstitialAd.load();
                    }
                } catch (Throwable ignored) {

                }
            }
        });
    }
}
