// Stand-in for the Batmobi SDK (not available here).
package com.batmobi;

public class AdError {
    AdError() {
    }
}
