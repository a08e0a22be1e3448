// Stand-in for the AppLovin SDK (not available here).
package com.applovin.sdk;

public interface AppLovinAd {
}
