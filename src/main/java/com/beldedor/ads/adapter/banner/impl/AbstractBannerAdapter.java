/*
 * Holds the state all banner adapters share: the AffInfo slot configuration, the click listener
 * and the requested size, plus the load time and request id that each subclass's load sets.
 */
package com.beldedor.ads.adapter.banner.impl;

import android.view.View;

import com.beldedor.ads.adapter.BaseAdAdapter;
import com.beldedor.ads.adapter.CallAuctionListener;
import com.beldedor.ads.adapter.banner.BannerListener;
import com.beldedor.ads.adapter.network.AffInfo;
import com.beldedor.ads.adapter.network.AdType;
import com.beldedor.ads.tool.Logger;
import com.beldedor.ads.tool.utils.StringUtils;

public abstract class AbstractBannerAdapter implements BaseAdAdapter {
    protected AffInfo affInfo;
    protected BannerListener listener;
    protected long lastLoadTime;
    protected AdType adSize;
    protected String requestId;
    protected String placement;

    public abstract View getView();

    public void setAdSize(AdType adType) {
        this.adSize = adType;
    }

    @Override
    public void setPlacement(String placementId) {
        placement = placementId;
    }

    @Override
    public void setResType(int resType) {

    }

    @Override
    public AffInfo getAffInfo() {
        return affInfo;
    }

    @Override
    public String getRequestId() {
        // Each subclass load stores a new random UUID in requestId, so the MD5 returned here
        // changes with every load.
        return StringUtils.getMd5Value(requestId);
    }

    public void setListener(BannerListener listener) {
        this.listener = listener;
    }

    public abstract void destroy();

    @Override
    public boolean isValid() {
        // lastLoadTime is set only in the subclasses' success callbacks, and no shown code resets
        // it. So one successful load keeps this true, even after destroy.
        boolean result = lastLoadTime != 0;
        Logger.e("BannerAdapter isValid: " + result);
        return result;
    }

    @Override
    public void setAuctionListener(CallAuctionListener auctioner) {

    }

    @Override
    public void setAffInfo(AffInfo affInfo) {
        this.affInfo = affInfo;
    }
}
