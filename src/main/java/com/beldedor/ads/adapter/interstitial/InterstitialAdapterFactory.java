/*
 * Maps a network code string to an interstitial adapter by checking it against AdNetwork codes in
 * a fixed order. Most branches also require the matching AdsHelper enable flag, so a known code
 * whose network is disabled gives null, the same as an unknown code. INNER is the only code
 * accepted without a flag. Some networks get a new adapter on each call, while others come from
 * the class's getInstance; for AdMobRewardedAdapter that returns one shared instance.
 * createAdapter returns the same result through the generic AdapterFactory type.
 */
package com.beldedor.ads.adapter.interstitial;

import android.content.Context;

import com.beldedor.ads.adapter.BaseAdAdapter;
import com.beldedor.ads.adapter.interstitial.networks.AdMobInterstitialAdapter;
import com.beldedor.ads.adapter.interstitial.networks.AdMobRewardedAdapter;
import com.beldedor.ads.adapter.interstitial.networks.AppLovinInterstitialAdapter;
import com.beldedor.ads.adapter.interstitial.networks.BatmobiInterstitialAdapter;
import com.beldedor.ads.adapter.interstitial.networks.BaseInterstitialAdapter;
import com.beldedor.ads.adapter.interstitial.networks.DuInterstitialAdapter;
import com.beldedor.ads.adapter.interstitial.networks.FacebookInterstitialAdapter;
import com.beldedor.ads.adapter.interstitial.networks.FbnInterstitialAdapter;
import com.beldedor.ads.adapter.interstitial.networks.GdtInterstitialAdapter;
import com.beldedor.ads.adapter.interstitial.networks.InMobiInterstitialAdapter;
import com.beldedor.ads.adapter.interstitial.networks.InnerInterstitialAdapter;
import com.beldedor.ads.adapter.interstitial.networks.IronSourceInterstitialAdapter;
import com.beldedor.ads.adapter.interstitial.networks.IronSourceRewardedInterstitialAdapter;
import com.beldedor.ads.adapter.interstitial.networks.MobvistaInterstitialAdapter;
import com.beldedor.ads.adapter.interstitial.networks.MyTargetInterstitialAdapter;
import com.beldedor.ads.adapter.interstitial.networks.NendInterstitialAdapter;
import com.beldedor.ads.adapter.interstitial.networks.PlayableInterstitialAdapter;
import com.beldedor.ads.adapter.interstitial.networks.PlayableRecommendedInterstitialAdapter;
import com.beldedor.ads.adapter.interstitial.networks.TapjoyInterstitialAdapter;
import com.beldedor.ads.adapter.interstitial.networks.UnityInterstitialAdapter;
import com.beldedor.ads.adapter.interstitial.networks.VungleInterstitialAdapter;
import com.beldedor.ads.adapter.interstitial.networks.YouAppiInterstitialAdapter;
import com.beldedor.ads.adapter.interstitial.networks.YouAppiVideoInterstitialAdapter;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.adapter.network.AdapterFactory;
import com.beldedor.ads.helper.AdsHelper;

/**
 * Holds no state; each call decides from the network string and the current AdsHelper flags, so
 * turning a network on later affects only later calls.
 */
public class InterstitialAdapterFactory extends AdapterFactory {

    @Override
    public BaseAdAdapter createAdapter(Context context, String network) {
        // Delegates, so generic callers get the same adapter-or-null result.
        return createInterstitialAdapter(context, network);
    }

    /**
     * network must be non-null because equals is called on it, and the first branch whose code and
     * flag both match decides the result.
     */
    public BaseInterstitialAdapter createInterstitialAdapter(Context context, String network) {
        // Stays null when no branch matches, which marks a network that is unsupported or
        // disabled.
        BaseInterstitialAdapter adapter = null;

        // Some flags are shared: isAdmobEnabled gates ADMOB and ADMOB_R, isFacebookEnabled gates
        // FACEBOOK and FBN, isIronSourceEnabled gates IRONSOURCE and IRONSOURCE_R, and
        // isYouAppiEnabled gates YOUAPPI and YOUAPPI_R. Turning one of these flags off therefore
        // disables both of its adapters. PLAYABLEADS_INNER has its own isPlayableInnerEnabled
        // flag. Unity, Mobvista, IronSource, Nend and Gdt pass context to getInstance, and
        // YouAppi, YouAppi video and Tapjoy pass it to their constructors. The other branches do
        // not use context.
        if (network.equals(AdNetwork.ADMOB.getCode()) &&
                AdsHelper.isAdmobEnabled()) {
            // admob
            adapter = new AdMobInterstitialAdapter();
        } else if (network.equals(AdNetwork.FACEBOOK.getCode()) &&
                AdsHelper.isFacebookEnabled()) {
            // facebook
            adapter = new FacebookInterstitialAdapter();
        } else if (network.equals(AdNetwork.INNER.getCode())) {
            // inner
            adapter = new InnerInterstitialAdapter();
        } else if (network.equals(AdNetwork.FBN.getCode()) &&
                AdsHelper.isFacebookEnabled()) {
            // fbn
            adapter = new FbnInterstitialAdapter();
        } else if (network.equals(AdNetwork.VUNGLE.getCode()) &&
                AdsHelper.isVungleEnabled()) {
            // vungle
            adapter = new VungleInterstitialAdapter();
        } else if (network.equals(AdNetwork.PLAYABLEADS.getCode()) &&
                AdsHelper.isPlayableAdsEnabled()) {
            // playable ads
            adapter = new PlayableInterstitialAdapter();
        } else if (network.equals(AdNetwork.UNITY.getCode()) &&
                AdsHelper.isUnityEnabled()) {
            // unity
            adapter = UnityInterstitialAdapter.getInstance(context);
        } else if (network.equals(AdNetwork.MOBVISTA.getCode()) &&
                AdsHelper.isMobvistaEnabled()) {
            // mobvista
            adapter = MobvistaInterstitialAdapter.getInstance(context);
        } else if (network.equals(AdNetwork.ADMOB_R.getCode()) &&
                AdsHelper.isAdmobEnabled()) {
            // admob 激励视频
            adapter = AdMobRewardedAdapter.getInstance();
        } else if (network.equals(AdNetwork.VK.getCode()) &&
                AdsHelper.isVkEnabled()) {
            // vk
            adapter = new MyTargetInterstitialAdapter();
        } else if (network.equals(AdNetwork.APPLOVIN.getCode()) &&
                AdsHelper.isAppLovinEnabled()) {
            // applovin
            adapter = new AppLovinInterstitialAdapter();
        } else if (network.equals(AdNetwork.BATMOBI.getCode()) &&
                AdsHelper.isBatmobiEnabled()) {
            // batmobi
            adapter = new BatmobiInterstitialAdapter();
        } else if (network.equals(AdNetwork.INMOBI.getCode()) &&
                AdsHelper.isInMobiEnabled()) {
            // inmobi
            adapter = new InMobiInterstitialAdapter();
        } else if (network.equals(AdNetwork.IRONSOURCE.getCode()) &&
                AdsHelper.isIronSourceEnabled()) {
            // ironSource
            adapter = IronSourceInterstitialAdapter.getInstance(context);
        } else if (network.equals(AdNetwork.IRONSOURCE_R.getCode()) &&
                AdsHelper.isIronSourceEnabled()) {
            // ironSource 激励视频
            adapter = IronSourceRewardedInterstitialAdapter.getInstance(context);
        } else if (network.equals(AdNetwork.PLAYABLEADS_INNER.getCode()) &&
                AdsHelper.isPlayableInnerEnabled()) {
            // playableAds recommended
            adapter = new PlayableRecommendedInterstitialAdapter();
        } else if (network.equals(AdNetwork.DAP.getCode()) &&
                AdsHelper.isDapEnabled()) {
            // du
            adapter = new DuInterstitialAdapter();
        } else if (network.equals(AdNetwork.NEND.getCode()) &&
                AdsHelper.isNendEnabled()) {
            // nend
            adapter = NendInterstitialAdapter.getInstance(context);
        } else if (network.equals(AdNetwork.GDT.getCode()) &&
                AdsHelper.isGdtEnabled()) {
            // gdt
            adapter = GdtInterstitialAdapter.getInstance(context);
        } else if (network.equals(AdNetwork.YOUAPPI.getCode()) &&
                AdsHelper.isYouAppiEnabled()) {
            // youappi
            adapter = new YouAppiInterstitialAdapter(context);
        } else if (network.equals(AdNetwork.YOUAPPI_R.getCode()) &&
                AdsHelper.isYouAppiEnabled()) {
            // youappi2
            adapter = new YouAppiVideoInterstitialAdapter(context);
        } else if (network.equals(AdNetwork.TAPJOY.getCode()) &&
                AdsHelper.isTapjoyEnabled()) {
            // tapjoy
            adapter = new TapjoyInterstitialAdapter(context);
        }

        // Callers must handle null.
        return adapter;
    }

}
