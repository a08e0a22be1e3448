// Stand-in for the AdColony SDK (not available here).
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class AdColony {
    private static String appId;
    private static String[] zoneIds;

    /** Records the app id and zones; fails for an empty app id. */
    public static boolean configure(Activity activity, String appId, String... zoneIds) {
        AdColony.appId = appId;
        AdColony.zoneIds = zoneIds;
        return !TextUtils.isEmpty(appId);
    }

    /**
     * Answers on the main thread: filled for a non-empty zone id, not filled for an empty one.
     */
    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener,
                                              AdColonyAdOptions options) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(zoneId)) {
                    listener.onRequestNotFilled(new AdColonyZone());
                } else {
                    listener.onRequestFilled(new AdColonyInterstitial(listener));
                }
            }
        });
        return true;
    }

    /** A stand-in has no version of its own. */
    public static String getSDKVersion() {
        return "";
    }
}
