// Stand-in for the Chartboost SDK (not available here).
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

/**
 * startWithAppId records the app id and reports didInitialize. cacheRewardedVideo answers on the
 * main thread: cached when an app id was given and the location is non-empty, failed otherwise.
 * showRewardedVideo reports displayed then closed, and uses the cached video up.
 */
public class Chartboost {
    private static ChartboostDelegate delegate;
    private static String appId;
    private static String appSignature;
    private static Activity activity;
    private static final Set<String> cachedLocations = new HashSet<>();

    public static void setDelegate(ChartboostDelegate delegate) {
        Chartboost.delegate = delegate;
    }

    /**
     * appSignature is only stored, and any non-empty app id lets videos cache, whereas Chartboost
     * checks the id and signature.
     */
    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        Chartboost.activity = activity;
        Chartboost.appId = appId;
        Chartboost.appSignature = appSignature;
        post(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    delegate.didInitialize();
                }
            }
        });
    }

    public static void onCreate(Activity activity) {
        Chartboost.activity = activity;
    }

    public static void onStart(Activity activity) {
        Chartboost.activity = activity;
    }

    public static void onResume(Activity activity) {
        Chartboost.activity = activity;
    }

    public static void cacheRewardedVideo(final String location) {
        post(new Runnable() {
            @Override
            public void run() {
                boolean filled = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(location);
                if (filled) {
                    cachedLocations.add(location);
                }
                if (delegate == null) {
                    return;
                }
                if (filled) {
                    delegate.didCacheRewardedVideo(location);
                } else {
                    delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
                }
            }
        });
    }

    public static boolean hasRewardedVideo(String location) {
        return cachedLocations.contains(location);
    }

    public static void showRewardedVideo(final String location) {
        if (!cachedLocations.remove(location)) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    delegate.didDisplayRewardedVideo(location);
                    delegate.didCloseRewardedVideo(location);
                }
            }
        });
    }

    /** A stand-in has no version of its own. */
    public static String getSDKVersion() {
        return "";
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
