// Stand-in for the Facebook Audience Network SDK (not available here).
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * The load shared by the stand-in's ads: loadAd answers on the main thread, loaded for a
 * non-empty placement id, an error for an empty one.
 */
abstract class LoadableAd implements Ad {
    final String placementId;
    AdListener adListener;
    boolean loaded;

    LoadableAd(String placementId) {
        this.placementId = placementId;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = !TextUtils.isEmpty(placementId);
                if (adListener == null) {
                    return;
                }
                if (loaded) {
                    adListener.onAdLoaded(LoadableAd.this);
                } else {
                    adListener.onError(LoadableAd.this, new AdError(AdError.NO_PLACEMENT_ID));
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Uses the loaded ad up and posts what a show reports; nothing when none is loaded. */
    void show(Runnable reports) {
        if (loaded) {
            loaded = false;
            new Handler(Looper.getMainLooper()).post(reports);
        }
    }

    public void destroy() {
        loaded = false;
        adListener = null;
    }
}
