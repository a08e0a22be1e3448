// Stand-in for the Beldedor playable-ad library (not available here).
package com.beldedor.playablead.app;

import android.content.Context;

/** One shared ad; getInstance records the slot it is given. Fills for a non-empty slot id; one show per load. */
public class BeldedorPlayableRewardAd extends PlayableAd {

    private static BeldedorPlayableRewardAd instance;
    private String slotId;
    private boolean isIpForeign;
    private boolean debug;

    public static synchronized BeldedorPlayableRewardAd getInstance(Context context, String slotId, boolean isIpForeign) {
        if (instance == null) {
            instance = new BeldedorPlayableRewardAd();
        }
        instance.slotId = slotId;
        instance.isIpForeign = isIpForeign;
        return instance;
    }

    public void setAdListener(PlayableRewardListener listener) {
        this.listener = listener;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Override
    String fillKey() {
        return slotId;
    }
}
