// Stand-in for the InMobi SDK (not available here).
package com.inmobi.ads;

/**
 * The real class carries a status code and message; this one carries none.
 */
public class InMobiAdRequestStatus {
    InMobiAdRequestStatus() {
    }
}
