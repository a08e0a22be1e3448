/*
 * Provides the shared state and behaviour of every rewarded-video adapter. Subclasses implement
 * isAdReady, showAd and releaseAd, set requestSeed and lastLoadTime during load, and call
 * rewardListener for playback events. isValid joins load age and readiness into one check.
 * launchAdCheck, run on a worker thread after a load, sends an ad-check event through OnlineConfig
 * and reports the outcome to auctionListener.
 */
package com.beldedor.ads.adapter.video.network;

import android.content.Context;
import android.text.TextUtils;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.adapter.BaseAdAdapter;
import com.beldedor.ads.adapter.CallAuctionListener;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.adapter.network.AffInfo;
import com.beldedor.ads.adapter.video.RewardVideoAdCheckListener;
import com.beldedor.ads.adapter.video.RewardVideoListener;
import com.beldedor.ads.manager.config.OnlineConfig;
import com.beldedor.ads.manager.settings.AwsSettings;
import com.beldedor.ads.tool.DeviceInfoHelper;
import com.beldedor.ads.tool.Helper;
import com.beldedor.ads.tool.Logger;
import com.beldedor.ads.tool.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the config and listeners set by the adapter's owner through the setters below.
 */
public abstract class RewardVideoAd implements BaseAdAdapter {

    protected AffInfo affInfo;
    protected RewardVideoListener rewardListener;
    protected CallAuctionListener auctionListener;
    /**
     * 0 means no load has succeeded yet, which isValid treats as invalid.
     */
    protected long lastLoadTime;
    /**
     * A new UUID string is set by each subclass load request, and getRequestId hashes it.
     */
    protected String requestSeed;

    /**
     * Stored through setResType and read back by getResType.
     */
    protected int resType;
    protected String placement;

    public abstract boolean isAdReady();
    public abstract void showAd();
    public abstract void releaseAd();

    public int getResType() {
        return resType;
    }

    @Override
    public AffInfo getAffInfo() {
        return affInfo;
    }

    @Override
    public String getRequestId() {
        // The request id is the MD5 of the current seed, so it stays the same until the next load
        // replaces the seed.
        return StringUtils.getMd5Value(requestSeed);
    }

    @Override
    public boolean isValid() {
        // Needs a completed load that is still inside affInfo.timeoutMillis and is still ready.
        // With a timeout of 3,600,000 and a load 600,000 ms ago, the ad is valid if isAdReady is
        // true. At 3,600,000 ms old it is invalid.
        boolean result = (lastLoadTime != 0
                && System.currentTimeMillis() - lastLoadTime < affInfo.timeoutMillis
                && isAdReady());

        Logger.logDebugRaw("RewardVideoAdapter: " + affInfo.network + " isValid: " + result);

        return result;
    }

    @Override
    public void setAffInfo(AffInfo affInfo) {
        this.affInfo = affInfo;
    }

    @Override
    public void setAuctionListener(CallAuctionListener auctionListener) {
        this.auctionListener = auctionListener;
    }

    @Override
    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setRewardListener(RewardVideoListener listener) {
        rewardListener = listener;
    }

    // The names the debug activity calls, joined to the ones above.
    public final boolean isReady() {
        return isAdReady();
    }

    /**
     * These final wrappers keep the alternate names always routed to the abstract methods.
     */
    public final void show() {
        showAd();
    }

    public final void destroy() {
        releaseAd();
    }

    public final void setListener(RewardVideoListener listener) {
        setRewardListener(listener);
    }

    @Override
    public void setResType(int resType) {
        this.resType = resType;
    }

    protected void launchAdCheck(final Object adObj) {
        // All work runs off the caller's thread.
        Helper.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                // Any throwable, including an interrupt during the sleep, is dropped here.
                try {
                    Logger.logInfoRaw("RewardVideo " + getType() + " launchAdCheckEvent is called ");
                    final OnlineConfig config = OnlineConfig.getInstance();
                    final Context context = BeldedorAdsSdk.getContext();
                    // Runs only with a context and config, with callAuctionS3 on and the AWS
                    // settings complete.
                    if (context != null && config != null && config.callAuctionS3 && AwsSettings.isComplete()) {
                        final String name = config.getAdSdkCheckId(getType());
                        Logger.logInfoRaw("RewardVideo " + getType() + " launchAdCheckEvent nm is " + name + " request_id is " + getRequestId());
                        // When no user id exists yet, the check waits 500 ms once and then reads
                        // the id again below.
                        if (TextUtils.isEmpty(DeviceInfoHelper.getUserId(context))) {
                            Thread.sleep(500);
                        }
                        if (!TextUtils.isEmpty(name)) {
                            Map<String, Object> params = new HashMap<>(4);
                            params.put("at", 4);
                            params.put("aoo", adObj);
                            // fn joins the user id, request id and product id with underscores.
                            params.put("fn", DeviceInfoHelper.getUserId(context) + "_" + getRequestId()
                                    + "_" + DeviceInfoHelper.getProductId(context));
                            params.put("nm", name);

                            // Vungle checks also carry the sdkSlotId as vp.
                            if (getType().equals(AdNetwork.VUNGLE.getCode())) {
                                params.put("vp", affInfo.sdkSlotId);
                            }
                            config.notifyAdSdkCheck(params, new RewardVideoAdCheckListener() {

                                @Override
                                public void onSuccess(String eventName) {
                                    if (!TextUtils.isEmpty(eventName)) {
                                        // The name is taken between the first and last underscore,
                                        // so "k_foo_bar" gives "foo".
                                        String adName = eventName.substring(eventName.indexOf("_")+1, eventName.lastIndexOf("_"));
                                        if (auctionListener != null) {
                                            auctionListener.onSuccess(adName);
                                        }
                                    }
                                }

                                @Override
                                public void onFailed(String eventName) {
                                    if (!TextUtils.isEmpty(eventName)) {
                                        String adName = eventName.substring(eventName.indexOf("_")+1, eventName.lastIndexOf("_"));
                                        if (auctionListener != null) {
                                            auctionListener.onFail(adName);
                                        }
                                    }
                                }
                            });
                        }
                    }
                } catch (Throwable ignored) {

                }
            }
        });
    }
}
