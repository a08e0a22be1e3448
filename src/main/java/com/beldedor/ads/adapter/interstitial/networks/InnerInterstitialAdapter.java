/*
 * Wraps an InnerInterstitialAd created on the caller's thread in each load and configured with the
 * placement and the AffInfo affJson. Its listener stamps loadTime, reports to that load's callback
 * and forwards display events. show hands the ad the hashed request id from getRequestId.
 */
package com.beldedor.ads.adapter.interstitial.networks;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.interstitial.inner.InnerInterstitialAd;
import com.beldedor.ads.adapter.interstitial.inner.InnerInterstitialListener;
import com.beldedor.ads.adapter.network.AdNetwork;

import java.util.UUID;

public class InnerInterstitialAdapter extends BaseInterstitialAdapter {

    private InnerInterstitialAd innerAd;


    @Override
    public boolean isReady() {
        return innerAd != null && innerAd.isReady();
    }

    @Override
    public void show() {
        if(isReady()){
            innerAd.show(getRequestId());
        }
    }

    @Override
    public void destroy() {
        if(innerAd != null){
            innerAd.destroy();
        }
        innerAd = null;
    }

    @Override
    public String getType() {
        return AdNetwork.INNER.getCode();
    }

    /**
     * Runs directly on the caller's thread with no try/catch, so exceptions from construction or
     * setup reach the caller instead of callback.onError.
     */
    @Override
    public void load(final LoadCallback callback) {

        innerAd = new InnerInterstitialAd(BeldedorAdsSdk.getContext());
        // placement is read only here, so setPlacement must come before load to affect this ad.
        innerAd.setPlacement(placement);
        innerAd.setAffJson(affInfo.affJson);
        innerAd.setListener(new InnerInterstitialListener() {
            @Override
            public void onError(int errorCode) {
                if(callback != null){
                    callback.onError(errorCode);
                }
            }

            @Override
            public void onLoaded() {
                // Stamped before onLoaded so isValid holds inside the callback.
                loadTime = System.currentTimeMillis();
                if(callback != null){
                    callback.onLoaded();
                }
            }

            @Override
            public void onDisplayed() {
                if(listener != null){
                    listener.onDisplayed();
                }
            }

            @Override
            public void onClosed() {
                if(listener != null){
                    listener.onClosed();
                }
            }

            @Override
            public void onClicked() {
                if(listener != null){
                    listener.onClicked();
                }
            }
        });
        // A new request id is set before innerAd.load(), so a later show passes the hash of this
        // load's id.
        requestId = UUID.randomUUID().toString();
        innerAd.load();
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }
}
