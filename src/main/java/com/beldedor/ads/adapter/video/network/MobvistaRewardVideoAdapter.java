package com.beldedor.ads.adapter.video.network;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.tool.Helper;
import com.beldedor.ads.tool.Logger;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.MVRewardVideoHandler;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.RewardVideoListener;

import java.util.Map;
import java.util.UUID;

/**
 * Mobvista rewarded-video adapter. There is one shared instance, and it keeps the Activity from
 * the latest successful getInstance call.
 */
public class MobvistaRewardVideoAdapter extends RewardVideoAd {

    private static MobvistaRewardVideoAdapter instance;

    private Context context;

    private boolean loading;
    private MVRewardVideoHandler rewardVideoHandler;
    private LoadCallback loadCallback;

    private MobvistaRewardVideoAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns null and logs a warning when the context is not an Activity. Otherwise the singleton
     * is created once under the class lock, and later calls get that same object, now bound to
     * their Activity.
     */
    public static MobvistaRewardVideoAdapter getInstance(Context context) {
        MobvistaRewardVideoAdapter instance = null;
        if (context instanceof Activity) {
            if (MobvistaRewardVideoAdapter.instance == null) {
                synchronized (MobvistaRewardVideoAdapter.class) {
                    if (MobvistaRewardVideoAdapter.instance == null) {
                        MobvistaRewardVideoAdapter.instance = new MobvistaRewardVideoAdapter(context);
                    }
                }
            }
            instance = MobvistaRewardVideoAdapter.instance;
            // A later Activity replaces the earlier one, which may have finished since.
            instance.context = context;
        } else {
            Logger.logWarningWithThrowable("MobvistaRewardVideoAdapter getInstance: context is not activity", null);
        }
        return instance;
    }

    /**
     * Runs on the main thread, scheduled by load. The SDK is configured and initialized on every
     * call. An existing handler is reused, and the listener is reattached before load so results
     * reach this adapter.
     */
    private void initAndLoad() {
        MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
        Map<String, String> sdkMap = sdk.getMVConfigurationMap(affInfo.appId, affInfo.slotId);
        // applicationID in the SDK map is overridden only when a non-empty manifest package name
        // is available.
        if (!TextUtils.isEmpty(BeldedorAdsSdk.getManifestPackageName())) {
            sdkMap.put("applicationID", BeldedorAdsSdk.getManifestPackageName());
        }
        sdk.init(sdkMap, context.getApplicationContext());

        if (rewardVideoHandler == null) {
            rewardVideoHandler = new MVRewardVideoHandler((Activity) context, affInfo.mobSlotId);
        }
        rewardVideoHandler.setRewardVideoListener(videoListener);
        rewardVideoHandler.load();
    }

    @Override
    public boolean isAdReady() {
        return rewardVideoHandler != null && rewardVideoHandler.isReady();
    }

    @Override
    public void showAd() {
        if (isAdReady()) {
            rewardVideoHandler.show(affInfo.rewardId);
        }
    }

    @Override
    public void releaseAd() {
        if (rewardVideoHandler != null) {
            rewardVideoHandler.setRewardVideoListener(null);
            rewardVideoHandler = null;
        }
        // A load in flight can no longer report here, so the next load starts a new one.
        loading = false;
    }

    @Override
    public String getType() {
        return AdNetwork.MOBVISTA.getCode();
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    @Override
    public void load(LoadCallback callback) {
        // The callback is stored before any early return, so a load already in flight reports to
        // the most recent caller.
        loadCallback = callback;
        // Only one load may be in flight. The flag is cleared in onVideoLoadSuccess and
        // onVideoLoadFail for this slot, when init or load throws, and in releaseAd.
        if (loading) {
            return;
        }
        if (context == null || !(context instanceof Activity)) {
            Logger.logWarningWithThrowable("MobvistaRewardVideoAdapter load: context is not activity", null);
            return;
        }
        // An ad that is already loaded is reported at once, with a refreshed load time and no new
        // request.
        if (isAdReady()) {
            lastLoadTime = System.currentTimeMillis();
            rewardVideoHandler.setRewardVideoListener(videoListener);
            if (loadCallback != null) {
                loadCallback.onLoaded();
            }
            return;
        }
        loading = true;
        // Each request gets a new seed; getRequestId hashes it.
        requestSeed = UUID.randomUUID().toString();
        Helper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    initAndLoad();
                } catch (Throwable e) {
                    // Any throwable from init or load ends the load with error code 0.
                    loading = false;
                    if (loadCallback != null) {
                        loadCallback.onError(0);
                    }
                }
            }
        });
    }

    RewardVideoListener videoListener = new RewardVideoListener() {
        @Override
        public void onShowFail(String code) {

        }

        @Override
        public void onVideoAdClicked(String unitId) {
            // Callbacks for unit ids other than affInfo.mobSlotId are ignored.
            if (unitId.equals(affInfo.mobSlotId) && rewardListener != null) {
                rewardListener.onRewardedVideoAdClick();
            }
        }

        @Override
        public void onAdClose(boolean rewarded, String unitId, float rate) {
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdClosed();
            }
        }

        @Override
        public void onVideoLoadFail(String unitId) {
            if (unitId.equals(affInfo.mobSlotId)) {
                loading = false;
                if (loadCallback != null) {
                    loadCallback.onError(0);
                }
            }
        }

        @Override
        public void onVideoLoadSuccess(String unitId) {
            if (unitId.equals(affInfo.mobSlotId)) {
                loading = false;
                lastLoadTime = System.currentTimeMillis();
                if (loadCallback != null) {
                    loadCallback.onLoaded();
                }
                // The ad check starts only after a successful load for this slot.
                launchAdCheck(null);
            }
        }

        @Override
        public void onAdShow() {
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdOpened();
            }
        }
    };
}
