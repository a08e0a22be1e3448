// Stand-in for the Domob independent video SDK (not available here).
package com.pad.android_independent_video_sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/** One shared manager; init with a non-empty publisher id caches a video, present plays it once. */
public class IndependentVideoManager {

    private static final IndependentVideoManager INSTANCE = new IndependentVideoManager();
    private final List<IndependentVideoListener> listeners = new ArrayList<>();
    private String publisherId;
    private boolean showAlert = true;
    private boolean cached;

    public static IndependentVideoManager newInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, final String publisherId, boolean test) {
        this.publisherId = publisherId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cached = !TextUtils.isEmpty(publisherId);
                for (IndependentVideoListener l : new ArrayList<>(listeners)) {
                    l.videoDidStartLoad();
                    if (cached) {
                        l.videoDidFinishLoad(true);
                        l.videoVailable(IndependentVideoAvailableState.VideoStateFinishedCache);
                    } else {
                        l.videoDidLoadError("empty publisher id");
                    }
                }
            }
        });
    }

    public void addIndependentVideoListener(IndependentVideoListener listener) {
        listeners.add(listener);
    }

    public void removeIndependentVideoListener(IndependentVideoListener listener) {
        listeners.remove(listener);
    }

    public void disableShowAlert(Activity activity, boolean disable) {
        showAlert = !disable;
    }

    public void presentIndependentVideo(Activity activity) {
        if (!cached) {
            return;
        }
        cached = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (IndependentVideoListener l : new ArrayList<>(listeners)) {
                    l.videoWillPresent();
                    l.videoCompletePlay();
                    l.videoDidClosed();
                }
            }
        });
    }
}
