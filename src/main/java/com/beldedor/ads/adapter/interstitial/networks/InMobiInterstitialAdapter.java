/*
 * Wraps an InMobiInterstitial that is rebuilt on the main thread for every load after the InMobi
 * SDK is initialised. Only a few listener events are forwarded. A successful load stamps loadTime
 * and calls the LoadCallback, and a failed one reports code 0. Display and dismiss go to the
 * InterstitialListener, and leaving the application counts as a click. Readiness is whatever the
 * SDK object reports.
 */
package com.beldedor.ads.adapter.interstitial.networks;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.tool.Helper;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;

import java.util.Map;
import java.util.UUID;

public class InMobiInterstitialAdapter extends BaseInterstitialAdapter {

    /**
     * Set by load and read by adListener, which every InMobiInterstitial this adapter creates
     * shares.
     */
    private LoadCallback callback;

    private InMobiInterstitial inMobiAd;

    InMobiInterstitial.InterstitialAdListener2 adListener = new InMobiInterstitial.InterstitialAdListener2() {
        @Override
        public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
            if(callback != null){
                // The request status is discarded; every load failure becomes code 0.
                callback.onError(0);
            }
        }

        // Receiving the ad is not treated as loaded; only onAdLoadSucceeded stamps loadTime and
        // reports success.
        @Override
        public void onAdReceived(InMobiInterstitial inMobiInterstitial) {

        }

        @Override
        public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
            loadTime = System.currentTimeMillis();
            if(callback != null){
                callback.onLoaded();
            }
        }

        @Override
        public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {

        }

        @Override
        public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
            if(listener != null){
                listener.onDisplayed();
            }
        }

        // A failed display is not forwarded, so the InterstitialListener gets neither onDisplayed
        // nor onClosed for it.
        @Override
        public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {

        }

        @Override
        public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
            if(listener != null){
                listener.onClosed();
            }
        }

        // The user leaving the application is the only event mapped to onClicked.
        @Override
        public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
            if(listener != null){
                listener.onClicked();
            }
        }

        @Override
        public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {

        }

        @Override
        public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {

        }
    };
    private void initAndLoad(){
        long slotId ;
        try{
            // sdkSlotId is read as a long; "1500000001" gives 1500000001, while null or
            // non-numeric text gives 0.
            slotId = Long.parseLong(affInfo.sdkSlotId);
        }catch (Throwable e){
            slotId = 0;
        }
        // The SDK is initialised on every load, with accountId as its second argument.
        InMobiSdk.init(BeldedorAdsSdk.getContext(),affInfo.accountId);
        // Each load creates a new InMobiInterstitial wired to the shared adListener, replacing the
        // previous reference.
        inMobiAd = new InMobiInterstitial(BeldedorAdsSdk.getContext(), slotId, adListener);
        inMobiAd.load();
    }


    @Override
    public boolean isReady() {
        return inMobiAd != null && inMobiAd.isReady();
    }

    @Override
    public void show() {
        if(isReady()){
            inMobiAd.show();
        }
    }

    @Override
    public void destroy() {
        if(inMobiAd != null){
            // destroy only detaches the listener and drops the reference; clearing inMobiAd makes
            // isReady false.
            inMobiAd.setInterstitialAdListener(null);
        }
        inMobiAd = null;
    }

    @Override
    public String getType() {
        return AdNetwork.INMOBI.getCode();
    }

    @Override
    public void load(final LoadCallback callback) {
        this.callback = callback;
        requestId = UUID.randomUUID().toString();
        Helper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try{
                    initAndLoad();
                }catch (Throwable e){
                    // Uses the field, which load has just set to the same callback; exceptions
                    // from init or load become code 0.
                    if(InMobiInterstitialAdapter.this.callback != null){
                        InMobiInterstitialAdapter.this.callback.onError(0);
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
