/*
 * Wraps a Facebook InterstitialAd that is built fresh on the main thread for each load from
 * affInfo.slotId; readiness comes straight from isAdLoaded. Its listener stamps loadTime, reports
 * to the LoadCallback captured by that load, and forwards display and click events. After a
 * successful load it passes the ad to launchAdCheck for the auction report.
 */
package com.beldedor.ads.adapter.interstitial.networks;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.tool.Helper;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.UUID;

public class FacebookInterstitialAdapter extends BaseInterstitialAdapter {


    private InterstitialAd ad;

    /**
     * No loaded flag is kept here; the SDK object answers, so a destroyed adapter reports false.
     */
    @Override
    public boolean isReady() {
        return ad != null && ad.isAdLoaded();
    }

    @Override
    public void show() {
        if (isReady()) {
            ad.show();
        }
    }

    @Override
    public void destroy() {
        if (ad != null) {
            ad.destroy();
            ad = null;
        }
    }

    @Override
    public String getType() {
        return AdNetwork.FACEBOOK.getCode();
    }

    /**
     * The callback is not kept in a field; each load's listener closes over its own callback, so
     * this call's load result and errors go to this caller.
     */
    @Override
    public void load(final LoadCallback callback) {
        requestId = UUID.randomUUID().toString();
        Helper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Replaces any earlier ad in the field; onAdLoaded reads the field again, so
                    // the check reports whatever ad the field holds at that moment.
                    ad = new InterstitialAd(BeldedorAdsSdk.getContext(), affInfo.slotId);
                    ad.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            if (listener != null) {
                                listener.onDisplayed();
                            }
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            if (listener != null) {
                                listener.onClosed();
                            }
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            if (callback != null) {
                                // The SDK error code is passed through unchanged.
                                callback.onError(adError.getErrorCode());
                            }
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // loadTime is set before onLoaded, so a caller that checks isValid
                            // inside the callback already sees a recorded load.
                            loadTime = System.currentTimeMillis();
                            if (callback != null) {
                                callback.onLoaded();
                            }

                            // report the loaded ad to the auction check
                            if(FacebookInterstitialAdapter.this.ad != null ){
                               launchAdCheck(FacebookInterstitialAdapter.this.ad);
                            }
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            if (listener != null) {
                                listener.onClicked();
                            }
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });
                    ad.loadAd();
                }catch (Throwable e){
                    // A failure while creating or configuring the ad is reported as error code 0.
                    if(callback != null){
                        callback.onError(0);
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
}
