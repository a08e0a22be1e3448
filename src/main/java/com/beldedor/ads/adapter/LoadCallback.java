package com.beldedor.ads.adapter;

/**
 * Result of one adapter load.
 */
public interface LoadCallback {
    /**
     * Adapters call exactly one of these per load.
     */
    void onLoaded();

    /**
     * The inner adapters pass 0 when no cached offer is ready.
     */
    void onError(int errorCode);
}
