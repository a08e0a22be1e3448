// Stand-in for the Beldedor playable-ad library (not available here).
package com.beldedor.playablead.app;

import android.content.Context;

/** Fills for a non-empty app key; one show per load. */
public class BeldedorPlayableInterstitialAd extends PlayableAd {

    private final String appKey;
    private final boolean isIpForeign;
    private String cpApId;

    public BeldedorPlayableInterstitialAd(Context context, String appKey, boolean isIpForeign) {
        this.appKey = appKey;
        this.isIpForeign = isIpForeign;
    }

    public void setAdListener(PlayableAdListener listener) {
        this.listener = listener;
    }

    public void setCpApId(String cpApId) {
        this.cpApId = cpApId;
    }

    @Override
    String fillKey() {
        return appKey;
    }
}
