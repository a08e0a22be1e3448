/*
 * Wraps a Facebook AdView. load creates the view once with a size taken from adSize, attaches a
 * new listener and starts the request, reporting the outcome to that load's callback and clicks to
 * the banner listener.
 */
package com.beldedor.ads.adapter.banner.impl;

import android.view.View;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.adapter.network.AdType;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;

import java.util.UUID;

public class FacebookBannerAdapter extends AbstractBannerAdapter {
	private AdView adView;

	@Override
	public View getView() {
		return adView;
	}

	@Override
	public void destroy() {
		if (adView != null) {
			adView.destroy();
		}
	}

	@Override
	public String getType() {
		return AdNetwork.FACEBOOK.getCode();
	}

	@Override
	public void load(final LoadCallback callback) {
		final String placementId = affInfo.slotId;

		//创建广告实体
		if (adView == null) {
			// The size is chosen only when the view is first created. RECTANGLE gives a 250-high
			// rectangle, BANNER a 50-high banner, and any other value, null included, the
			// INTERSTITIAL size.
			if (adSize == AdType.RECTANGLE) {
				adView = new AdView(BeldedorAdsSdk.getContext(), placementId, com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250);
			} else if (adSize == AdType.BANNER) {
				adView = new AdView(BeldedorAdsSdk.getContext(), placementId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
			} else {
				adView = new AdView(BeldedorAdsSdk.getContext(), placementId, com.facebook.ads.AdSize.INTERSTITIAL);
			}
		}
		// Replacing the listener on each load sends results to the newest callback only.
		adView.setAdListener(new com.facebook.ads.AdListener() {
			@Override
			public void onAdClicked(Ad ad) {
				if (listener != null) {
					listener.onClicked();
				}
			}

			@Override
			public void onAdLoaded(Ad ad) {
				lastLoadTime = System.currentTimeMillis();
				if (callback != null) {
					callback.onLoaded();
				}
			}

			@Override
			public void onError(Ad ad, AdError adError) {
				if (callback != null) {
					// The network's own error code is passed on here, as in the ADMOB adapter,
					// while the Batmobi, GDT, InMobi and VK adapters report 0.
					callback.onError(adError.getErrorCode());
				}
			}

			@Override
			public void onLoggingImpression(Ad ad) {

			}
		});

		requestId = UUID.randomUUID().toString();
		adView.loadAd();
	}

	@Override
	public void recycleForPreload() {

	}

	@Override
	public void restoreForPreload() {

	}
}
