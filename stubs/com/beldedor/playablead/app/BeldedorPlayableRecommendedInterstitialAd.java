// Stand-in for the Beldedor playable-ad library (not available here).
package com.beldedor.playablead.app;

/** Fills when BeldedorPlayableRecommendedAd was initialised with a non-empty app key; one show per load. */
public class BeldedorPlayableRecommendedInterstitialAd extends PlayableAd {

    BeldedorPlayableRecommendedInterstitialAd() {
    }

    public void setAdListener(PlayableAdListener listener) {
        this.listener = listener;
    }

    @Override
    String fillKey() {
        return BeldedorPlayableRecommendedAd.appKey;
    }
}
