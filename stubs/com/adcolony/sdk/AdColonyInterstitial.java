// Stand-in for the AdColony SDK (not available here).
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * A filled ad. show reports opened then closed; a shown or destroyed ad is expired.
 */
public class AdColonyInterstitial {
    private AdColonyInterstitialListener listener;
    private boolean expired;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean show() {
        if (expired) {
            return false;
        }
        expired = true;
        // Opened and closed come in one posted run, with nothing shown. AdColony reports closed
        // only when the user closes the ad.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onOpened(AdColonyInterstitial.this);
                    listener.onClosed(AdColonyInterstitial.this);
                }
            }
        });
        return true;
    }

    public boolean destroy() {
        expired = true;
        listener = null;
        return true;
    }
}
