// Stand-in for the Beldedor playable-ad library (not available here).
package com.beldedor.playablead.app;

public interface PlayableAdListener {

    void onAdClicked();

    void onAdClosed();

    void onAdDisplayed();

    void onAdLoadFailed();

    void onAdLoaded();
}
