/*
 * Drives a DuAdNetwork InterstitialAd. load stores the callback and a new request id, then on the
 * main thread initialises the network with playableSlotId, builds a full-screen ad from the
 * numeric sdkSlotId and starts loading. One shared adListener stamps loadTime and keeps the loaded
 * flag that isReady reads. It routes load results to the LoadCallback and display events to the
 * InterstitialListener.
 */
package com.beldedor.ads.adapter.interstitial.networks;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.tool.Helper;
import com.duapps.ad.AbsInterstitialListener;
import com.duapps.ad.InterstitialAd;
import com.duapps.ad.base.DuAdNetwork;

import java.util.UUID;

public class DuInterstitialAdapter extends BaseInterstitialAdapter {

    /**
     * True only between onAdReceive and the next load or failure, since initAndLoad and onAdFail
     * both clear it.
     */
    private boolean loaded;
    private InterstitialAd ad;
    private LoadCallback callback;

    AbsInterstitialListener adListener = new AbsInterstitialListener() {
        @Override
        public void onAdClicked() {
            if (listener != null) {
                listener.onClicked();
            }
        }

        @Override
        public void onAdDismissed() {
            if (listener != null) {
                listener.onClosed();
            }

        }

        @Override
        public void onAdFail(int errorCode) {
            loaded = false;
            if (callback != null) {
                callback.onError(errorCode);
            }
        }

        @Override
        public void onAdPresent() {
            if (listener != null) {
                listener.onDisplayed();
            }
        }

        @Override
        public void onAdReceive() {
            loadTime = System.currentTimeMillis();
            loaded = true;
            if (callback != null) {
                callback.onLoaded();
            }
        }
    };

    private void initAndLoad(){
        DuAdNetwork.init(BeldedorAdsSdk.getContext(),affInfo.playableSlotId);
        int slotId;
        try{
            // A non-numeric or null sdkSlotId falls back to slot 0; "12345" gives 12345, "abc"
            // gives 0.
            slotId = Integer.parseInt(affInfo.sdkSlotId);
        }catch (Throwable e){
            slotId = 0;
        }
        ad = new InterstitialAd(BeldedorAdsSdk.getContext(),slotId, InterstitialAd.Type.SCREEN);
        ad.setInterstitialListener(adListener);
        // Cleared before load so a flag left from an earlier ad cannot make the new, still-loading
        // ad look ready.
        loaded = false;
        ad.load();
      }

    @Override
    public boolean isReady() {
        return ad != null && loaded ;
    }

    @Override
    public void show() {
        if(isReady()){
            ad.show();
        }
    }

    @Override
    public void destroy() {
        if(ad != null){
            // The listener is detached before destory so the dropped ad sends no more events;
            // clearing ad makes isReady false whatever loaded holds.
            ad.setInterstitialListener(null);
            ad.destory();
            ad = null;
        }

    }

    @Override
    public String getType() {
        return AdNetwork.DAP.getCode();
    }

    @Override
    public void load(final LoadCallback callback) {
        // Stored before posting because adListener and the error path read the field, not the
        // parameter; any exception in initAndLoad becomes onError(0).
        this.callback = callback;
        requestId = UUID.randomUUID().toString();
        Helper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try{
                    initAndLoad();
                }catch (Throwable e){
                    if(DuInterstitialAdapter.this.callback != null){
                        DuInterstitialAdapter.this.callback.onError(0);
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
