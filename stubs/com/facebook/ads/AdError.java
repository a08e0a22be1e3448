// Stand-in for the Facebook Audience Network SDK (not available here).
package com.facebook.ads;

public class AdError {
    /** Code reported when a load is asked for with an empty placement id. */
    static final int NO_PLACEMENT_ID = 1;

    private final int errorCode;

    AdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
