// Stand-in for the Beldedor playable-ad library (not available here).
package com.beldedor.playablead.app;

import android.content.Context;

public class BeldedorPlayableRecommendedAd {

    static String appKey;
    private static boolean isIpForeign;

    public static void init(Context context, String appKey, boolean isIpForeign) {
        BeldedorPlayableRecommendedAd.appKey = appKey;
        BeldedorPlayableRecommendedAd.isIpForeign = isIpForeign;
    }

    public static BeldedorPlayableRecommendedInterstitialAd newIlAd() {
        return new BeldedorPlayableRecommendedInterstitialAd();
    }

    public static BeldedorPlayableRecommendedRewardAd newRdAd() {
        return new BeldedorPlayableRecommendedRewardAd();
    }
}
