// Stand-in for the YouAppi SDK (not available here).
package com.youappi.ai.sdk.ads;

public class YARewardedVideoAd extends YAInterstitialVideoAd {

    public interface RewardedVideoAdListener extends YAInterstitialVideoAd.InterstitialVideoAdListener {
        void onRewarded(String adUnitId);
    }

    public YARewardedVideoAd(String adUnitId) {
        super(adUnitId);
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    void play() {
        super.play();
        if (listener instanceof RewardedVideoAdListener) {
            ((RewardedVideoAdListener) listener).onRewarded(adUnitId);
        }
    }
}
