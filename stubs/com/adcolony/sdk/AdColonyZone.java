// Stand-in for the AdColony SDK (not available here).
package com.adcolony.sdk;

public class AdColonyZone {
    AdColonyZone() {
    }
}
