package com.beldedor.ads.adapter.network;

/**
 * 广告类型。name() is used as a map key, so toString() stays the name.
 */
public enum AdType {
    BANNER, RECTANGLE, INTERSTITIAL, REWARDVIDEO, EXIT, ICON;

    @Override
    public String toString() {
        return name();
    }
}
