package com.beldedor.ads.adapter.interstitial.fbn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Facebook 原生广告，作为插屏由 FbnInterstitialAdActivity 展示。
 */
public class FbnAdHolder {

    // Holders being shown, by the "name" extra the activity gets; the activity takes its holder out.
    private static final Map<String, FbnAdHolder> showing = new ConcurrentHashMap<>();

    private final Context context;
    private final String name = UUID.randomUUID().toString();
    private final NativeAd nativeAd;
    private int contentType;
    private FbnInterstitialAdListener listener;

    public FbnAdHolder(Context context, String placementId) {
        this.context = context;
        this.nativeAd = new NativeAd(context, placementId);
    }

    /**
     * This is a one-shot lookup: it removes the entry, so a second call with the same name gives
     * null.
     */
    public static FbnAdHolder get(String name) {
        return name == null ? null : showing.remove(name);
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setListener(FbnInterstitialAdListener listener) {
        this.listener = listener;
    }

    public FbnInterstitialAdListener getAdListener() {
        return listener;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void load() {
        // The SDK listener is attached before loadAd() so no load result is lost. It reads the
        // listener when each event arrives, so a listener set later still gets the events.
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                if (listener != null) {
                    listener.onError(adError.getErrorCode());
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (listener != null) {
                    listener.onLoaded();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (listener != null) {
                    listener.onClicked();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeAd.loadAd();
    }

    public boolean isLoaded() {
        return nativeAd.isAdLoaded();
    }

    /**
     * The content type (config "ctype") goes to the activity as its "ctype" extra.
     */
    public void show() {
        // The holder is registered before the activity starts, so the activity can find it by the
        // "name" extra.
        showing.put(name, this);
        Intent intent = new Intent(context, FbnInterstitialAdActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("ctype", contentType);
        // Android needs NEW_TASK to start an activity from a non-Activity context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void destroy() {
        // Removes the map entry first, then destroys the native ad, which can no longer be loaded
        // or shown.
        showing.remove(name);
        nativeAd.destroy();
    }
}
