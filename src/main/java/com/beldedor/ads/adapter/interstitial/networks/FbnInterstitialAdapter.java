/*
 * Drives an FbnAdHolder that is built afresh on the main thread for each load from affInfo.slotId.
 * The holder's listener stamps loadTime before telling the stored LoadCallback and passes its
 * error codes through unchanged. It forwards dismiss, click and display events to the
 * InterstitialListener, while readiness and show are delegated to the holder.
 */
package com.beldedor.ads.adapter.interstitial.networks;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.interstitial.fbn.FbnAdHolder;
import com.beldedor.ads.adapter.interstitial.fbn.FbnInterstitialAdListener;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.tool.Helper;

import java.util.UUID;

/**
 * Adapter over FbnAdHolder, which receives the configured content type as well as the slot.
 */
public class FbnInterstitialAdapter extends BaseInterstitialAdapter {

    private FbnAdHolder fbnAd;
    /**
     * Set by load and read by the holder's listener, so load results reach the caller of the
     * latest load.
     */
    private LoadCallback callback;

    private void loadAd(){
        // Each call makes a new holder, so isReady and show act on the holder of the most recent
        // load.
        fbnAd = new FbnAdHolder(BeldedorAdsSdk.getContext(),affInfo.slotId);
        fbnAd.setContentType(affInfo.contentType);
        fbnAd.setListener(new FbnInterstitialAdListener() {
            @Override
            public void onDismissed() {
                if(listener != null){
                    listener.onClosed();
                }
            }

            @Override
            public void onError(int ec) {
                if(callback != null){
                    callback.onError(ec);
                }
            }

            @Override
            public void onLoaded() {
                // Stamped before the callback so isValid already holds inside onLoaded.
                loadTime = System.currentTimeMillis();
                if(callback != null){
                    callback.onLoaded();
                }
            }

            @Override
            public void onClicked() {
                if(listener != null){
                    listener.onClicked();
                }
            }

            @Override
            public void onDisplayed() {
                if(listener != null){
                    listener.onDisplayed();
                }
            }
        });
        fbnAd.load();
    }

    @Override
    public boolean isReady() {
        return fbnAd != null && fbnAd.isLoaded();
    }

    @Override
    public void show() {
        if (isReady()) {
            fbnAd.show();
        }
    }

    @Override
    public void destroy() {
        // Clearing fbnAd after destroy makes isReady false until the next load.
        if (fbnAd != null) {
            fbnAd.destroy();
            fbnAd = null;
        }
    }

    @Override
    public String getType() {
        return AdNetwork.FBN.getCode();
    }

    @Override
    public void load(final LoadCallback callback) {
        this.callback = callback;
        requestId = UUID.randomUUID().toString();
        Helper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try{
                    loadAd();
                }catch (Throwable e){
                    // Any exception while building or loading the holder is reported as error code
                    // 0.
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
