// Stand-in for the Batmobi SDK (not available here).
package com.batmobi;

public interface IAdListener {
    void onAdLoadFinish(Object ad);

    void onAdShowed();

    void onAdClosed();

    void onAdClicked();

    void onAdError(AdError adError);
}
