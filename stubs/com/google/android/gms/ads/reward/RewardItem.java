// Stand-in for the Google Mobile Ads SDK (play-services-ads, not available here).
package com.google.android.gms.ads.reward;

/**
 * Unlike the real interface, this declares neither getType nor getAmount.
 */
public interface RewardItem {
}
