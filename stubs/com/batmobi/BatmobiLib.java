// Stand-in for the Batmobi SDK (not available here).
package com.batmobi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class BatmobiLib {
    private static String appKey;

    public static void init(Context context, String appKey) {
        BatmobiLib.appKey = appKey;
    }

    /**
     * Answers on the main thread: for a non-empty placement id, onAdLoadFinish with the ad object
     * of the requested type; for an empty id or an unknown type, onAdError.
     */
    public static void load(final BatAdBuild build) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                IAdListener listener = build.listener;
                if (listener == null) {
                    return;
                }
                Object ad = null;
                if (!TextUtils.isEmpty(build.placementId)) {
                    if (build.adType == BatAdType.Banner.BANNER_320X50.getType()) {
                        ad = new BatBannerAd(build.context);
                    } else if (build.adType == BatAdType.Banner.MEDIUM_300X250.getType()) {
                        ad = new BatRectangleBanner(build.context);
                    } else if (build.adType == BatAdType.INTERSTITIAL_320X480.getType()) {
                        ad = new BatInterstitialAd(listener);
                    }
                }
                if (ad != null) {
                    listener.onAdLoadFinish(ad);
                } else {
                    listener.onAdError(new AdError());
                }
            }
        });
    }

    /** A stand-in has no version of its own. */
    public static String getSdkVersion() {
        return "";
    }
}
