/*
 * Loads an InMobi banner and hands it out inside a RelativeLayout that is built on success. Each
 * load initialises the SDK with accountId, creates a new InMobiBanner for the parsed placement id,
 * and sizes it with layoutBanner. It then attaches a listener that wraps the banner and reports to
 * loadCallback. getView returns that wrapper, so it stays null until a load succeeds.
 */
package com.beldedor.ads.adapter.banner.impl;

import android.view.View;
import android.widget.RelativeLayout;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.adapter.network.AdType;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.sdk.InMobiSdk;

import java.util.Map;
import java.util.UUID;

public class InmobiBannerAdapter extends AbstractBannerAdapter {

    private RelativeLayout layout;
    private LoadCallback loadCallback;

    /**
     * Converts dp to pixels with the display density and rounds. At density 1.5, 50 dp becomes 75
     * px and 320 dp becomes 480 px.
     */
    private int toPixels(int dimenInDp) {
        float metricsScale = BeldedorAdsSdk.getContext().getResources().getDisplayMetrics().density;
        return Math.round(dimenInDp * metricsScale);
    }

    private void layoutBanner(final InMobiBanner banner) {
        // RECTANGLE means 300x250 dp; every other adSize, null included, gets 320x50 dp.
        int width = toPixels(adSize == AdType.RECTANGLE ? 300 : 320);
        int height = toPixels(adSize == AdType.RECTANGLE ? 250 : 50);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        banner.setLayoutParams(params);
    }

    @Override
    public View getView() {
        return layout;
    }

    @Override
    public void destroy() {
        // Emptying the wrapper detaches the banner, and nulling it makes getView return null until
        // the next successful load.
        if (layout != null) {
            layout.removeAllViews();
            layout = null;
        }
    }

    @Override
    public String getType() {
        return AdNetwork.INMOBI.getCode();
    }

    @Override
    public void load(final LoadCallback callback) {
        this.loadCallback = callback;
        // If sdkSlotId is null or not a number, parsing fails quietly and placement id 0 is used.
        long placementId = 0;
        try {
            placementId = Long.parseLong(affInfo.sdkSlotId);
        } catch (Throwable t) {
        }
        InMobiSdk.init(BeldedorAdsSdk.getContext(), affInfo.accountId);
        // A new banner object is built on every load, unlike the adapters that reuse their view.
        final InMobiBanner inMobiBanner = new InMobiBanner(BeldedorAdsSdk.getContext(), placementId);
        inMobiBanner.setAnimationType(InMobiBanner.AnimationType.ROTATE_HORIZONTAL_AXIS);
        layoutBanner(inMobiBanner);
        inMobiBanner.setListener(new InMobiBanner.BannerAdListener() {
            @Override
            public void onAdLoadSucceeded(InMobiBanner banner) {
                // Each success adds the banner, with its own 320x50 or 300x250 parameters and
                // centred horizontally, into a new layout, so it replaces the previous wrapper.
                int width = toPixels(adSize == AdType.RECTANGLE ? 300 : 320);
                int height = toPixels(adSize == AdType.RECTANGLE ? 250 : 50);
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(width, height);
                layout = new RelativeLayout(BeldedorAdsSdk.getContext());
                relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layout.removeAllViews();
                layout.addView(inMobiBanner, relativeParams);

                lastLoadTime = System.currentTimeMillis();

                if (loadCallback != null) {
                    loadCallback.onLoaded();
                }
            }

            @Override
            public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
                // The request status is discarded and 0 is reported.
                if (loadCallback != null) {
                    loadCallback.onError(0);
                }
            }

            @Override
            public void onAdDisplayed(InMobiBanner inMobiBanner) {

            }

            @Override
            public void onAdDismissed(InMobiBanner inMobiBanner) {

            }

            @Override
            public void onAdInteraction(InMobiBanner inMobiBanner, Map<Object, Object> map) {

            }

            @Override
            public void onUserLeftApplication(InMobiBanner inMobiBanner) {
                if (listener != null) {
                    listener.onClicked();
                }
            }

            @Override
            public void onAdRewardActionCompleted(InMobiBanner inMobiBanner, Map<Object, Object> map) {

            }
        });
        requestId = UUID.randomUUID().toString();
        inMobiBanner.load();
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }
}
