/*
 * Callbacks the SDK reports to: launch, checks with params and a message, and per-network check
 * ids and binding.
 */
package com.beldedor.ads.manager.config;

import android.content.Context;

import java.util.Map;

public interface IAdSdkEventListener {
    void onAdSdkLaunch(Context context);

    void onAdSdkCheck(final Map<String, Object> params, final Object message);

    String getAdSdkCheckId(final String affName);
    void onAdSdkBindAff(String affName);
}
