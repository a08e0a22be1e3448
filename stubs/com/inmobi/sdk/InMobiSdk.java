// Stand-in for the InMobi SDK (not available here).
package com.inmobi.sdk;

import android.content.Context;

public class InMobiSdk {
    private static String accountId;

    public static void init(Context context, String accountId) {
        InMobiSdk.accountId = accountId;
    }

    /** A stand-in has no version of its own. */
    public static String getVersion() {
        return "";
    }
}
