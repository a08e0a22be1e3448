// Stand-in for the Chartboost SDK (not available here).
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError {
        /** Reported by the stand-in for a cache request it cannot fill. */
        NO_AD_FOUND
    }
}
