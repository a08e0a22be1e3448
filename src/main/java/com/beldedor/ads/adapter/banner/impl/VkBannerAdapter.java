/*
 * Loads a banner through MyTargetView. load parses the slot id, builds a new view for the
 * RECTANGLE or BANNER size, and attaches the shared targetViewListener. That listener starts the
 * view on load and reports to loadCallback, the callback of the latest load.
 */
package com.beldedor.ads.adapter.banner.impl;

import android.view.View;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.adapter.network.AdType;
import com.my.target.ads.MyTargetView;

import java.util.UUID;

public class VkBannerAdapter extends AbstractBannerAdapter {
    private MyTargetView targetView;
    private LoadCallback loadCallback;

    @Override
    public View getView() {
        return targetView;
    }

    @Override
    public void destroy() {
        if (targetView != null) {
            targetView.destroy();
        }
    }

    @Override
    public String getType() {
        return AdNetwork.VK.getCode();
    }

    @Override
    public void load(final LoadCallback callback) {
        this.loadCallback = callback;
        // A slotId that is null or not an integer leaves 0 in place.
        int slotId = 0;
        try {
            slotId = Integer.parseInt(affInfo.slotId);
        } catch (Throwable t) {
            /**ignore*/
        }
        // RECTANGLE and BANNER pass different format values to init. For any other adSize no new
        // view is made, and the previous view, if any, is loaded again.
        if (adSize == AdType.RECTANGLE) {
            targetView = new MyTargetView(BeldedorAdsSdk.getContext());
            targetView.init(slotId, 1);
        } else if (adSize == AdType.BANNER) {
            targetView = new MyTargetView(BeldedorAdsSdk.getContext());
            targetView.init(slotId, 0);
        }
        targetView.setListener(targetViewListener);
        requestId = UUID.randomUUID().toString();
        targetView.load();
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    MyTargetView.MyTargetViewListener targetViewListener = new MyTargetView.MyTargetViewListener() {
        @Override
        public void onLoad(final MyTargetView myTargetView) {
            // start is called before success is reported, so the view is already running when the
            // caller receives onLoaded.
            myTargetView.start();

            lastLoadTime = System.currentTimeMillis();

            if (loadCallback != null) {
                loadCallback.onLoaded();
            }
        }

        @Override
        public void onNoAd(final String reason, final MyTargetView myTargetView) {
            // The reason text is dropped, and callers receive 0.
            if (loadCallback != null) {
                loadCallback.onError(0);
            }
        }

        @Override
        public void onClick(final MyTargetView myTargetView) {
            if (listener != null) {
                listener.onClicked();
            }
        }
    };
}
