/*
 * Links the shared VunglePub singleton to the interstitial adapter contract. load reads the app
 * and placement ids from affInfo and takes one of three paths: it reports loaded at once, starts a
 * load, or first runs SDK init and then starts the load. Because the singleton sends events for
 * every placement, adEventListener drops events for other placements. It turns availability
 * updates into load results and start and end events into display, click and close calls. The
 * pendingLoad flag links each startLoad to the first availability update that follows for this
 * placement.
 */
package com.beldedor.ads.adapter.interstitial.networks;

import android.text.TextUtils;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.tool.Logger;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

import java.util.HashSet;
import java.util.UUID;

/**
 * Vungle
 *
 */
public class VungleInterstitialAdapter extends BaseInterstitialAdapter {
    private VunglePub vunglePub;
    private String placementId;
    private String appId;
    private LoadCallback loadCallback;
    /**
     * True from startLoad until the first availability update for placementId, in either
     * direction; other updates are ignored.
     */
    private boolean pendingLoad;

    public VungleInterstitialAdapter() {
        vunglePub = VunglePub.getInstance();
        pendingLoad = false;
    }

    /**
     * The same instance is added and removed, so removeEventListeners drops this adapter's
     * registration and leaves other listeners in place.
     */
    VungleAdEventListener adEventListener = new VungleAdEventListener() {
        @Override
        public void onAdEnd(String placement, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
            if (placement.equals(placementId)) {
                if (listener != null) {
                    // A click on the call to action is reported before the close, so the listener
                    // gets onClicked and then onClosed.
                    if (wasCallToActionClicked) {
                        listener.onClicked();
                    }
                    listener.onClosed();
                    // The ad shown through this adapter has ended, so its listener stops hearing
                    // the shared events.
                    vunglePub.removeEventListeners(adEventListener);
                }
            }
        }

        @Override
        public void onAdStart(String placement) {
            if (placement.equals(placementId)) {
                if (listener != null) {
                    listener.onDisplayed();
                }
            }
        }

        // A failed play is not forwarded to the listener or to loadCallback.
        @Override
        public void onUnableToPlayAd(String placement, String reason) {

        }

        @Override
        public void onAdAvailabilityUpdate(String placement, boolean isAdAvailable) {
            if (placement.equals(placementId)) {
                if (pendingLoad && isAdAvailable) {
                    pendingLoad = false;

                    // loadTime marks the moment the ad became available, as in the load path where
                    // the ad is already playable.
                    loadTime = System.currentTimeMillis();

                    if (loadCallback != null) {
                        loadCallback.onLoaded();
                    }
                }

                // An unavailable update also ends the pending load, so a later available update
                // does not report onLoaded after this onError(0).
                if (pendingLoad && !isAdAvailable) {
                    pendingLoad = false;
                    if (loadCallback != null) {
                        loadCallback.onError(0);
                    }
                }
            }
        }
    };

    /**
     * pendingLoad is set and the listener added before loadAd, so the availability update that
     * answers this load finds both in place.
     */
    private void startLoad() {
        pendingLoad = true;

        vunglePub.addEventListeners(adEventListener);

        vunglePub.loadAd(placementId);
    }

    @Override
    public boolean isReady() {
        return vunglePub != null && vunglePub.isAdPlayable(placementId);
    }

    @Override
    public void show() {
        if (isReady()) {
            AdConfig ac = vunglePub.getGlobalAdConfig();
            // Clears the incentivized user id on the SDK's global config before it is used for
            // this play.
            ac.setIncentivizedUserId(null);
            // A load that found the ad playable added no listener, so it is added here.
            vunglePub.addEventListeners(adEventListener);
            vunglePub.playAd(placementId, ac);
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
        // Clears only the display listener; the event callbacks then skip their listener calls
        // because of the null checks.
        listener = null;
    }

    @Override
    public String getType() {
        return AdNetwork.VUNGLE.getCode();
    }

    @Override
    public void load(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;

        appId = affInfo.appId;
        placementId = affInfo.sdkSlotId;

        // An empty slot id or "0" ends the load with a warning and no callback, so the caller
        // hears neither onLoaded nor onError.
        if (TextUtils.isEmpty(placementId) || placementId.equals("0")) {
            Logger.warn("VungleInterstitialAdapter 广告位为空，请检查配置参数");
            return;
        }

        try {
            // When the SDK is already initialised and the placement is playable, the load succeeds
            // with no network request.
            if (vunglePub.isInitialized() && isReady()) {
                requestId = UUID.randomUUID().toString();

                loadTime = System.currentTimeMillis();

                if (loadCallback != null) {
                    loadCallback.onLoaded();
                }
            } else if (vunglePub.isInitialized()) {
                // A new requestId is made on each path that goes on to load.
                requestId = UUID.randomUUID().toString();

                startLoad();
            } else {
                // The init call gets a set made of placementId plus every trimmed id from the
                // comma list in affInfo.vungleIds. For example, p "A" and vungleIds "A, B" give {A, B}.
                HashSet<String> placementIds = new HashSet<>();
                placementIds.add(placementId);

                String vungleIds = affInfo.vungleIds;

                if (!TextUtils.isEmpty(vungleIds)) {
                    String[] adEntryIds = vungleIds.split(",");

                    for (String adEntryId : adEntryIds) {
                        placementIds.add(adEntryId.trim());
                    }
                }

                requestId = UUID.randomUUID().toString();

                // init is asynchronous; onSuccess starts the load, and onFailure reports
                // onError(0) through the stored callback.
                vunglePub.init(BeldedorAdsSdk.getContext(), appId, placementIds.toArray(new String[0]), new VungleInitListener() {
                    @Override
                    public void onSuccess() {
                        startLoad();
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        Logger.warn("VungleInterstitialAdapter 初始化失败，请检查配置参数");
                        if (VungleInterstitialAdapter.this.loadCallback != null) {
                            VungleInterstitialAdapter.this.loadCallback.onError(0);
                        }
                    }
                });
            }
        } catch (Throwable ignored) {

        }
    }
}
