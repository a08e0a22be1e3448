/*
 * Maps a network code to a fresh banner adapter, and createAdapter routes the generic entry point
 * here. Each branch matches netId against one AdNetwork code and also needs that network's
 * AdsHelper availability check, so a known code whose library is unavailable still yields null.
 * The GDT branch differs: it goes through GdtBannerAdapter.getInstance, which returns null unless
 * the context is an Activity.
 */
package com.beldedor.ads.adapter.banner;

import android.content.Context;

import com.beldedor.ads.adapter.BaseAdAdapter;
import com.beldedor.ads.adapter.banner.impl.AbstractBannerAdapter;
import com.beldedor.ads.adapter.banner.impl.AdmobBannerAdapter;
import com.beldedor.ads.adapter.banner.impl.BatmobiBannerAdapter;
import com.beldedor.ads.adapter.banner.impl.FacebookBannerAdapter;
import com.beldedor.ads.adapter.banner.impl.GdtBannerAdapter;
import com.beldedor.ads.adapter.banner.impl.InmobiBannerAdapter;
import com.beldedor.ads.adapter.banner.impl.VkBannerAdapter;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.adapter.network.AdapterFactory;
import com.beldedor.ads.helper.AdsHelper;

public class BannerAdapterFactory extends AdapterFactory {
    public AbstractBannerAdapter createBannerAdapter(Context context, String netId) {
        // netId must not be null, since equals is called on it. Branches are tried in order, and
        // the first network that matches and is available wins.
        if (netId.equals(AdNetwork.ADMOB.getCode()) && AdsHelper.isAdmobAvailable()) {
            return new AdmobBannerAdapter();
        } else if (netId.equals(AdNetwork.FACEBOOK.getCode()) && AdsHelper.isFacebookAvailable()) {
            return new FacebookBannerAdapter();
        } else if (netId.equals(AdNetwork.BATMOBI.getCode()) && AdsHelper.isBatmobiAvailable()) {
            return new BatmobiBannerAdapter();
        } else if (netId.equals(AdNetwork.VK.getCode()) && AdsHelper.isVkAvailable()) {
            return new VkBannerAdapter();
        } else if (netId.equals(AdNetwork.INMOBI.getCode()) && AdsHelper.isInmobiAvailable()) {
            return new InmobiBannerAdapter();
        } else if (netId.equals(AdNetwork.GDT.getCode()) && AdsHelper.isGdtAvailable()) {
            return GdtBannerAdapter.getInstance(context);
        } else {
            return null;
        }
    }

    @Override
    public AbstractBannerAdapter createAdapter(Context context, String netId) {
        return createBannerAdapter(context, netId);
    }
}
