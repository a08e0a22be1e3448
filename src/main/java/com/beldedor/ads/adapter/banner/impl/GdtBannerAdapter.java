/*
 * Shows a GDT BannerView, which needs an Activity, so the factory obtains instances through
 * getInstance. The first load creates the view with the app id and sdkSlotId and attaches one
 * listener. Every load then stores its callback and calls loadAD again. Success, no-fill and click
 * events flow from that listener to loadCallback and the banner listener.
 */
package com.beldedor.ads.adapter.banner.impl;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.tool.Logger;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

import java.util.UUID;

public class GdtBannerAdapter extends AbstractBannerAdapter {
    private Context context;
    private BannerView bannerView;
    private LoadCallback loadCallback;

    /**
     * The context must be an Activity, because load casts it to one when building the view.
     */
    public GdtBannerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns null for any other context type, after logging it, and the factory passes that null
     * straight on.
     */
    public static GdtBannerAdapter getInstance(Context context) {
        GdtBannerAdapter adapter = null;
        if (context instanceof Activity) {
            adapter = new GdtBannerAdapter(context);
        } else {
            Logger.log("GdtBannerAdapter getInstance: context is not activity", null);
        }

        return adapter;
    }

    @Override
    public View getView() {
        return bannerView;
    }

    @Override
    public void destroy() {
        if (bannerView != null) {
            bannerView.destroy();
        }
    }

    @Override
    public String getType() {
        return AdNetwork.GDT.getCode();
    }

    @Override
    public void load(final LoadCallback callback) {
        // The view and listener are built only once; results go to the callback of the latest load.
        loadCallback = callback;
        if (bannerView == null) {
            // The size is always ADSize.BANNER; adSize is not consulted.
            bannerView = new BannerView((Activity) context, ADSize.BANNER, affInfo.appId, affInfo.sdkSlotId);
            bannerView.setRefresh(30);
            bannerView.setADListener(new AbstractBannerADListener() {
                @Override
                public void onADClicked() {
                    if (listener != null) {
                        listener.onClicked();
                    }
                }

                @Override
                public void onADReceiv() {
                    lastLoadTime = System.currentTimeMillis(); // 广告加载成功的时间
                    if (loadCallback != null) {
                        loadCallback.onLoaded();
                    }
                }

                @Override
                public void onNoAD(AdError error) {
                    // The AdError is discarded and 0 is reported.
                    if (loadCallback != null) {
                        loadCallback.onError(0);
                    }
                }
            });
        }
        // requestId is renewed before loadAD, so getRequestId reflects this request.
        requestId = UUID.randomUUID().toString();
        bannerView.loadAD();
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }
}
