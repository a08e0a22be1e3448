// Stand-in for the DU Ad Platform SDK (not available here).
package com.duapps.ad.video;

import android.content.Context;

public class DuVideoAdSDK {
    private static String appConfig;

    public static void init(Context context, String appConfig) {
        DuVideoAdSDK.appConfig = appConfig;
    }
}
