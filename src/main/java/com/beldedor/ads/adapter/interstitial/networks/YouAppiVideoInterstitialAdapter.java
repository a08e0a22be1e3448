/*
 * Links the YouAPPi interstitial video SDK to the adapter contract, in the same way as the plain
 * YouAPPi interstitial adapter. load stores the callback and placement id, then posts SDK init,
 * video ad creation and the load call to the main thread. videoAdListener drops events for other
 * network ids, sends load results to loadCallback, and sends start, click and close to the display
 * listener. Here the display is reported on onAdStarted, not onCardShow, and the video start, end
 * and skip events are ignored.
 */
package com.beldedor.ads.adapter.interstitial.networks;

import android.content.Context;

import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.tool.Helper;
import com.youappi.ai.sdk.YAErrorCode;
import com.youappi.ai.sdk.YouAPPi;
import com.youappi.ai.sdk.ads.YAInterstitialVideoAd;

import java.util.UUID;

/**
 * YouAppi 视频插屏
 *
 */
public class YouAppiVideoInterstitialAdapter extends BaseInterstitialAdapter {
    /**
     * Null until the main-thread runnable in load has run after a successful init, so isReady
     * stays false before then.
     */
    private YAInterstitialVideoAd videoAd;
    private String placementId;
    private LoadCallback loadCallback;
    private Context context;

    public YouAppiVideoInterstitialAdapter(Context context) {
        this.context = context;
    }

    YAInterstitialVideoAd.InterstitialVideoAdListener videoAdListener = new YAInterstitialVideoAd.InterstitialVideoAdListener() {
        @Override
        public void onAdStarted(String networkId) {
            // Display is reported when the ad starts; onCardShow is left empty in this adapter.
            if (networkId.equals(placementId)) {
                if (listener != null) {
                    listener.onDisplayed();
                }
            }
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
        public void onCardShow(String networkId) {

        }

        @Override
        public void onShowFailure(String s, YAErrorCode yaErrorCode, Exception e) {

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
                    // A click is reported as onClicked and then onClosed, as in the plain
                    // interstitial adapter.
                    listener.onClicked();
                    listener.onClosed();
                }
            }
        }

        @Override
        public void onVideoStart(String s) {

        }

        @Override
        public void onVideoEnd(String networkId) {

        }

        // Skips are not forwarded, so the listener hears nothing about how much of the video was
        // watched.
        @Override
        public void onVideoSkipped(String networkId, int skipSeconds) {

        }
    };

    @Override
    public boolean isReady() {
        boolean isReady = false;

        try {
            // False if the SDK instance is missing, no video ad exists yet, or it is not
            // available; a throwable here also gives false.
            isReady = (YouAPPi.getInstance() != null && videoAd != null && videoAd.isAvailable());
        } catch (Throwable ignored) {

        }

        return isReady;
    }

    @Override
    public void show() {
        try {
            if (isReady()) {
                videoAd.show();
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
        // Reported under the YOUAPPI_R network code, which keeps it apart from the plain YouAPPi
        // interstitial's code.
        return AdNetwork.YOUAPPI_R.getCode();
    }

    @Override
    public void load(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;

        placementId = getAffInfo().sdkSlotId;

        // A new requestId is made for each load, before the asynchronous init runs.
        requestId = UUID.randomUUID().toString();

        Helper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String appId = getAffInfo().appId;

                    // If init returns false, no video ad is created and the stored callback is
                    // never called for this load.
                    if (YouAPPi.init(context, appId)) {
                        videoAd = YouAPPi.getInstance().interstitialVideoAd(placementId);
                        videoAd.setInterstitialVideoAdListener(videoAdListener);
                        videoAd.load();
                    }
                } catch (Throwable ignored) {

                }
            }
        });
    }
}
