// Stand-in for the Google Mobile Ads SDK (play-services-ads, not available here).
package com.google.android.gms.ads;

/** A class with empty callbacks: callers override what they need and call super. */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
