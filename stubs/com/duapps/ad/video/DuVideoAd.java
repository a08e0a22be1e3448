// Stand-in for the DU Ad Platform SDK (not available here).
package com.duapps.ad.video;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.duapps.ad.AdError;

/**
 * load answers on the main thread: playable for a placement id other than 0, an error for 0.
 * playAd reports start, then end with a view watched to the end and no click, and uses the ad up.
 */
public class DuVideoAd {
    private final int placementId;
    private DuVideoAdListener listener;
    private boolean playable;

    DuVideoAd(int placementId) {
        this.placementId = placementId;
    }

    public void setListener(DuVideoAdListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        listener = null;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                playable = placementId != 0;
                if (listener == null) {
                    return;
                }
                if (playable) {
                    listener.onAdPlayable();
                } else {
                    listener.onAdError(new AdError(AdError.NO_PLACEMENT_ID));
                }
            }
        });
    }

    public boolean isAdPlayable() {
        return playable;
    }

    /**
     * The activity is ignored: no video appears, and start and end are posted at once.
     */
    public void playAd(Activity activity) {
        if (!playable) {
            return;
        }
        playable = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdStart();
                    listener.onAdEnd(new AdResult(false, true));
                }
            }
        });
    }
}
