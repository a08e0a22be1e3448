/*
 * Loads a Batmobi 320x50 banner or 300x250 rectangle and exposes whichever object arrived. load
 * initialises the library, picks the ad type from adSize, and posts the request to the main
 * thread. The shared adListener then stores the returned object and reports to loadCallback, the
 * field holding the callback of the most recent load, while clicks go to the banner listener.
 */
package com.beldedor.ads.adapter.banner.impl;

import android.view.View;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.adapter.network.AdType;
import com.beldedor.ads.tool.Helper;
import com.batmobi.AdError;
import com.batmobi.BatAdBuild;
import com.batmobi.BatAdType;
import com.batmobi.BatBannerAd;
import com.batmobi.BatRectangleBanner;
import com.batmobi.BatmobiLib;
import com.batmobi.IAdListener;

import java.util.UUID;

public class BatmobiBannerAdapter extends AbstractBannerAdapter {

    private BatBannerAd bannerAd;
    private BatRectangleBanner rectangleBanner;
    private LoadCallback loadCallback;

    @Override
    public View getView() {
        // The banner object wins when both are set. Before any successful load this returns null.
        return bannerAd != null ? bannerAd.getView() : rectangleBanner != null ? rectangleBanner.getView() : null;
    }

    @Override
    public void destroy() {
        // Both objects are cleaned independently, because loads with different adSize values can
        // leave one of each set.
        if (bannerAd != null) {
            bannerAd.clean();
        }

        if (rectangleBanner != null) {
            rectangleBanner.clean();
        }
    }

    @Override
    public String getType() {
        return AdNetwork.BATMOBI.getCode();
    }

    @Override
    public void load(LoadCallback callback) {
        this.loadCallback = callback;
        // init runs on every load with playableSlotId, while the request below uses sdkSlotId.
        BatmobiLib.init(BeldedorAdsSdk.getContext(), affInfo.playableSlotId);

        // 320x50 is the default, so a null or unrecognised adSize loads a banner; only RECTANGLE
        // switches to 300x250.
        int adType = BatAdType.Banner.BANNER_320X50.getType();
        if (adSize == AdType.RECTANGLE) {
            adType = BatAdType.Banner.MEDIUM_300X250.getType();
        } else if (adSize == AdType.BANNER) {
            adType = BatAdType.Banner.BANNER_320X50.getType();
        }

        requestId = UUID.randomUUID().toString();
        // A final copy is needed because adType is reassigned, and the anonymous Runnable can only
        // read effectively final locals.
        final int bannerType = adType;
        Helper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Any Throwable from building or starting the request is reported as error code 0,
                // the same code onAdError uses.
                try {
                    BatmobiLib.load(new BatAdBuild.Builder(BeldedorAdsSdk.getContext(), affInfo.sdkSlotId, bannerType, adListener).build());
                } catch (Throwable t) {
                    if (loadCallback != null) {
                        loadCallback.onError(0);
                    }
                }
            }
        });
    }

    /**
     * A loaded object is kept only when its class matches the requested adSize; any adSize other
     * than RECTANGLE takes the banner, as the load does. For a mismatched object, neither onLoaded
     * nor onError fires, so the caller gets no result.
     */
    IAdListener adListener = new IAdListener() {
        @Override
        public void onAdLoadFinish(final Object o) {
            if (adSize != AdType.RECTANGLE) {
                if (o != null && o instanceof BatBannerAd) {
                    bannerAd = (BatBannerAd) o;
                    lastLoadTime = System.currentTimeMillis();
                    if (loadCallback != null) {
                        loadCallback.onLoaded();
                    }
                }
            }

            if (adSize == AdType.RECTANGLE) {
                if (o != null && o instanceof BatRectangleBanner) {
                    rectangleBanner = (BatRectangleBanner) o;
                    lastLoadTime = System.currentTimeMillis();
                    if (loadCallback != null) {
                        loadCallback.onLoaded();
                    }
                }
            }
        }

        @Override
        public void onAdShowed() {

        }

        @Override
        public void onAdClosed() {

        }

        @Override
        public void onAdError(AdError adError) {
            // The AdError detail is dropped, so callers receive 0 here too.
            if (loadCallback != null) {
                loadCallback.onError(0);
            }
        }

        @Override
        public void onAdClicked() {
            // Clicks are reported through the banner listener set by setListener, not through the
            // load callback.
            if (listener != null) {
                listener.onClicked();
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
