// Stand-in for the Google Mobile Ads SDK (play-services-ads, not available here).
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    /** Full width of the screen; 0 = no minimum width. */
    public static final AdSize SMART_BANNER = new AdSize(0, 50);

    final int widthDp;
    final int heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
