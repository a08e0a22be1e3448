/*
 * Drives the IronSource SDK through its static API, so readiness, the listener and the loaded
 * interstitial belong to the SDK rather than to this instance. load reports success at once when
 * an interstitial is already ready. Otherwise it registers adListener, initialises the SDK with
 * playableSlotId and loads. show registers the listener again and shows with the stored placement
 * id when there is one.
 */
package com.beldedor.ads.adapter.interstitial.networks;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.tool.Logger;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.util.UUID;

public class IronSourceInterstitialAdapter extends BaseInterstitialAdapter {

    private Activity activity;
    /**
     * Overwritten only by a non-empty sdkSlotId, so a load with an empty one keeps the id from an
     * earlier load; "A" then "" leaves "A".
     */
    private String placementId;
    private LoadCallback callback;

    InterstitialListener adListener = new InterstitialListener() {
        @Override
        public void onInterstitialAdReady() {
            loadTime = System.currentTimeMillis();
            if (callback != null) {
                callback.onLoaded();
            }
        }

        @Override
        public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
            if (callback != null) {
                // The IronSourceError is not inspected; every load failure is reported as code 0.
                callback.onError(0);
            }
        }

        @Override
        public void onInterstitialAdOpened() {
            if (listener != null) {
                listener.onDisplayed();
            }
        }

        @Override
        public void onInterstitialAdClosed() {
            if (listener != null) {
                listener.onClosed();
            }
        }

        @Override
        public void onInterstitialAdShowSucceeded() {

        }

        // Show success and failure are not forwarded; the InterstitialListener learns of a display
        // only through onInterstitialAdOpened.
        @Override
        public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

        }

        @Override
        public void onInterstitialAdClicked() {
            if (listener != null) {
                listener.onClicked();
            }
        }
    };

    public IronSourceInterstitialAdapter(Context context) {
        // The cast throws ClassCastException for a non-Activity context; getInstance checks first
        // and returns null instead.
        activity = (Activity) context;
    }

    public static IronSourceInterstitialAdapter getInstance(Context context) {
        IronSourceInterstitialAdapter ad = null;
        if (!(context instanceof Activity)) {
            Logger.error("IronsourceInterstitialAdapter getInstance: context is not activity", null);
        } else {
            ad = new IronSourceInterstitialAdapter(context);
        }
        return ad;
    }

    @Override
    public boolean isReady() {
        // Asks the SDK globally, so an interstitial loaded through any instance makes every
        // instance ready.
        return IronSource.isInterstitialReady();
    }

    @Override
    public void show() {
        if (isReady()) {
            // The SDK has one interstitial listener, which a cached load does not take.
            IronSource.setInterstitialListener(adListener);
            if (TextUtils.isEmpty(placementId)) {
                IronSource.showInterstitial();
            } else {
                IronSource.showInterstitial(placementId);
            }
        }
    }

    @Override
    public void destroy() {
        // Only the SDK listener is removed; a loaded interstitial stays with the SDK, so isReady
        // may still be true.
        IronSource.removeInterstitialListener();
    }

    @Override
    public String getType() {
        return AdNetwork.IRONSOURCE.getCode();
    }

    @Override
    public void load(LoadCallback callback) {
        this.callback = callback;

        if (!TextUtils.isEmpty(affInfo.sdkSlotId)) {
            placementId = affInfo.sdkSlotId;
        }

        // With a null activity, load only logs: requestId is not renewed and the callback receives
        // neither onLoaded nor onError.
        if (activity == null || !(activity instanceof Activity)) {
            Logger.error("IronsourceInterstitialAdapter load: context is not activity", null);
        } else {
            requestId = UUID.randomUUID().toString();
            if (isReady()) {
                // The timestamp is this call's time, not the original load's, so the isValid
                // timeout counts from now.
                loadTime = System.currentTimeMillis();
                if (callback != null) {
                    callback.onLoaded();
                }
            } else {
                // The listener is set before init and loadInterstitial so the load outcome reaches
                // this instance's callback.
                IronSource.setInterstitialListener(adListener);
                IronSource.init(activity, affInfo.playableSlotId);
                IronSource.loadInterstitial();
            }
        }
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }
}
