// Stand-in for the ironSource mediation SDK (not available here).
package com.ironsource.mediationsdk.utils;

public class IronSourceUtils {
    /** A stand-in has no version of its own. */
    public static String getSDKVersion() {
        return "";
    }
}
