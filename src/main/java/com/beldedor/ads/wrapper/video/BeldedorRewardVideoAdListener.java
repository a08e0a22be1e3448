package com.beldedor.ads.wrapper.video;

/**
 * Rewarded video events for the host; on close exactly one of onVideoAdReward and
 * onVideoAdDontReward comes before onVideoAdClosed.
 */
public interface BeldedorRewardVideoAdListener {
    void onVideoAdClicked();

    void onVideoAdClosed();

    void onVideoAdDisplayed();

    void onVideoAdReward();

    /**
     * reason is put into the Unity message text as it came.
     */
    void onVideoAdDontReward(String reason);
}
