/*
 * Holds the state and helpers that each network-specific interstitial adapter builds on.
 * Subclasses create a fresh requestId and stamp loadTime in their load path, and forward display
 * events to the InterstitialListener set here. isValid combines that timestamp with the AffInfo
 * timeout and the subclass's isReady, so setAffInfo has to come before load or isValid.
 * launchAdCheck hands a loaded ad object to the OnlineConfig check on a worker thread. It then
 * passes the outcome to the CallAuctionListener, keyed by an id cut out of the returned text.
 */
package com.beldedor.ads.adapter.interstitial.networks;

import android.content.Context;
import android.text.TextUtils;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.adapter.BaseAdAdapter;
import com.beldedor.ads.adapter.CallAuctionListener;
import com.beldedor.ads.adapter.interstitial.InterstitialListener;
import com.beldedor.ads.adapter.network.AffInfo;
import com.beldedor.ads.adapter.video.RewardVideoAdCheckListener;
import com.beldedor.ads.manager.config.OnlineConfig;
import com.beldedor.ads.manager.settings.AwsSettings;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.tool.DeviceInfoHelper;
import com.beldedor.ads.tool.Helper;
import com.beldedor.ads.tool.Logger;
import com.beldedor.ads.tool.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseInterstitialAdapter implements BaseAdAdapter {

    protected int resType;
    /**
     * Raw UUID text set by each subclass's load; callers only see it hashed, through getRequestId.
     */
    protected String requestId;
    protected String placement;
    /**
     * Time in milliseconds of the last successful load, 0 until one happens; isValid treats 0 as
     * never loaded.
     */
    protected long loadTime;
    protected InterstitialListener listener;
    protected AffInfo affInfo;
    protected CallAuctionListener auctionListener;

    public void setListener(InterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * Posts the check with Helper.runOnWorkThread and returns at once. Every Throwable inside the
     * task is swallowed, so a failure before notifyAdSdkCheck means the auction listener hears
     * nothing.
     */
    protected void launchAdCheck(Object ad) {
        Helper.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.info("Interstitial " + getType() + " launchAdCheckEvent is called ");
                    OnlineConfig onlineConfig = OnlineConfig.getInstance();
                    Context context = BeldedorAdsSdk.getContext();
                    // Skipped when there is no context or config, when the check is disabled, or
                    // when AwsSettings.isComplete() is false.
                    if (context == null || onlineConfig == null  || !onlineConfig.callAuctionS3 || ! AwsSettings.isComplete()) {
                        return;
                    }
                    String checkName = onlineConfig.getAdSdkCheckId(getType());
                    Logger.info("Interstitial " + getType() + " launchAdCheckEvent nm is " + checkName + " request_id is " + getRequestId());

                    // When no user id is available yet, the task waits 500 ms once and reads it
                    // again for fn below; there is no further retry.
                    if (TextUtils.isEmpty(DeviceInfoHelper.getUserId(context))) {
                        Thread.sleep(500);
                    }

                    if (!TextUtils.isEmpty(checkName)) {
                        Map<String, Object> attr = new HashMap<>(4);
                        attr.put("at", 2);
                        attr.put("aoo", ad);
                        // fn joins the user id, the hashed request id and the product id with
                        // underscores.
                        attr.put("fn", DeviceInfoHelper.getUserId(context) + "_" + getRequestId() + "_" + DeviceInfoHelper.getProductId(context));
                        attr.put("nm", checkName);
                        if(getType().equals(AdNetwork.VUNGLE.getCode())){
                            attr.put("vp",affInfo.sdkSlotId);
                        }
                        onlineConfig.notifyAdSdkCheck(attr, new RewardVideoAdCheckListener() {
                            @Override
                            public void onFailed(String tx) {
                                if(!TextUtils.isEmpty(tx)){
                                    if(BaseInterstitialAdapter.this.auctionListener != null){
                                        // adId is the text between the first and last underscore
                                        // of tx. For tx "u_42_p", indexOf gives 1 and lastIndexOf
                                        // gives 4, so substring(2, 4) yields "42".
                                        String adId = tx.substring(tx.indexOf("_") + 1, tx.lastIndexOf("_"));
                                        BaseInterstitialAdapter.this.auctionListener.onFail(adId);
                                    }
                                }
                            }

                            @Override
                            public void onSuccess(String tx) {
                                if(!TextUtils.isEmpty(tx)){
                                    if(BaseInterstitialAdapter.this.auctionListener != null){
                                        // Same extraction as onFailed; success is reported with
                                        // the id taken from tx, not with this adapter's own
                                        // request id.
                                        String adId = tx.substring(tx.indexOf("_") + 1, tx.lastIndexOf("_"));
                                        BaseInterstitialAdapter.this.auctionListener.onSuccess(adId);
                                    }
                                }
                            }
                        });
                    }
                } catch (Throwable e) {
                }
            }
        });

    }

    @Override
    public boolean isValid() {
        // Valid needs a recorded load, an age below affInfo.timeoutMillis and a ready network ad.
        // With timeoutMillis 3600000 and a load 10 minutes ago, the age of 600000 passes and the
        // result rests on isReady.
        boolean valid = loadTime != 0 &&
                ((System.currentTimeMillis() - loadTime) < affInfo.timeoutMillis) &&
                isReady();
        Logger.debug("InterstitialAdapter isValid: " + valid);
        return valid;
    }


    @Override
    public String getRequestId() {
        // Returns the StringUtils.getMd5Value result of the raw UUID, so the value used in fn
        // above is this hashed form, not the UUID itself.
        return StringUtils.getMd5Value(requestId);
    }

    public int getResType(){
        return resType;
    }

    @Override
    public void setAffInfo(AffInfo affInfo) {
        this.affInfo = affInfo;
    }

    public abstract boolean isReady();

    public abstract void show();

    public abstract void destroy();

    @Override
    public void setPlacement(String placement) {
        this.placement = placement;
    }

    @Override
    public void setResType(int resType) {
        this.resType = resType;
    }

    @Override
    public AffInfo getAffInfo() {
        return this.affInfo;
    }

    @Override
    public void setAuctionListener(CallAuctionListener auctionListener) {
        this.auctionListener = auctionListener;
    }
}
