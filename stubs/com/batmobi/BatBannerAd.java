// Stand-in for the Batmobi SDK (not available here).
package com.batmobi;

import android.content.Context;

/** A loaded banner ad: its view is a plain solid 320x50 dp placeholder. */
public class BatBannerAd extends BatView {

    BatBannerAd(Context context) {
        super(context, 320, 50);
    }
}
