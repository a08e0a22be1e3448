// Stand-in for the Mobvista SDK (not available here).
package com.mobvista.msdk.out;

public interface RewardVideoListener {

    void onVideoLoadSuccess(String unitId);

    void onVideoLoadFail(String unitId);

    void onAdShow();

    void onShowFail(String reason);

    void onVideoAdClicked(String unitId);

    void onAdClose(boolean completed, String rewardName, float rewardAmount);
}
