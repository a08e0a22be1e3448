package com.beldedor.ads.unity;

/**
 * Sink for ad events sent to Unity: callback function name, message and place id.
 */
public interface PolyProxyCallback {
	/**
	 * callbackName is one of the Function_* names, e.g. "interstitial_didshow".
	 */
	void invokeUnitySendMessage(String callbackName, String msg, String placeId);
}
