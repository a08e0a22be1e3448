/*
 * Loads Tapjoy placement content as an interstitial. load stores the callback and takes the
 * placement name from affInfo.sdkSlotId. If the SDK is not connected, it first connects with
 * affInfo.playableSlotId and empty flags and continues in loadPlacement only once connecting
 * succeeds. loadPlacement builds a TJPlacement whose listener reports success on onContentReady
 * and routes show and dismiss events. Every listener event is matched against the shared
 * placementName field.
 */
package com.beldedor.ads.adapter.interstitial.networks;

import android.content.Context;

import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;
import java.util.UUID;

public class TapjoyInterstitialAdapter extends BaseInterstitialAdapter {

    private Context context;
    private TJPlacement tapjoyPlacement;

    /**
     * Written on each load and read by the placement listener, which ignores events whose
     * placement name differs.
     */
    private String placementName;
    private LoadCallback loadCallback;



    /**
     * The constructor does not check for an Activity; only the application context is used.
     */
    public TapjoyInterstitialAdapter(Context context) {
        this.context = context;
    }

    @Override
    public boolean isReady() {
        // False before the first placement exists, and false until its content is ready.
        return tapjoyPlacement != null && tapjoyPlacement.isContentReady();
    }

    @Override
    public void show() {
        if (isReady()) {
            tapjoyPlacement.showContent();
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public String getType() {
        return AdNetwork.TAPJOY.getCode();
    }

    @Override
    public void load(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;

        placementName = affInfo.sdkSlotId;
        // The connect flags map is always empty.
        Hashtable<String, Object> connectFlags = new Hashtable<>();
        if (!Tapjoy.isConnected()) {
            Tapjoy.connect(context.getApplicationContext(), affInfo.playableSlotId, connectFlags, new TJConnectListener() {
                @Override
                public void onConnectSuccess() {
                    // Connection success continues to the placement request; a connection failure
                    // is reported as code 0 and no placement is built.
                    loadPlacement();
                }

                @Override
                public void onConnectFailure() {
                    if (TapjoyInterstitialAdapter.this.loadCallback != null) {
                        TapjoyInterstitialAdapter.this.loadCallback.onError(0);
                    }
                }
            });
        } else {
            loadPlacement();
        }
    }

    private void loadPlacement() {
        // Each call builds a new placement, and the field then points to it.
        tapjoyPlacement = new TJPlacement(context.getApplicationContext(), placementName, new TJPlacementListener() {
            @Override
            public void onRequestSuccess(TJPlacement tjPlacement) {
            }

            @Override
            public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
                // For example, with placementName "a", a failure for a placement named "b" reaches
                // no callback.
                if (tjPlacement.getName().equals(placementName) && loadCallback != null) {
                    loadCallback.onError(0);
                }
            }

            @Override
            public void onContentReady(TJPlacement tjPlacement) {
                if (tjPlacement.getName().equals(placementName)) {
                    loadTime = System.currentTimeMillis();
                    if (loadCallback != null) {
                        loadCallback.onLoaded();
                    }
                }
            }

            @Override
            public void onContentShow(TJPlacement tjPlacement) {
                if (tjPlacement.getName().equals(placementName)) {
                    if (listener != null) {
                        listener.onDisplayed();
                    }
                }
            }

            @Override
            public void onContentDismiss(TJPlacement tjPlacement) {
                if (tjPlacement.getName().equals(placementName)) {
                    if (listener != null) {
                        listener.onClosed();
                    }
                }
            }

            @Override
            public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {

            }

            @Override
            public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {

            }
        });
        // The requestId is made only on the path that requests content, so a connection failure
        // leaves the previous value.
        requestId = UUID.randomUUID().toString();
        tapjoyPlacement.requestContent();
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }
}
