// Stand-in for the Unity Ads SDK (not available here).
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Placements live on Unity's server, which is not here: the stand-in knows the default placement
 * (reported with an empty id) and every placement the app has named in isReady/show. Once
 * initialised with a non-empty game id, every placement is ready. The last listener given is the
 * one that hears. Nothing names a placement before the load that waits for it, so a run plays the
 * server's part by naming its placements (isReady) before the app loads; otherwise the first load
 * of a named placement gets no answer.
 */
public class UnityAds {

    public enum FinishState {
        COMPLETED
    }

    public enum UnityAdsError {
        INVALID_ARGUMENT
    }

    public enum PlacementState {
    }

    private static final Set<String> placements = new LinkedHashSet<>();
    private static String gameId;
    private static IUnityAdsExtendedListener listener;

    static {
        placements.add("");
    }

    public static void initialize(Activity activity, final String gameId, final IUnityAdsExtendedListener listener) {
        UnityAds.gameId = gameId;
        UnityAds.listener = listener;
        final String[] known = placements.toArray(new String[0]);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(gameId)) {
                    listener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "empty game id");
                    return;
                }
                for (String placement : known) {
                    listener.onUnityAdsReady(placement);
                }
            }
        });
    }

    public static boolean isReady(String placementId) {
        if (!TextUtils.isEmpty(placementId)) {
            placements.add(placementId);
        }
        return listener != null && !TextUtils.isEmpty(gameId);
    }

    public static void show(Activity activity, final String placementId) {
        if (!isReady(placementId)) {
            return;
        }
        final IUnityAdsExtendedListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onUnityAdsStart(placementId);
                l.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }
}
