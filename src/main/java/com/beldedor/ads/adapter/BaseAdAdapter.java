/*
 * Contract every ad adapter implements: it is configured with a resource type, auction listener,
 * placement and AffInfo, loads through a LoadCallback, reports validity, and can be recycled for
 * and restored from preload.
 */
package com.beldedor.ads.adapter;

import com.beldedor.ads.adapter.network.AffInfo;

/**
 * 父类接口
 */
public interface BaseAdAdapter {

    /**
     * 字符型的广告类型，用以区分具体的广告。
     */
    String getType();

    /**
     * 设置加载资源类型。
     */
    void setResType(int type);

    /**
     * 设置竞价回调。
     */
    void setAuctionListener(CallAuctionListener auctionListener);

    void setPlacement(String placement);

    void setAffInfo(AffInfo affInfo);

    AffInfo getAffInfo();

    void load(LoadCallback loadCallback);

    /**
     * 查询数据是否OK。
     */
    boolean isValid();

    /**
     * 回到可以重新加载广告状态。
     */
    void recycleForPreload();

    /**
     * 恢复预加载的状态。
     */
    void restoreForPreload();

    String getRequestId();
}
