package com.beldedor.ads.adapter.network;

/**
 * 广告类型。Its toString() (the name) is used as a map key.
 */
public enum AdType {
    /**
     * Renaming a constant changes the key its entries are stored under.
     */
    BANNER, RECTANGLE, INTERSTITIAL, REWARDVIDEO, EXIT, ICON
}
