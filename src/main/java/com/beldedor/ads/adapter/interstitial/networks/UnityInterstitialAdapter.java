/*
 * Drives the static UnityAds API, and readiness, showing and event filtering all key on
 * affInfo.sdkSlotId. load first checks for an Activity context and then for a usable placement id.
 * It rejects an empty id or "0" with a log and no callback. It then reports loaded at once if the
 * SDK was initialized and the placement is ready. Otherwise it calls UnityAds.initialize with
 * affInfo.slotId and the listener, and the listener's onUnityAdsReady for the matching placement
 * reports success.
 */
package com.beldedor.ads.adapter.interstitial.networks;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.tool.Logger;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.util.UUID;

public class UnityInterstitialAdapter extends BaseInterstitialAdapter {

    private Context context;
    private String placementId;
    /**
     * Set right after the initialize call, not when the SDK finishes. A second load before the
     * placement is ready goes down the initialize path again with a new requestId.
     */
    private boolean initialized = false;

    private LoadCallback loadCallback;

    private UnityInterstitialAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns null for a non-Activity context.
     */
    public static UnityInterstitialAdapter getInstance(Context context) {
        UnityInterstitialAdapter ad = null;
        if (context instanceof Activity) {
            ad = new UnityInterstitialAdapter(context);
        } else {
            Logger.logWarningWithThrowable("UnityInterstitialAdapter instance: context is not activity", null);
        }

        return ad;
    }

    @Override
    public boolean isReady() {
        // Reads affInfo.sdkSlotId directly, not the stored placementId field.
        return UnityAds.isReady(affInfo.sdkSlotId);
    }

    @Override
    public void show() {
        if (isReady()) {
            UnityAds.show((Activity) context, affInfo.sdkSlotId);
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public String getType() {
        return AdNetwork.UNITY.getCode();
    }

    @Override
    public void load(LoadCallback loadCallback) {
        placementId = affInfo.sdkSlotId;
        // This early return leaves the previous callback stored and calls neither onLoaded nor
        // onError.
        if (!(context instanceof Activity)) {
            Logger.logWarningWithThrowable("UnityInterstitialAdapter load: context is not activity", null);
            return;
        }
        // Both an empty id and "0" count as no placement, and the callback is not stored for
        // either.
        if (TextUtils.isEmpty(placementId) || placementId.equals("0")) {
            Logger.logWarnRaw("UnityInterstitialAdapter 广告位为空，请检查配置参数");
            return;
        }
        this.loadCallback = loadCallback;
        if (initialized && isReady()) {
            loadTime = System.currentTimeMillis();
            if (loadCallback != null) {
                loadCallback.onLoaded();
            }
        } else {
            requestId = UUID.randomUUID().toString();
            // The context cast relies on the instanceof check above.
            UnityAds.initialize((Activity) context, affInfo.slotId, unityListener);
            initialized = true;
        }

    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    IUnityAdsExtendedListener unityListener = new IUnityAdsExtendedListener() {
        @Override
        public void onUnityAdsReady(String s) {
            // Ready events for other placements are ignored.
            if (s.equals(affInfo.sdkSlotId)) {
                loadTime = System.currentTimeMillis();
                if (loadCallback != null) {
                    loadCallback.onLoaded();
                }
            }
        }

        @Override
        public void onUnityAdsStart(String s) {
            if (s.equals(affInfo.sdkSlotId) && listener != null) {
                listener.onDisplayed();
            }
        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
            // Close is reported whatever the finish state, whether skipped, completed or failed.
            if (s.equals(affInfo.sdkSlotId) && listener != null) {
                listener.onClosed();
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            // s is the error's text, not a placement id, so every error reaches the load callback.
            if (loadCallback != null) {
                loadCallback.onError(0);
            }
        }

        @Override
        public void onUnityAdsClick(String s) {
            if (s.equals(affInfo.sdkSlotId) && listener != null) {
                // Like start and finish, click reaches the listener only for the configured
                // placement.
                listener.onClicked();
            }
        }

        @Override
        public void onUnityAdsPlacementStateChanged(String s, UnityAds.PlacementState placementState, UnityAds.PlacementState placementState1) {

        }
    };
}
