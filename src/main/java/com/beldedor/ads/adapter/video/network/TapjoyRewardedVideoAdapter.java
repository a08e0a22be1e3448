/*
 * Adapts a Tapjoy placement to the RewardVideoAd interface through one shared instance. load
 * records affInfo.sdkSlotId as the placement name, then connects the SDK with
 * affInfo.playableSlotId if it is not connected yet and creates a placement from the connect
 * callback; if the SDK is already connected it creates the placement at once. The placement
 * listener compares each event's placement name with placementId, sends content-ready and
 * request-failure to the LoadCallback, and sends show and dismiss to rewardListener. isAdReady and
 * showAd ask the current placement, so load must run before any ad can be shown.
 */
package com.beldedor.ads.adapter.video.network;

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

public class TapjoyRewardedVideoAdapter extends RewardVideoAd {

    private Context context;
    /**
     * Created once by getInstance; only the first caller's context is kept.
     */
    private static TapjoyRewardedVideoAdapter instance;
    /**
     * Set on each load and used both to create the placement and to match listener events by name.
     */
    private String placementId;
    private TJPlacement videoPlacement;
    private LoadCallback loadCallback;

    public static TapjoyRewardedVideoAdapter getInstance(Context context) {
        if (instance == null) {
            synchronized (TapjoyRewardedVideoAdapter.class) {
                if (instance == null) {
                    instance = new TapjoyRewardedVideoAdapter(context);
                }
            }
        }
        return instance;
    }

    private TapjoyRewardedVideoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public boolean isAdReady() {
        // Ready only once a placement exists and Tapjoy reports its content ready. Before the
        // first load, videoPlacement is null.
        return videoPlacement != null && videoPlacement.isContentReady();
    }

    @Override
    public void showAd() {
        if (isAdReady()) {
            videoPlacement.showContent();
        }
    }

    @Override
    public void releaseAd() {

    }

    @Override
    public String getType() {
        return AdNetwork.TAPJOY.getCode();
    }

    @Override
    public void load(LoadCallback loadCallback) {

        this.loadCallback = loadCallback;
        placementId = affInfo.sdkSlotId;

        // No entries are added, so connect is called with an empty flag table.
        Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
        if (!Tapjoy.isConnected()) {
            // Placement creation waits for the connect success callback; the SDK is given the
            // application context rather than the stored context.
            Tapjoy.connect(context.getApplicationContext(), affInfo.playableSlotId, connectFlags, new TJConnectListener() {
                @Override
                public void onConnectSuccess() {
                    createPlacement();
                }

                // A failed connect calls nothing, so the LoadCallback gets neither onLoaded nor
                // onError for that load.
                @Override
                public void onConnectFailure() {

                }
            });
        } else {
            createPlacement();
        }
    }

    private void createPlacement() {

        // Each call builds a new placement and replaces videoPlacement, so isAdReady follows only the
        // latest request.
        videoPlacement = new TJPlacement(context.getApplicationContext(), placementId, new TJPlacementListener() {

            @Override
            public void onRequestFailure(TJPlacement placement, TJError error) {

                // Events from a placement with a different name are ignored; a matching request
                // failure is reported as error code 0.
                if (placement.getName().equals(placementId)) {
                    if (loadCallback != null) {
                        loadCallback.onError(0);
                    }
                }
            }

            @Override
            public void onContentShow(TJPlacement placement) {
                if (placement.getName().equals(placementId)) {
                    if (rewardListener != null) {
                        rewardListener.onRewardedVideoAdOpened();
                    }
                }
            }

            @Override
            public void onContentDismiss(TJPlacement placement) {
                if (placement.getName().equals(placementId)) {
                    if (rewardListener != null) {
                        rewardListener.onRewardedVideoAdClosed();
                    }
                }
            }

            @Override
            public void onContentReady(TJPlacement placement) {
                if (placement.getName().equals(placementId)) {
                    // Only content-ready counts as loaded, and onRequestSuccess alone does not
                    // call the LoadCallback.
                    lastLoadTime = System.currentTimeMillis();
                    if (loadCallback != null) {
                        loadCallback.onLoaded();
                    }
                }
            }

            @Override
            public void onRequestSuccess(TJPlacement placement) {

            }

            @Override
            public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {

            }

            @Override
            public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {

            }
        });
        // requestSeed is renewed for each placement request, after connect when a connect was
        // needed.
        requestSeed = UUID.randomUUID().toString();
        videoPlacement.requestContent();
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }
}
