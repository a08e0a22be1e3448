package com.beldedor.ads.helper;

import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.tool.Helper;

import java.util.HashMap;
import java.util.Map;

/**
 * Whether a network's SDK is in the app. The networks' code is on the classpath, so a network is
 * present, available and enabled when a class of its SDK can be found.
 */
public class AdsHelper {

	/**
	 * Not a network code, but kept in the same map so has() can answer for it. It is put last, so
	 * a network with the code "gson" would lose its entry.
	 */
	private static final String GSON = "gson";

	/**
	 * Network code -> a class of that network's SDK; null for the SDK's own house networks, which
	 * need no outside SDK.
	 */
	private static final Map<String, String> SDK_CLASSES = new HashMap<>();

	static {
		// Networks that share an SDK map to the same class, so they are always present or absent
		// together. The same holds for ADMOB/ADMOB_R, FACEBOOK/FBN, IRONSOURCE/IRONSOURCE_R and
		// YOUAPPI/YOUAPPI_R.
		SDK_CLASSES.put(AdNetwork.ADMOB.getCode(), "com.google.android.gms.ads.InterstitialAd");
		SDK_CLASSES.put(AdNetwork.ADMOB_R.getCode(), "com.google.android.gms.ads.InterstitialAd");
		SDK_CLASSES.put(AdNetwork.FACEBOOK.getCode(), "com.facebook.ads.InterstitialAd");
		SDK_CLASSES.put(AdNetwork.FBN.getCode(), "com.facebook.ads.InterstitialAd");
		// A null value means the network is present with no class check. Only containsKey in has()
		// tells it apart from an unknown code.
		SDK_CLASSES.put(AdNetwork.INNER.getCode(), null);
		SDK_CLASSES.put(AdNetwork.EXIT_INNER_SINGLE.getCode(), null);
		SDK_CLASSES.put(AdNetwork.EXIT_INNER_LIST.getCode(), null);
		SDK_CLASSES.put(AdNetwork.ADCOLONY.getCode(), "com.adcolony.sdk.AdColony");
		SDK_CLASSES.put(AdNetwork.CHARTBOOST.getCode(), "com.chartboost.sdk.Chartboost");
		SDK_CLASSES.put(AdNetwork.MOBVISTA.getCode(), "com.mobvista.msdk.out.MobVistaSDKFactory");
		SDK_CLASSES.put(AdNetwork.VUNGLE.getCode(), "com.vungle.publisher.VunglePub");
		SDK_CLASSES.put(AdNetwork.APPLOVIN.getCode(), "com.applovin.sdk.AppLovinSdk");
		// PLAYABLEADS_INNER and PLAYABLEADS check different classes, so one can be present without
		// the other.
		SDK_CLASSES.put(AdNetwork.PLAYABLEADS_INNER.getCode(), "com.beldedor.playablead.app.BeldedorPlayableRecommendedAd");
		SDK_CLASSES.put(AdNetwork.PLAYABLEADS.getCode(), "com.beldedor.playablead.app.BeldedorPlayableInterstitialAd");
		SDK_CLASSES.put(AdNetwork.UNITY.getCode(), "com.unity3d.ads.UnityAds");
		SDK_CLASSES.put(AdNetwork.APPNEXT.getCode(), "com.appnext.base.Appnext");
		SDK_CLASSES.put(AdNetwork.IRONSOURCE.getCode(), "com.ironsource.mediationsdk.IronSource");
		SDK_CLASSES.put(AdNetwork.IRONSOURCE_R.getCode(), "com.ironsource.mediationsdk.IronSource");
		SDK_CLASSES.put(AdNetwork.VK.getCode(), "com.my.target.ads.InterstitialAd");
		SDK_CLASSES.put(AdNetwork.BATMOBI.getCode(), "com.batmobi.BatmobiLib");
		SDK_CLASSES.put(AdNetwork.INMOBI.getCode(), "com.inmobi.sdk.InMobiSdk");
		SDK_CLASSES.put(AdNetwork.DOMOB.getCode(), "com.pad.android_independent_video_sdk.IndependentVideoManager");
		SDK_CLASSES.put(AdNetwork.DAP.getCode(), "com.duapps.ad.base.DuAdNetwork");
		SDK_CLASSES.put(AdNetwork.MAIO.getCode(), "jp.maio.sdk.android.MaioAds");
		SDK_CLASSES.put(AdNetwork.NEND.getCode(), "net.nend.android.NendAdRewardedVideo");
		SDK_CLASSES.put(AdNetwork.ONEWAY.getCode(), "mobi.oneway.sdk.OnewaySdk");
		SDK_CLASSES.put(AdNetwork.GDT.getCode(), "com.qq.e.ads.interstitial.InterstitialAD");
		SDK_CLASSES.put(AdNetwork.YOUAPPI.getCode(), "com.youappi.ai.sdk.YouAPPi");
		SDK_CLASSES.put(AdNetwork.YOUAPPI_R.getCode(), "com.youappi.ai.sdk.YouAPPi");
		SDK_CLASSES.put(AdNetwork.TAPJOY.getCode(), "com.tapjoy.Tapjoy");
		SDK_CLASSES.put(GSON, "com.google.gson.Gson");
	}

	/**
	 * A known network whose SDK class is present; the house networks always are.
	 */
	private static boolean has(String network) {
		// containsKey is used rather than get, because get also returns null for house networks. A
		// null code and a code missing from the map are both unsupported.
		if (network == null || !SDK_CLASSES.containsKey(network)) {
			return false;
		}
		String cls = SDK_CLASSES.get(network);
		// Each call looks the class up again. Nothing is cached.
		return cls == null || Helper.hasClass(cls);
	}

	/**
	 * Also true for "gson" when Gson is present, since that key shares the map.
	 */
	public static boolean isSupportedNetwork(String network) { return has(network); }

	public static boolean hasGson() { return has(GSON); }

	/**
	 * The has..., is...Enabled and is...Available methods all give the same has() answer for a
	 * network. For example, hasAdmob, isAdmobEnabled and isAdmobAvailable always agree.
	 */
	public static boolean hasAdmob() { return has(AdNetwork.ADMOB.getCode()); }
	public static boolean hasFacebook() { return has(AdNetwork.FACEBOOK.getCode()); }
	public static boolean hasVungle() { return has(AdNetwork.VUNGLE.getCode()); }
	public static boolean hasPlayableAds() { return has(AdNetwork.PLAYABLEADS.getCode()); }
	public static boolean hasUnity() { return has(AdNetwork.UNITY.getCode()); }
	public static boolean hasMobvista() { return has(AdNetwork.MOBVISTA.getCode()); }
	public static boolean hasVk() { return has(AdNetwork.VK.getCode()); }
	public static boolean hasBatmobi() { return has(AdNetwork.BATMOBI.getCode()); }
	public static boolean hasAppLovin() { return has(AdNetwork.APPLOVIN.getCode()); }
	public static boolean hasInMobi() { return has(AdNetwork.INMOBI.getCode()); }
	/**
	 * Checks IRONSOURCE only. IRONSOURCE_R maps to the same class, so the answer is the same for
	 * both.
	 */
	public static boolean hasIronSource() { return has(AdNetwork.IRONSOURCE.getCode()); }
	public static boolean hasPlayableInnerPromotion() { return has(AdNetwork.PLAYABLEADS_INNER.getCode()); }
	public static boolean hasDap() { return has(AdNetwork.DAP.getCode()); }
	public static boolean hasNend() { return has(AdNetwork.NEND.getCode()); }
	public static boolean hasGdt() { return has(AdNetwork.GDT.getCode()); }
	public static boolean hasYouAppi() { return has(AdNetwork.YOUAPPI.getCode()); }
	public static boolean hasTapjoy() { return has(AdNetwork.TAPJOY.getCode()); }

	public static boolean isAdmobEnabled() { return has(AdNetwork.ADMOB.getCode()); }
	public static boolean isAdColonyEnabled() { return has(AdNetwork.ADCOLONY.getCode()); }
	public static boolean isAppLovinEnabled() { return has(AdNetwork.APPLOVIN.getCode()); }
	public static boolean isAppnextEnabled() { return has(AdNetwork.APPNEXT.getCode()); }
	public static boolean isBatmobiEnabled() { return has(AdNetwork.BATMOBI.getCode()); }
	public static boolean isChartboostEnabled() { return has(AdNetwork.CHARTBOOST.getCode()); }
	public static boolean isDapEnabled() { return has(AdNetwork.DAP.getCode()); }
	public static boolean isDomobEnabled() { return has(AdNetwork.DOMOB.getCode()); }
	public static boolean isFacebookEnabled() { return has(AdNetwork.FACEBOOK.getCode()); }
	public static boolean isGdtEnabled() { return has(AdNetwork.GDT.getCode()); }
	public static boolean isInMobiEnabled() { return has(AdNetwork.INMOBI.getCode()); }
	public static boolean isIronSourceEnabled() { return has(AdNetwork.IRONSOURCE.getCode()); }
	public static boolean isMaioEnabled() { return has(AdNetwork.MAIO.getCode()); }
	public static boolean isMobvistaEnabled() { return has(AdNetwork.MOBVISTA.getCode()); }
	public static boolean isNendEnabled() { return has(AdNetwork.NEND.getCode()); }
	public static boolean isOnewayEnabled() { return has(AdNetwork.ONEWAY.getCode()); }
	public static boolean isPlayableAdsEnabled() { return has(AdNetwork.PLAYABLEADS.getCode()); }
	/**
	 * These two methods and hasPlayableInnerPromotion all check PLAYABLEADS_INNER.
	 */
	public static boolean isPlayableAdsInnerEnabled() { return has(AdNetwork.PLAYABLEADS_INNER.getCode()); }
	public static boolean isPlayableInnerEnabled() { return has(AdNetwork.PLAYABLEADS_INNER.getCode()); }
	public static boolean isTapjoyEnabled() { return has(AdNetwork.TAPJOY.getCode()); }
	public static boolean isUnityEnabled() { return has(AdNetwork.UNITY.getCode()); }
	public static boolean isVkEnabled() { return has(AdNetwork.VK.getCode()); }
	public static boolean isVungleEnabled() { return has(AdNetwork.VUNGLE.getCode()); }
	public static boolean isYouAppiEnabled() { return has(AdNetwork.YOUAPPI.getCode()); }

	public static boolean isAdmobAvailable() { return has(AdNetwork.ADMOB.getCode()); }
	public static boolean isAdColonyAvailable() { return has(AdNetwork.ADCOLONY.getCode()); }
	public static boolean isApplovinAvailable() { return has(AdNetwork.APPLOVIN.getCode()); }
	public static boolean isAppnextAvailable() { return has(AdNetwork.APPNEXT.getCode()); }
	public static boolean isBatmobiAvailable() { return has(AdNetwork.BATMOBI.getCode()); }
	public static boolean isChartboostAvailable() { return has(AdNetwork.CHARTBOOST.getCode()); }
	public static boolean isDapAvailable() { return has(AdNetwork.DAP.getCode()); }
	public static boolean isDomobAvailable() { return has(AdNetwork.DOMOB.getCode()); }
	public static boolean isFacebookAvailable() { return has(AdNetwork.FACEBOOK.getCode()); }
	public static boolean isGdtAvailable() { return has(AdNetwork.GDT.getCode()); }
	public static boolean isInmobiAvailable() { return has(AdNetwork.INMOBI.getCode()); }
	public static boolean isIronSourceAvailable() { return has(AdNetwork.IRONSOURCE.getCode()); }
	public static boolean isMaioAvailable() { return has(AdNetwork.MAIO.getCode()); }
	public static boolean isMobvistaAvailable() { return has(AdNetwork.MOBVISTA.getCode()); }
	public static boolean isNendAvailable() { return has(AdNetwork.NEND.getCode()); }
	public static boolean isOnewayAvailable() { return has(AdNetwork.ONEWAY.getCode()); }
	public static boolean isPlayableAdsAvailable() { return has(AdNetwork.PLAYABLEADS.getCode()); }
	public static boolean isPlayableInnerPromotionAvailable() { return has(AdNetwork.PLAYABLEADS_INNER.getCode()); }
	public static boolean isTapjoyAvailable() { return has(AdNetwork.TAPJOY.getCode()); }
	public static boolean isUnityAvailable() { return has(AdNetwork.UNITY.getCode()); }
	public static boolean isVkAvailable() { return has(AdNetwork.VK.getCode()); }
	public static boolean isVungleAvailable() { return has(AdNetwork.VUNGLE.getCode()); }
	public static boolean isYouappiAvailable() { return has(AdNetwork.YOUAPPI.getCode()); }
}
