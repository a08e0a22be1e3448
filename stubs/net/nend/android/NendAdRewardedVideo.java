// Stand-in for the nend SDK (not available here).
package net.nend.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/** Fills when built with a positive spot id and a non-empty api key; one show per load. */
public class NendAdRewardedVideo extends NendAdVideo {

    private final int spotId;
    private final String apiKey;
    private NendAdRewardedListener listener;
    private boolean loaded;

    public NendAdRewardedVideo(Context context, int spotId, String apiKey) {
        this.spotId = spotId;
        this.apiKey = apiKey;
    }

    public void setAdListener(NendAdRewardedListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = spotId > 0 && !TextUtils.isEmpty(apiKey);
                if (listener == null) {
                    return;
                }
                if (loaded) {
                    listener.onLoaded(NendAdRewardedVideo.this);
                } else {
                    listener.onFailedToLoad(NendAdRewardedVideo.this, 0);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void showAd(Activity activity) {
        if (!loaded) {
            return;
        }
        loaded = false;
        // No video plays, unlike nend, which shows a full-screen ad; every show reports completion
        // and a reward straight away.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NendAdRewardedListener l = listener;
                if (l == null) {
                    return;
                }
                NendAdVideo ad = NendAdRewardedVideo.this;
                l.onShown(ad);
                l.onStarted(ad);
                l.onCompleted(ad);
                l.onRewarded(ad, new NendAdRewardItem());
                l.onClosed(ad);
            }
        });
    }

    public void releaseAd() {
        loaded = false;
        listener = null;
    }
}
