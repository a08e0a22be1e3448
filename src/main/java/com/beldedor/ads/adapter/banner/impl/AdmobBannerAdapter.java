/*
 * Wraps an AdView for the ADMOB network. load builds the view once, attaches a fresh listener, and
 * reports success or failure to the given callback, while clicks go to the shared banner listener.
 */
package com.beldedor.ads.adapter.banner.impl;

import android.view.View;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.adapter.network.AdType;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.UUID;

public class AdmobBannerAdapter extends AbstractBannerAdapter {
	private AdView adView;

	@Override
	public View getView() {
		return adView;
	}

	@Override
	public void destroy() {
		try {
			if (adView != null) {
				adView.destroy();
			}
		} catch (Throwable e) {

		}
	}

	@Override
	public String getType() {
		return AdNetwork.ADMOB.getCode();
	}

	@Override
	public void load(final LoadCallback callback) {
		AdRequest adRequest = new AdRequest.Builder().build();
		// The view and its size are fixed on the first load and later loads reuse it, so changing
		// adSize afterwards has no effect. RECTANGLE maps to MEDIUM_RECTANGLE, BANNER to BANNER,
		// and anything else, including null, to SMART_BANNER.
		if (adView == null) {
			adView = new AdView(BeldedorAdsSdk.getContext());
			adView.setAdUnitId(affInfo.slotId);

			if (adSize == AdType.RECTANGLE) {
				adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
			} else if (adSize == AdType.BANNER) {
				adView.setAdSize(AdSize.BANNER);
			} else {
				adView.setAdSize(AdSize.SMART_BANNER);
			}
		}
		// The listener is replaced on every load, so only the latest callback hears the result.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int i) {
				if (callback != null) {
					callback.onError(i);
				}
			}

			@Override
			public void onAdLeftApplication() {
				// Leaving the application is what gets reported as a click.
				if (listener != null) {
					listener.onClicked();
				}
			}

			@Override
			public void onAdLoaded() {
				lastLoadTime = System.currentTimeMillis();

				if (callback != null) {
					callback.onLoaded();
				}
			}
		});
		requestId = UUID.randomUUID().toString();
		adView.loadAd(adRequest);
	}

	@Override
	public void recycleForPreload() {

	}

	@Override
	public void restoreForPreload() {

	}
}
