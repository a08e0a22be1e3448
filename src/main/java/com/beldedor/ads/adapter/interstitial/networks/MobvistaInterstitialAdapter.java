/*
 * Loads and shows a Mobvista reward video as an interstitial. load refuses to start a second
 * request while one is pending. If the handler is already ready it reports success at once.
 * Otherwise it sets loading, makes a requestId and hands loadAd to Helper.runOnMainThread. loadAd
 * initializes the SDK from the configuration map for affInfo.appId and affInfo.slotId, creates the
 * handler for affInfo.mobSlotId once, attaches the listener and loads. The listener accepts load
 * and click events only for affInfo.mobSlotId and clears loading. destroy detaches the listener
 * and drops the handler, so the next load builds a new one.
 */
package com.beldedor.ads.adapter.interstitial.networks;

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

public class MobvistaInterstitialAdapter extends BaseInterstitialAdapter {

    private Context context;
    /**
     * Created lazily in loadAd and reused by every later load until destroy sets it to null.
     */
    private MVRewardVideoHandler videoHandler;
    private LoadCallback loadCallback;
    /**
     * Guards load against overlapping requests; it stays set until a matching load result arrives
     * or loadAd throws.
     */
    private boolean loading;

    private MobvistaInterstitialAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns null for a non-Activity context, so callers must check for null.
     */
    public static MobvistaInterstitialAdapter getInstance(Context context) {
        MobvistaInterstitialAdapter ad = null;
        if (context instanceof Activity) {
            ad = new MobvistaInterstitialAdapter(context);
        } else {
            Logger.logWarningWithThrowable("MobvistaInterstitialAdapter getInstance: context is not activity", null);
        }

        return ad;
    }

    @Override
    public boolean isReady() {
        // Before the first loadAd, or after destroy, there is no handler, so isReady is false and
        // show does nothing.
        return videoHandler != null && videoHandler.isReady();
    }

    @Override
    public void show() {
        if (isReady()) {
            videoHandler.show(affInfo.rewardId);
        }
    }

    @Override
    public void destroy() {
        if (videoHandler != null) {
            videoHandler.setRewardVideoListener(null);
            videoHandler = null;
        }
    }

    @Override
    public String getType() {
        return AdNetwork.MOBVISTA.getCode();
    }

    private void loadAd() {
        MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
        // The map comes from the SDK. The applicationID entry is overridden only when the manifest
        // package name is non-empty.
        Map<String, String> map = sdk.getMVConfigurationMap(affInfo.appId, affInfo.slotId);
        if (!TextUtils.isEmpty(BeldedorAdsSdk.getManifestPackageName())) {
            map.put("applicationID", BeldedorAdsSdk.getManifestPackageName());
        }
        // The SDK is initialized with the application context on every loadAd call, and only then
        // is the handler created or reused.
        sdk.init(map, context.getApplicationContext());
        if (videoHandler == null) {
            // The Activity cast relies on the instanceof check in load.
            videoHandler = new MVRewardVideoHandler((Activity) context, affInfo.mobSlotId);
        }
        videoHandler.setRewardVideoListener(rewardVideoListener);
        videoHandler.load();
    }

    @Override
    public void load(LoadCallback loadCallback) {
        // The callback is replaced even when the call returns early below, so a pending request's
        // result goes to the newest callback.
        this.loadCallback = loadCallback;
        // Only one request at a time. The listener clears the flag when a success or failure for
        // this unitId arrives, and so does a throw while starting the load.
        if (loading) {
            return;
        }

        if (context != null && context instanceof Activity) {
            // This ready path attaches the listener again but makes no new requestId, unlike the
            // loading path.
            if (isReady()) {
                loadTime = System.currentTimeMillis();
                videoHandler.setRewardVideoListener(rewardVideoListener);
                if (this.loadCallback != null) {
                    this.loadCallback.onLoaded();
                }
            } else {
                loading = true;
                requestId = UUID.randomUUID().toString();
                Helper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loadAd();
                        } catch (Throwable throwable) {
                            loading = false;
                            if (MobvistaInterstitialAdapter.this.loadCallback != null) {
                                // Any throwable from SDK setup becomes error code 0.
                                MobvistaInterstitialAdapter.this.loadCallback.onError(0);
                            }
                        }
                    }
                });
            }
        } else {
            Logger.logWarningWithThrowable("MobvistaInterstitialAdapter load: context is not activity", null);
        }
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    RewardVideoListener rewardVideoListener = new RewardVideoListener() {
        @Override
        public void onVideoLoadSuccess(String s) {
            // A result for any other unit id is ignored, and loading stays set.
            if (s.equals(affInfo.mobSlotId)) {
                loading = false;
                loadTime = System.currentTimeMillis();
                if (loadCallback != null) {
                    loadCallback.onLoaded();
                }
            }
        }

        @Override
        public void onVideoLoadFail(String s) {
            if (s.equals(affInfo.mobSlotId)) {
                loading = false;
                if (loadCallback != null) {
                    loadCallback.onError(0);
                }
            }
        }

        @Override
        public void onAdShow() {
            if (listener != null) {
                listener.onDisplayed();
            }
        }

        @Override
        public void onShowFail(String s) {

        }

        @Override
        public void onVideoAdClicked(String s) {
            if (s.equals(affInfo.mobSlotId) && listener != null) {
                listener.onClicked();
            }
        }

        @Override
        public void onAdClose(boolean b, String s, float v) {
            // Close is reported whatever the boolean and float arguments hold.
            if (listener != null) {
                listener.onClosed();
            }
        }
    };
}
