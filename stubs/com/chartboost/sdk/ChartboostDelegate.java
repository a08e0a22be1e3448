// Stand-in for the Chartboost SDK (not available here).
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

/** A class with empty callbacks: callers override what they need and call super. */
public abstract class ChartboostDelegate {
    public void didInitialize() {
    }

    public void didCacheRewardedVideo(String location) {
    }

    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
    }

    public void didDisplayRewardedVideo(String location) {
    }

    public void didClickRewardedVideo(String location) {
    }

    public void didCloseRewardedVideo(String location) {
    }
}
