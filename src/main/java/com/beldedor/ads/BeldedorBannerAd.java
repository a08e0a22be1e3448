package com.beldedor.ads;

import android.app.Activity;
import android.content.Context;

import com.beldedor.ads.adapter.network.AdType;
import com.beldedor.ads.wrapper.banner.BannerAd;

/**
 * Banner placement: the BANNER config of the placement name, loaded and shown by BannerAd.
 */
public class BeldedorBannerAd extends BannerAd {

    /**
     * Only this constructor hands the Activity to BeldedorAdsSdk; the Context constructor leaves
     * the SDK's activity as it was.
     */
    public BeldedorBannerAd(Activity activity, String placement) {
        super(activity, placement);
        BeldedorAdsSdk.setActivity(activity);
    }

    public BeldedorBannerAd(Context context, String placement) {
        super(context, placement);
    }

    @Override
    public AdType getAdType() {
        return AdType.BANNER;
    }
}
