package com.beldedor.ads.adapter.video;

import android.content.Context;

import com.beldedor.ads.adapter.BaseAdAdapter;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.adapter.network.AdapterFactory;
import com.beldedor.ads.adapter.video.network.AdColonyRewardVideoAdapter;
import com.beldedor.ads.adapter.video.network.AdMobRewardVideoAdapter;
import com.beldedor.ads.adapter.video.network.AppLovinRewardVideoAdapter;
import com.beldedor.ads.adapter.video.network.AppnextRewardVideoAdapter;
import com.beldedor.ads.adapter.video.network.ChartboostRewardVideoAdapter;
import com.beldedor.ads.adapter.video.network.DapRewardVideoAdapter;
import com.beldedor.ads.adapter.video.network.DomobRewardVideoAdapter;
import com.beldedor.ads.adapter.video.network.FacebookRewardVideoAdapter;
import com.beldedor.ads.adapter.video.network.IronSourceRewardVideoAdapter;
import com.beldedor.ads.adapter.video.network.MaioRewardVideoAdapter;
import com.beldedor.ads.adapter.video.network.MobvistaRewardVideoAdapter;
import com.beldedor.ads.adapter.video.network.NendRewardVideoAdapter;
import com.beldedor.ads.adapter.video.network.OnewayRewardVideoAdapter;
import com.beldedor.ads.adapter.video.network.PlayableAdsInnerRewardVideoAdapter;
import com.beldedor.ads.adapter.video.network.PlayableAdsRewardVideoAdapter;
import com.beldedor.ads.adapter.video.network.RewardVideoAd;
import com.beldedor.ads.adapter.video.network.TapjoyRewardVideoAdapter;
import com.beldedor.ads.adapter.video.network.UnityRewardVideoAdapter;
import com.beldedor.ads.adapter.video.network.VkRewardVideoAdapter;
import com.beldedor.ads.adapter.video.network.VungleRewardVideoAdapter;
import com.beldedor.ads.adapter.video.network.YouAppiRewardVideoAdapter;
import com.beldedor.ads.helper.AdsHelper;

public class RewardVideoAdFactory extends AdapterFactory {

    /**
     * Maps a network code to its adapter. The code must match and the network must be enabled in
     * AdsHelper. Unknown or disabled codes return null. The first match wins, so the order only
     * matters if two networks share a code. A null type throws a NullPointerException. Some
     * adapters, AdColony among them, also return null when the context is not an Activity.
     */
    public RewardVideoAd resolveAdapter(Context context, String type) {
        return type.equals(AdNetwork.ADMOB.getCode()) && AdsHelper.isAdmobEnabled() ? AdMobRewardVideoAdapter.getInstance(context) :
                type.equals(AdNetwork.ADCOLONY.getCode()) && AdsHelper.isAdColonyEnabled() ? AdColonyRewardVideoAdapter.getInstance(context) :
                        type.equals(AdNetwork.MOBVISTA.getCode()) && AdsHelper.isMobvistaEnabled() ? MobvistaRewardVideoAdapter.getInstance(context) :
                                type.equals(AdNetwork.VUNGLE.getCode()) && AdsHelper.isVungleEnabled() ? VungleRewardVideoAdapter.getInstance(context) :
                                        type.equals(AdNetwork.UNITY.getCode()) && AdsHelper.isUnityEnabled() ? UnityRewardVideoAdapter.getInstance(context) :
                                                type.equals(AdNetwork.APPNEXT.getCode()) && AdsHelper.isAppnextEnabled() ? AppnextRewardVideoAdapter.getInstance(context) :
                                                        type.equals(AdNetwork.APPLOVIN.getCode()) && AdsHelper.isAppLovinEnabled() ? AppLovinRewardVideoAdapter.getInstance(context) :
                                                                type.equals(AdNetwork.CHARTBOOST.getCode()) && AdsHelper.isChartboostEnabled() ? ChartboostRewardVideoAdapter.getInstance(context) :
                                                                        type.equals(AdNetwork.PLAYABLEADS.getCode()) && AdsHelper.isPlayableAdsEnabled() ? PlayableAdsRewardVideoAdapter.getInstance(context) :
                                                                                type.equals(AdNetwork.FACEBOOK.getCode()) && AdsHelper.isFacebookEnabled() ? FacebookRewardVideoAdapter.getInstance(context) :
                                                                                        type.equals(AdNetwork.IRONSOURCE.getCode()) && AdsHelper.isIronSourceEnabled() ? IronSourceRewardVideoAdapter.getInstance(context) :
                                                                                                type.equals(AdNetwork.VK.getCode()) && AdsHelper.isVkEnabled() ? VkRewardVideoAdapter.getInstance(context) :
                                                                                                        type.equals(AdNetwork.PLAYABLEADS_INNER.getCode()) && AdsHelper.isPlayableAdsInnerEnabled() ? PlayableAdsInnerRewardVideoAdapter.getInstance(context) :
                                                                                                                type.equals(AdNetwork.DAP.getCode()) && AdsHelper.isDapEnabled() ? DapRewardVideoAdapter.getInstance(context) :
                                                                                                                        type.equals(AdNetwork.MAIO.getCode()) && AdsHelper.isMaioEnabled() ? MaioRewardVideoAdapter.getInstance(context) :
                                                                                                                                type.equals(AdNetwork.NEND.getCode()) && AdsHelper.isNendEnabled() ? NendRewardVideoAdapter.getInstance(context) :
                                                                                                                                        type.equals(AdNetwork.ONEWAY.getCode()) && AdsHelper.isOnewayEnabled() ? OnewayRewardVideoAdapter.getInstance(context) :
                                                                                                                                                type.equals(AdNetwork.DOMOB.getCode()) && AdsHelper.isDomobEnabled() ? DomobRewardVideoAdapter.getInstance(context) :
                                                                                                                                                        type.equals(AdNetwork.YOUAPPI.getCode()) && AdsHelper.isYouAppiEnabled() ? YouAppiRewardVideoAdapter.getInstance(context) :
                                                                                                                                                                type.equals(AdNetwork.TAPJOY.getCode()) && AdsHelper.isTapjoyEnabled() ? TapjoyRewardVideoAdapter.getInstance(context) : null;
    }

    @Override
    public BaseAdAdapter createAdapter(Context context, String type) {
        return resolveAdapter(context, type);
    }

}
