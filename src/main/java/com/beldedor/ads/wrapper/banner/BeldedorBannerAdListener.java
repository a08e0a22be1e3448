package com.beldedor.ads.wrapper.banner;

/**
 * Banner events for the host.
 */
public interface BeldedorBannerAdListener {
	/**
	 * Unlike interstitials, banners report no close event.
	 */
	void onClicked();

	void onDisplayed();
}
