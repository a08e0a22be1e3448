package com.beldedor.ads.adapter.interstitial.fbn;

public interface FbnInterstitialAdListener {
    /**
     * FbnAdHolder itself calls only onLoaded, onError and onClicked.
     */
    void onLoaded();

    void onError(int errorCode);

    void onDisplayed();

    void onClicked();

    void onDismissed();
}
