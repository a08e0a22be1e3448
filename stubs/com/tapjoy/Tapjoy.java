// Stand-in for the Tapjoy SDK (not available here).
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Hashtable;

/** connect succeeds for a non-empty SDK key. */
public class Tapjoy {

    private static String sdkKey;
    private static Hashtable<String, ?> connectFlags;
    private static boolean connected;

    public static boolean connect(Context context, final String sdkKey, Hashtable<String, ?> connectFlags,
                                  final TJConnectListener listener) {
        Tapjoy.sdkKey = sdkKey;
        Tapjoy.connectFlags = connectFlags;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connected = !TextUtils.isEmpty(sdkKey);
                if (listener == null) {
                    return;
                }
                if (connected) {
                    listener.onConnectSuccess();
                } else {
                    listener.onConnectFailure();
                }
            }
        });
        return !TextUtils.isEmpty(sdkKey);
    }

    public static boolean isConnected() {
        return connected;
    }
}
