/*
 * Events a rewarded video passes to the app: opened, closed, clicked and rewarded.
 */
package com.beldedor.ads.adapter.video;

public interface RewardVideoListener {

    void onRewardedVideoAdOpened();

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdClick();

    void onRewardedVideoAdRewarded();

}
