// Stand-in for the DU Ad Platform SDK (not available here).
package com.duapps.ad.base;

import android.content.Context;

public class DuAdNetwork {
    private static String appConfig;

    public static void init(Context context, String appConfig) {
        DuAdNetwork.appConfig = appConfig;
    }
}
