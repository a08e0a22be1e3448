package com.beldedor.ads.wrapper.interstitial;

/**
 * Interstitial events for the host.
 */
public interface BeldedorInterstitialAdListener {
    /**
     * The Unity side maps these to interstitial_didclick, _didclose and _didshow.
     */
    void onClicked();

    void onClosed();

    void onDisplayed();
}
