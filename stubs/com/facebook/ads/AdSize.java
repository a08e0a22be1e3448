// Stand-in for the Facebook Audience Network SDK (not available here).
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize(250);
    /** No natural height: the view takes what its parent gives it. */
    public static final AdSize INTERSTITIAL = new AdSize(0);

    final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
