// Stand-in for the Beldedor playable-ad library (not available here).
package com.beldedor.playablead.app;

public interface PlayableRewardListener extends PlayableAdListener {

    void onAdReward();

    void onAdNoReward(String reason);
}
