// Stand-in for the Google Mobile Ads SDK (play-services-ads, not available here).
package com.google.ads.mediation.admob;

/** Only its class object is used, as the key of a request's network extras. */
public class AdMobAdapter {
}
