// Stand-in for the Appnext SDK (not available here).
package com.appnext.base;

import android.content.Context;

public class Appnext {
    private static Context initializedWith;

    public static void init(Context context) {
        initializedWith = context;
    }
}
