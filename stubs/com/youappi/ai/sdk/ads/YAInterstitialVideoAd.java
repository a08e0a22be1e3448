// Stand-in for the YouAppi SDK (not available here).
package com.youappi.ai.sdk.ads;

public class YAInterstitialVideoAd extends YAInterstitialAd {

    public interface InterstitialVideoAdListener extends YAInterstitialAd.InterstitialAdListener {
        void onVideoStart(String adUnitId);

        void onVideoEnd(String adUnitId);

        void onVideoSkipped(String adUnitId, int skipSeconds);
    }

    public YAInterstitialVideoAd(String adUnitId) {
        super(adUnitId);
    }

    public void setInterstitialVideoAdListener(InterstitialVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    void play() {
        if (listener instanceof InterstitialVideoAdListener) {
            ((InterstitialVideoAdListener) listener).onVideoStart(adUnitId);
            ((InterstitialVideoAdListener) listener).onVideoEnd(adUnitId);
        }
    }
}
