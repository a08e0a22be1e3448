package com.beldedor.ads.adapter.interstitial.inner;

/**
 * Events of an inner interstitial ad. The adapter implements the first five; the activity
 * reports through onShow / onClick / onClose, which are the same events.
 */
public interface InnerInterstitialListener {
    void onLoaded();

    void onError(int errorCode);

    void onDisplayed();

    void onClicked();

    void onClosed();

    /**
     * These defaults only forward, so an adapter overrides the five abstract methods, not these.
     */
    default void onShow() {
        onDisplayed();
    }

    default void onClick() {
        onClicked();
    }

    default void onClose() {
        onClosed();
    }
}
