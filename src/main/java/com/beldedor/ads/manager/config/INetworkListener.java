package com.beldedor.ads.manager.config;

/**
 * Told by OnlineConfig on every connectivity change.
 */
public interface INetworkListener {
    /**
     * Both flags describe the state after the change.
     */
    void onNetworkChanged(boolean connected, boolean wifi);
}
