// Stand-in for the AppLovin SDK (not available here).
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private static Context initializedWith;

    public static void initializeSdk(Context context) {
        initializedWith = context;
    }

    /**
     * Stand-in glue, not called by the project: preloads only fill once the SDK was initialised,
     * because no load call here carries an id.
     */
    public static boolean isInitialized() {
        return initializedWith != null;
    }
}
