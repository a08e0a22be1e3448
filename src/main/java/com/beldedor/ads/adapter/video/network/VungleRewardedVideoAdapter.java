/*
 * Adapts the Vungle publisher SDK to the RewardVideoAd interface for the placement in
 * affInfo.sdkSlotId, through one shared instance that holds the VunglePub singleton. load takes
 * one of three paths. If the SDK is initialized and the placement is playable, it reports onLoaded
 * at once; if the SDK is only initialized, it calls loadAd; otherwise it runs init with the
 * placement set and calls loadAd on success. loadAd sets the loading flag, so the next
 * availability update for placementId becomes a single onLoaded or onError. The same event
 * listener sends start, end and click events to rewardListener.
 */
package com.beldedor.ads.adapter.video.network;

import android.content.Context;
import android.text.TextUtils;

import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.tool.Logger;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class VungleRewardedVideoAdapter extends RewardVideoAd {

    private Context context;
    private static VungleRewardedVideoAdapter instance;
    /**
     * Fetched once when the adapter is built and never reassigned.
     */
    private VunglePub vungle = VunglePub.getInstance();
    private LoadCallback loadCallback;
    /**
     * True from loadAd until the first availability update for placementId; while it is false,
     * updates change nothing here.
     */
    private boolean loading = false;
    /**
     * Both are copied from affInfo on each load; placementId also filters every listener event.
     */
    private String appId, placementId;

    public static VungleRewardedVideoAdapter getInstance(Context context) {
        if (instance == null) {
            synchronized (VungleRewardedVideoAdapter.class) {
                if (instance == null) {
                    instance = new VungleRewardedVideoAdapter(context);
                }
            }
        }
        return instance;
    }

    private VungleRewardedVideoAdapter(Context context) {
        this.context = context;
    }

    private void loadAd() {
        loading = true;
        vungle.addEventListeners(listener);
        vungle.loadAd(placementId);
    }

    @Override
    public boolean isAdReady() {
        return vungle != null && vungle.isAdPlayable(placementId);
    }

    @Override
    public void showAd() {
        if (isAdReady()) {
            // The config from getGlobalAdConfig gets a fixed incentivized user id and is passed to
            // playAd.
            AdConfig overrideConfig = vungle.getGlobalAdConfig();
            overrideConfig.setIncentivizedUserId("adsdk.example");
            vungle.playAd(placementId, overrideConfig);
        }
    }

    @Override
    public void releaseAd() {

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

        // An empty or "0" placement ends the load after a warning, with no LoadCallback call.
        if (TextUtils.isEmpty(placementId) || placementId.equals("0")) {
            Logger.logWarnRaw("VungleRewardVideoAdapter 广告位为空，请检查配置参数");
            return;
        }
        // A throwable from any branch ends the load without a LoadCallback call.
        try {
            if (vungle.isInitialized() && isAdReady()) {
                requestSeed = UUID.randomUUID().toString();
                lastLoadTime = System.currentTimeMillis();
                if (loadCallback != null) {
                    loadCallback.onLoaded();
                }

                // The ready path also renews requestSeed and calls launchAdCheck(null), as
                // onAdAvailabilityUpdate does after a load.
                launchAdCheck(null);
            } else if (vungle.isInitialized()) {
                requestSeed = UUID.randomUUID().toString();
                loadAd();
            } else {
                // init is given every placement to be used: affInfo.sdkSlotId plus the comma-separated,
                // trimmed entries of affInfo.vungleIds. The set drops duplicates, e.g. "p1" with vungleIds = "p1,
                // p2" gives {"p1", "p2"}.
                Set<String> placementIds = new HashSet<>();
                placementIds.add(placementId);
                String placements = affInfo.vungleIds;
                if (!TextUtils.isEmpty(placements)) {
                    String[] entries = placements.split(",");
                    for (String p : entries) {
                        placementIds.add(p.trim());
                    }
                }
                requestSeed = UUID.randomUUID().toString();
                // loadAd runs only from onSuccess, so the load request starts after init
                // completes.
                vungle.init(context, appId, placementIds.toArray(new String[0]), new VungleInitListener() {
                    @Override
                    public void onSuccess() {
                        loadAd();
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // Init failure is logged and reported to loadCallback as error code 0.
                        Logger.logWarnRaw("VungleRewardVideoAdapter 初始化失败，请检查配置参数");
                        if (loadCallback != null) {
                            loadCallback.onError(0);
                        }
                    }
                });
            }
        } catch (Throwable e) {

        }
    }

    VungleAdEventListener listener = new VungleAdEventListener() {
        @Override
        public void onAdEnd(String placementReferenceId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
            if (placementReferenceId.equals(placementId)) {
                if (rewardListener != null) {
                    // A call-to-action click is reported before closed, both from the single end
                    // event.
                    if (wasCallToActionClicked) {
                        rewardListener.onRewardedVideoAdClick();
                    }
                    rewardListener.onRewardedVideoAdClosed();
                }
            }
        }

        @Override
        public void onAdStart(String placementReferenceId) {
            if (placementReferenceId.equals(placementId)) {
                if (rewardListener != null) {
                    rewardListener.onRewardedVideoAdOpened();
                }
            }
        }

        @Override
        public void onUnableToPlayAd(String placementReferenceId, String reason) {

        }

        @Override
        public void onAdAvailabilityUpdate(String placementReferenceId, boolean isAdAvailable) {
            if (placementReferenceId.equals(placementId)) {
                // Example: after loadAd sets loading, an update of (placementId, true) clears it
                // and calls onLoaded and launchAdCheck; a later (placementId, false) finds loading
                // false and is ignored.
                if (loading && isAdAvailable) {
                    loading = false;
                    lastLoadTime = System.currentTimeMillis();
                    if (loadCallback != null) {
                        loadCallback.onLoaded();
                    }

                    launchAdCheck(null);
                }

                if (loading && !isAdAvailable) {
                    loading = false;
                    if (loadCallback != null) {
                        loadCallback.onError(0);
                    }
                }
            }
        }
    };

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }
}
