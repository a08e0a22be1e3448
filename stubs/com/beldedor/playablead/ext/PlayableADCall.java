// Stand-in for the Beldedor playable-ad library's native bridge (not available here).
package com.beldedor.playablead.ext;

import android.content.Context;

import java.util.Map;

/** Its native library is not here, so nothing is loaded: calls do nothing and answer empty. */
public class PlayableADCall {

    public static boolean isSoLoaded = false;

    public static String getPlayAdId(String id) {
        return null;
    }

    public static void notifyPlayAdLaunch(Context context) {
    }

    public static void notifyPlayAdApply(String id) {
    }

    public static void notifyPlayAdCheck(Map<String, Object> param, Object o) {
    }

    public static String notifyCheckText(String filePath) {
        return null;
    }
}
