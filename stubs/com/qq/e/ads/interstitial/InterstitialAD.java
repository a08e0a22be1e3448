// Stand-in for the GDT (Tencent) ad SDK (not available here).
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

/** Fills when given a non-empty app id and position id; one show per load. */
public class InterstitialAD {

    private final String appId;
    private final String posId;
    private AbstractInterstitialADListener listener;
    private boolean loaded;

    public InterstitialAD(Activity activity, String appId, String posId) {
        this.appId = appId;
        this.posId = posId;
    }

    public void setADListener(AbstractInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(posId);
                if (listener == null) {
                    return;
                }
                if (loaded) {
                    listener.onADReceive();
                } else {
                    listener.onNoAD(new AdError());
                }
            }
        });
    }

    public void showAsPopupWindow() {
        if (!loaded) {
            return;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onADOpened();
                    listener.onADClosed();
                }
            }
        });
    }

    public void destroy() {
        loaded = false;
    }
}
