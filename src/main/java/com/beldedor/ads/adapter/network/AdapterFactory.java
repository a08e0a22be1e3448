/*
 * Chooses the adapter factory for an ad type; the returned factory then builds an adapter for a
 * network code through createAdapter.
 */
package com.beldedor.ads.adapter.network;

import android.content.Context;

import com.beldedor.ads.adapter.BaseAdAdapter;
import com.beldedor.ads.adapter.banner.BannerAdapterFactory;
import com.beldedor.ads.adapter.exit.ExitAdapterFactory;
import com.beldedor.ads.adapter.interstitial.InterstitialAdapterFactory;
import com.beldedor.ads.adapter.video.RewardVideoAdFactory;

public abstract class AdapterFactory<T extends BaseAdAdapter> {

    public static AdapterFactory create(AdType adType) {
        // BANNER and RECTANGLE share one factory; any other type, such as ICON, or a null type
        // falls through to null, which callers must check.
        if (adType == AdType.BANNER || adType == AdType.RECTANGLE) {
            return new BannerAdapterFactory();
        } else if (adType == AdType.INTERSTITIAL) {
            return new InterstitialAdapterFactory();
        } else if (adType == AdType.EXIT) {
            return new ExitAdapterFactory();
        } else if (adType == AdType.REWARDVIDEO) {
            return new RewardVideoAdFactory();
        }
        return null;
    }

    public abstract T createAdapter(Context activity, String adNetwork);
}
