package com.beldedor.ads.adapter.banner;

/**
 * Clicks are the only banner event reported through this interface.
 */
public interface BannerListener {
    void onClicked();
}
