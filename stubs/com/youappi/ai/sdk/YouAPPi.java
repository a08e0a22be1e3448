// Stand-in for the YouAppi SDK (not available here).
package com.youappi.ai.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.youappi.ai.sdk.ads.YAInterstitialAd;
import com.youappi.ai.sdk.ads.YAInterstitialVideoAd;
import com.youappi.ai.sdk.ads.YARewardedVideoAd;

/** init succeeds for a non-empty app id; getInstance is null until then. */
public class YouAPPi {

    private static YouAPPi instance;
    private final String appId;

    private YouAPPi(String appId) {
        this.appId = appId;
    }

    public static boolean init(Context context, String appId) {
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        instance = new YouAPPi(appId);
        return true;
    }

    public static YouAPPi getInstance() {
        return instance;
    }

    public YAInterstitialAd interstitialAd(String adUnitId) {
        return new YAInterstitialAd(adUnitId);
    }

    public YAInterstitialVideoAd interstitialVideoAd(String adUnitId) {
        return new YAInterstitialVideoAd(adUnitId);
    }

    public YARewardedVideoAd rewardedVideoAd(String adUnitId) {
        return new YARewardedVideoAd(adUnitId);
    }

    public static String getVersionStr() {
        return "";
    }
}
