/*
 * Callback an adapter uses to report fill success or failure per request id.
 */
package com.beldedor.ads.adapter;

public interface CallAuctionListener {
    /**
     * 广告填充成功，返回竞价。
     */
    void onSuccess(String requestId);

    /**
     * 广告填充失败。
     */
    void onFail(String requestId);
}
