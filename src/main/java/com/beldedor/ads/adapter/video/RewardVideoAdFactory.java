/*
 * Turns a network code into the rewarded-video adapter for that network, serving AdapterFactory
 * through createAdapter. resolveAdapter tests the codes in a fixed order in one chained
 * conditional; a test passes only when the code equals type and that network's AdsHelper check is
 * true, and the first pass returns that adapter's getInstance(context). A type that passes no test
 * gives null, so callers of createAdapter must handle null.
 */
package com.beldedor.ads.adapter.video;

import android.content.Context;

import com.beldedor.ads.adapter.BaseAdAdapter;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.adapter.network.AdapterFactory;
import com.beldedor.ads.adapter.video.network.AdColonyRewardVideoAdapter;
import com.beldedor.ads.adapter.video.network.AdMobRewardVideoAdapter;
import com.beldedor.ads.adapter.video.network.AppLovinRewardedVideoAdapter;
import com.beldedor.ads.adapter.video.network.AppnextRewardVideoAdapter;
import com.beldedor.ads.adapter.video.network.ChartboostRewardedVideoAdapter;
import com.beldedor.ads.adapter.video.network.DapRewardedVideoAdapter;
import com.beldedor.ads.adapter.video.network.DomobRewardedVideoAdapter;
import com.beldedor.ads.adapter.video.network.FacebookRewardedVideoAdapter;
import com.beldedor.ads.adapter.video.network.IronSourceRewardedVideoAdapter;
import com.beldedor.ads.adapter.video.network.MaioRewardedVideoAdapter;
import com.beldedor.ads.adapter.video.network.MobvistaRewardVideoAdapter;
import com.beldedor.ads.adapter.video.network.NendRewardVideoAdapter;
import com.beldedor.ads.adapter.video.network.OnewayRewardVideoAdapter;
import com.beldedor.ads.adapter.video.network.PlayableRecommendedRewardVideoAdapter;
import com.beldedor.ads.adapter.video.network.PlayableRewardVideoAdapter;
import com.beldedor.ads.adapter.video.network.RewardVideoAd;
import com.beldedor.ads.adapter.video.network.TapjoyRewardedVideoAdapter;
import com.beldedor.ads.adapter.video.network.UnityRewardedVideoAdapter;
import com.beldedor.ads.adapter.video.network.InterstitialRewardedVideoAdapter;
import com.beldedor.ads.adapter.video.network.VungleRewardedVideoAdapter;
import com.beldedor.ads.adapter.video.network.YouAppiRewardedVideoAdapter;
import com.beldedor.ads.helper.AdsHelper;

public class RewardVideoAdFactory extends AdapterFactory {

    /**
     * type must be non-null, since type.equals is called on it. Because && short-circuits, only
     * the matched network's AdsHelper check runs, and a matching code whose network is disabled
     * does not stop the chain: evaluation goes on through the remaining tests. Example: with type
     * equal to the AdColony code and AdColony enabled, the AdMob test fails at equals, the
     * AdColony test passes, and AdColonyRewardVideoAdapter.getInstance(context) is returned, which
     * is itself null when context is not an Activity. Two codes map to differently named classes:
     * VK gives InterstitialRewardedVideoAdapter and PLAYABLEADS_INNER gives
     * PlayableRecommendedRewardVideoAdapter.
     */
    public RewardVideoAd resolveAdapter(Context context, String type) {
        return type.equals(AdNetwork.ADMOB.getCode()) && AdsHelper.isAdmobEnabled() ? AdMobRewardVideoAdapter.getInstance(context) :
                type.equals(AdNetwork.ADCOLONY.getCode()) && AdsHelper.isAdColonyEnabled() ? AdColonyRewardVideoAdapter.getInstance(context) :
                        type.equals(AdNetwork.MOBVISTA.getCode()) && AdsHelper.isMobvistaEnabled() ? MobvistaRewardVideoAdapter.getInstance(context) :
                                type.equals(AdNetwork.VUNGLE.getCode()) && AdsHelper.isVungleEnabled() ? VungleRewardedVideoAdapter.getInstance(context) :
                                        type.equals(AdNetwork.UNITY.getCode()) && AdsHelper.isUnityEnabled() ? UnityRewardedVideoAdapter.getInstance(context) :
                                                type.equals(AdNetwork.APPNEXT.getCode()) && AdsHelper.isAppnextEnabled() ? AppnextRewardVideoAdapter.getInstance(context) :
                                                        type.equals(AdNetwork.APPLOVIN.getCode()) && AdsHelper.isAppLovinEnabled() ? AppLovinRewardedVideoAdapter.getInstance(context) :
                                                                type.equals(AdNetwork.CHARTBOOST.getCode()) && AdsHelper.isChartboostEnabled() ? ChartboostRewardedVideoAdapter.getInstance(context) :
                                                                        type.equals(AdNetwork.PLAYABLEADS.getCode()) && AdsHelper.isPlayableAdsEnabled() ? PlayableRewardVideoAdapter.getInstance(context) :
                                                                                type.equals(AdNetwork.FACEBOOK.getCode()) && AdsHelper.isFacebookEnabled() ? FacebookRewardedVideoAdapter.getInstance(context) :
                                                                                        type.equals(AdNetwork.IRONSOURCE.getCode()) && AdsHelper.isIronSourceEnabled() ? IronSourceRewardedVideoAdapter.getInstance(context) :
                                                                                                type.equals(AdNetwork.VK.getCode()) && AdsHelper.isVkEnabled() ? InterstitialRewardedVideoAdapter.getInstance(context) :
                                                                                                        type.equals(AdNetwork.PLAYABLEADS_INNER.getCode()) && AdsHelper.isPlayableAdsInnerEnabled() ? PlayableRecommendedRewardVideoAdapter.getInstance(context) :
                                                                                                                type.equals(AdNetwork.DAP.getCode()) && AdsHelper.isDapEnabled() ? DapRewardedVideoAdapter.getInstance(context) :
                                                                                                                        type.equals(AdNetwork.MAIO.getCode()) && AdsHelper.isMaioEnabled() ? MaioRewardedVideoAdapter.getInstance(context) :
                                                                                                                                type.equals(AdNetwork.NEND.getCode()) && AdsHelper.isNendEnabled() ? NendRewardVideoAdapter.getInstance(context) :
                                                                                                                                        type.equals(AdNetwork.ONEWAY.getCode()) && AdsHelper.isOnewayEnabled() ? OnewayRewardVideoAdapter.getInstance(context) :
                                                                                                                                                type.equals(AdNetwork.DOMOB.getCode()) && AdsHelper.isDomobEnabled() ? DomobRewardedVideoAdapter.getInstance(context) :
                                                                                                                                                        type.equals(AdNetwork.YOUAPPI.getCode()) && AdsHelper.isYouAppiEnabled() ? YouAppiRewardedVideoAdapter.getInstance(context) :
                                                                                                                                                                type.equals(AdNetwork.TAPJOY.getCode()) && AdsHelper.isTapjoyEnabled() ? TapjoyRewardedVideoAdapter.getInstance(context) : null;
    }

    /**
     * Hands back resolveAdapter's RewardVideoAd as a BaseAdAdapter, so RewardVideoAd is one of its
     * subtypes; the result can be null for an unknown or disabled network.
     */
    @Override
    public BaseAdAdapter createAdapter(Context context, String type) {
        return resolveAdapter(context, type);
    }

}
