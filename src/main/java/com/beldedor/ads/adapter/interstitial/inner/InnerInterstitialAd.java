package com.beldedor.ads.adapter.interstitial.inner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.beldedor.ads.adapter.network.InnerAdConfig;
import com.beldedor.ads.manager.settings.AdSettings;
import com.beldedor.ads.resource.ResourceFiles;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 互推插屏：从 AdSettings 的互推列表里挑一个图片已下载好的 offer，由 InnerInterstitialAdActivity 展示。
 */
public class InnerInterstitialAd {

    // Ads being shown, by the "name" extra the activity gets; the activity takes its ad out.
    private static final Map<String, InnerInterstitialAd> showing = new ConcurrentHashMap<>();

    private final Context context;
    private final String name = UUID.randomUUID().toString();
    private String placement;
    private String affJson;
    private InnerInterstitialListener listener;
    private InnerAdConfig offer;

    public InnerInterstitialAd(Context context) {
        this.context = context;
    }

    /**
     * This is a one-shot lookup: it removes the entry, so a second call with the same name gives
     * null.
     */
    public static InnerInterstitialAd fromName(String name) {
        return name == null ? null : showing.remove(name);
    }

    /**
     * Picks by weight among the offers whose landscape, portrait and button images are all in the
     * cache; null when there is none.
     */
    public static InnerAdConfig pickOffer() {
        List<InnerAdConfig> ready = new ArrayList<>();
        int total = 0;
        for (InnerAdConfig ac : AdSettings.getInstance().getAdapterList()) {
            if (isCached(ac.imageH) && isCached(ac.imageV) && isCached(ac.button)) {
                ready.add(ac);
                // A weight of 0 or less counts as 1, so every ready offer can be picked.
                total += Math.max(ac.weight, 1);
            }
        }
        if (ready.isEmpty()) {
            return null;
        }
        // With weights 3, 0 and 2, total is 6. An r of 0 to 2 picks the first, 3 picks the second,
        // and 4 or 5 picks the third.
        int r = new Random().nextInt(total);
        for (InnerAdConfig ac : ready) {
            r -= Math.max(ac.weight, 1);
            if (r < 0) {
                return ac;
            }
        }
        return ready.get(ready.size() - 1);
    }

    private static boolean isCached(String url) {
        // A null or empty URL counts as not cached, so the offer is skipped.
        return !TextUtils.isEmpty(url) && ResourceFiles.isCached(url);
    }

    public static String imagePath(String url) {
        return ResourceFiles.getCacheFile(url).getAbsolutePath();
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setAffJson(String affJson) {
        this.affJson = affJson;
    }

    public void setListener(InnerInterstitialListener listener) {
        this.listener = listener;
    }

    public InnerInterstitialListener getListener() {
        return listener;
    }

    public InnerAdConfig getOffer() {
        return offer;
    }

    public void load() {
        // The pick is synchronous, so the listener hears the result before load() returns.
        offer = pickOffer();
        if (listener != null) {
            if (offer != null) {
                listener.onLoaded();
            } else {
                listener.onError(0);
            }
        }
    }

    public boolean isReady() {
        return offer != null;
    }

    public void show(String requestId) {
        // The ad is registered before the activity starts, so the activity can find it by the
        // "name" extra.
        showing.put(name, this);
        Intent intent = new Intent(context, InnerInterstitialAdActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("placement", placement);
        intent.putExtra("affJson", affJson);
        intent.putExtra("requestId", requestId);
        // Android needs NEW_TASK to start an activity from a non-Activity context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void destroy() {
        showing.remove(name);
        offer = null;
    }

    public String getPlayImagePath() {
        // These paths need an offer, which is only there after a successful load and before
        // destroy().
        return imagePath(offer.button);
    }

    public String getLandscapeImagePath() {
        return imagePath(offer.imageH);
    }

    public String getPortraitImagePath() {
        return imagePath(offer.imageV);
    }
}
