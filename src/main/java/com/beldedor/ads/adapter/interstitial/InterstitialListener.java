package com.beldedor.ads.adapter.interstitial;

public interface InterstitialListener {
    /**
     * BeldedorInterstitialAd forwards these and reloads its strategy on onClosed.
     */
    void onDisplayed();

    void onClicked();

    void onClosed();
}
