package com.beldedor.ads.unity;

import android.app.Activity;

import com.beldedor.ads.BeldedorInterstitialAd;
import com.beldedor.ads.wrapper.interstitial.BeldedorInterstitialAdListener;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One interstitial per place id registered by setInterstitialCallbackAt; its events go to Unity
 * through the shared callback with the place id as cpadsid.
 */
public class BeldedorAdSDKUnityInterstitialImpl {
	protected static final String Function_Interstitial_DidShow = "interstitial_didshow";
	protected static final String Function_Interstitial_DidClick = "interstitial_didclick";
	protected static final String Function_Interstitial_DidClose = "interstitial_didclose";

	private static BeldedorAdSDKUnityInterstitialImpl instance;
	/**
	 * A ConcurrentHashMap takes no null keys, hence the null checks on cpPlaceId before get.
	 */
	private Map<String, BeldedorInterstitialAd> mInterstitials = new ConcurrentHashMap<String, BeldedorInterstitialAd>(4);
	private WeakReference<Activity> mGameActivity;
	private PolyProxyCallback polyProxyCallback;

	/**
	 * Created once, under the class lock.
	 */
	protected static BeldedorAdSDKUnityInterstitialImpl getInstance() {
		synchronized (BeldedorAdSDKUnityInterstitialImpl.class) {
			if (null == instance) {
				instance = new BeldedorAdSDKUnityInterstitialImpl();
			}
		}
		return instance;
	}

	protected void setGameActivity(Activity mGameActivity) {
		// Held only weakly, so the activity can be collected. After that, registration and show do
		// nothing until it is set again.
		if (this.mGameActivity != null) {
			this.mGameActivity.clear();
		}

		this.mGameActivity = new WeakReference<Activity>(mGameActivity);
	}

	protected void setPolyProxyCallback(PolyProxyCallback polyProxyCallback) {
		this.polyProxyCallback = polyProxyCallback;
	}

	private void sendMessage(String function, String msg, String cpPlaceId) {
		if (polyProxyCallback != null) {
			// The place id goes both into the text and as its own argument, e.g. "Interstitial Ad
			// onClicked(), at:p1".
			polyProxyCallback.invokeUnitySendMessage(function, msg + ", at:" + cpPlaceId, cpPlaceId);
		}
	}

	/**
	 * Registers the place id once; show and isReady answer only for registered ids.
	 */
	protected void setInterstitialCallbackAt(final String cpPlaceId) {
		// Skipped quietly until setGameActivity has given a live activity.
		if (mGameActivity == null || mGameActivity.get() == null || cpPlaceId == null) {
			return;
		}
		// A second call for the same id keeps the first ad and its listener.
		if (mInterstitials.containsKey(cpPlaceId)) {
			return;
		}

		PolyProxy.unityLogi("interstitial ====>", "create interstitial cpPlaceId:" + cpPlaceId);
		// The ad is bound to the activity current at registration. A later setGameActivity does
		// not recreate it.
		BeldedorInterstitialAd interstitialAd = new BeldedorInterstitialAd(mGameActivity.get(), cpPlaceId);
		interstitialAd.setBeldedorInterstitialAdListener(new BeldedorInterstitialAdListener() {
			@Override
			public void onClicked() {
				sendMessage(Function_Interstitial_DidClick, "Interstitial Ad onClicked()", cpPlaceId);
			}

			@Override
			public void onClosed() {
				sendMessage(Function_Interstitial_DidClose, "Interstitial Ad onClosed()", cpPlaceId);
			}

			@Override
			public void onDisplayed() {
				sendMessage(Function_Interstitial_DidShow, "Interstitial Ad onDisplayed()", cpPlaceId);
			}
		});
		mInterstitials.put(cpPlaceId, interstitialAd);
	}

	protected boolean isReady(String cpPlaceId) {
		BeldedorInterstitialAd interstitialAd = cpPlaceId == null ? null : mInterstitials.get(cpPlaceId);
		return interstitialAd != null && interstitialAd.isReady();
	}

	protected void show(String cpPlaceId) {
		final BeldedorInterstitialAd interstitialAd = cpPlaceId == null ? null : mInterstitials.get(cpPlaceId);
		if (interstitialAd == null || mGameActivity == null || mGameActivity.get() == null) {
			PolyProxy.unityLogi("interstitial ====>", "show: not registered cpPlaceId:" + cpPlaceId);
			return;
		}
		if (!interstitialAd.isReady()) {
			PolyProxy.unityLogi("interstitial ====>", "show: not ready cpPlaceId:" + cpPlaceId);
			return;
		}

		// The ad is shown on the UI thread. isReady was checked on the caller's thread just
		// before.
		mGameActivity.get().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				interstitialAd.show();
			}
		});
	}
}
