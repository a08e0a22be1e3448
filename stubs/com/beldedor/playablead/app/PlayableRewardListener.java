// Stand-in for the Beldedor playable-ad library (not available here).
package com.beldedor.playablead.app;

public interface PlayableRewardListener {

    void onAdLoadFailed();

    void onAdLoaded();

    void onAdClicked();

    void onAdDisplayed();

    void onAdClosed();

    void onAdReward();

    void onAdNoReward(String reason);
}
