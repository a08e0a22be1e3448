package com.beldedor.ads.adapter.exit.inner.single;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.beldedor.ads.adapter.BaseAdAdapter;
import com.beldedor.ads.adapter.CallAuctionListener;
import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.exit.inner.ExitAdListener;
import com.beldedor.ads.adapter.interstitial.inner.InnerInterstitialAd;
import com.beldedor.ads.adapter.network.InnerAdConfig;
import com.beldedor.ads.adapter.network.AffInfo;
import com.beldedor.ads.tool.utils.StringUtils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 退出大图广告的 adapter：挑一个图片已下载好的互推 offer，由 InnerSingleExitAdActivity 展示。
 */
public class ExitAdLoader implements BaseAdAdapter {

    // Ads being shown, by the "name" extra the activity gets; the activity takes its ad out.
    private static final Map<String, ExitAdLoader> showing = new ConcurrentHashMap<>();

    private final Context context;
    private final String network;
    private final String name = UUID.randomUUID().toString();
    private AffInfo affInfo;
    private String placement;
    private ExitAdListener listener;
    private InnerAdConfig adData;
    private String requestSeed;

    public ExitAdLoader(Context context, String network) {
        this.context = context;
        this.network = network;
    }

    /**
     * This is a one-shot lookup: it removes the entry, so a second call with the same name gives
     * null.
     */
    static ExitAdLoader fromName(String name) {
        return name == null ? null : showing.remove(name);
    }

    public void setListener(ExitAdListener listener) {
        this.listener = listener;
    }

    /**
     * Each loader has a fixed random name, so showing one loader twice reuses the same key.
     */
    public ExitAdListener getListener() {
        return listener;
    }

    public InnerAdConfig getAdData() {
        return adData;
    }

    public Bitmap getLandscapeImage() {
        // adData must be set, which is only true after a successful load and before destroy().
        return BitmapFactory.decodeFile(InnerInterstitialAd.imagePath(adData.imageH));
    }

    public Bitmap getPortraitImage() {
        return BitmapFactory.decodeFile(InnerInterstitialAd.imagePath(adData.imageV));
    }

    public boolean isReady() {
        return adData != null;
    }

    /**
     * The "more" button shows when the placement's show_more is on (affInfo.showMore).
     */
    public void show() {
        // The loader is registered before the activity starts, so the activity can find it by the
        // "name" extra.
        showing.put(name, this);
        Intent intent = new Intent(context, InnerSingleExitAdActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("showMore", affInfo != null && affInfo.showMore);
        intent.putExtra("affJson", affInfo != null ? affInfo.affJson : null);
        intent.putExtra("placement", placement);
        intent.putExtra("requestId", getRequestId());
        // Android needs NEW_TASK to start an activity from a non-Activity context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void destroy() {
        // Clears the data, so isReady() and isValid() turn false.
        showing.remove(name);
        adData = null;
    }

    @Override
    public String getType() {
        return network;
    }

    @Override
    public void setResType(int type) {
    }

    @Override
    public void setAuctionListener(CallAuctionListener auctionListener) {
    }

    @Override
    public void setPlacement(String placement) {
        this.placement = placement;
    }

    @Override
    public void setAffInfo(AffInfo affInfo) {
        this.affInfo = affInfo;
    }

    @Override
    public AffInfo getAffInfo() {
        return affInfo;
    }

    @Override
    public void load(LoadCallback loadCallback) {
        // Each load gets a new seed, so each load has its own request id.
        requestSeed = UUID.randomUUID().toString();
        // The pick is synchronous, so the callback fires before load() returns.
        adData = InnerInterstitialAd.pickOffer();
        if (loadCallback != null) {
            if (adData != null) {
                loadCallback.onLoaded();
            } else {
                loadCallback.onError(0);
            }
        }
    }

    @Override
    public boolean isValid() {
        return isReady();
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    @Override
    public String getRequestId() {
        // The request id is the MD5 of the seed from the latest load.
        return StringUtils.getMd5Value(requestSeed);
    }
}
