// Stand-in for the DU Ad Platform SDK (not available here).
package com.duapps.ad;

public class AdError {
    /** Code reported for a load with placement id 0 (none given). */
    public static final int NO_PLACEMENT_ID = 1;

    private final int errorCode;

    public AdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
