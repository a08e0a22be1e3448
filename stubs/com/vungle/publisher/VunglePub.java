// Stand-in for the Vungle SDK (not available here).
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * init succeeds for a non-empty app id; loadAd fills a placement that init was given; one play per
 * load. Every listener added hears every event.
 */
public class VunglePub {

    private static final VunglePub INSTANCE = new VunglePub();
    private final Set<VungleAdEventListener> listeners = new CopyOnWriteArraySet<>();
    private final Set<String> placements = new HashSet<>();
    private final Set<String> loaded = new HashSet<>();
    private final AdConfig globalAdConfig = new AdConfig();
    private String appId;
    private boolean initialized;

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    public void init(Context context, final String appId, final String[] placements, final VungleInitListener listener) {
        this.appId = appId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId)) {
                    listener.onFailure(new IllegalArgumentException("empty app id"));
                    return;
                }
                VunglePub.this.placements.addAll(Arrays.asList(placements));
                initialized = true;
                listener.onSuccess();
            }
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void addEventListeners(VungleAdEventListener... listeners) {
        this.listeners.addAll(Arrays.asList(listeners));
    }

    public void removeEventListeners(VungleAdEventListener... listeners) {
        this.listeners.removeAll(Arrays.asList(listeners));
    }

    public void loadAd(final String placementId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean available = initialized && !TextUtils.isEmpty(placementId) && placements.contains(placementId);
                if (available) {
                    loaded.add(placementId);
                }
                for (VungleAdEventListener l : new LinkedHashSet<>(listeners)) {
                    l.onAdAvailabilityUpdate(placementId, available);
                }
            }
        });
    }

    public boolean isAdPlayable(String placementId) {
        return loaded.contains(placementId);
    }

    public AdConfig getGlobalAdConfig() {
        return globalAdConfig;
    }

    public void playAd(final String placementId, AdConfig config) {
        if (!loaded.remove(placementId)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (VungleAdEventListener l : new LinkedHashSet<>(listeners)) {
                    l.onAdStart(placementId);
                    l.onAdEnd(placementId, true, false);
                }
            }
        });
    }
}
