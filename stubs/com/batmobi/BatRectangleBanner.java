// Stand-in for the Batmobi SDK (not available here).
package com.batmobi;

import android.content.Context;

/** A loaded rectangle ad: its view is a plain solid 300x250 dp placeholder. */
public class BatRectangleBanner extends BatView {

    BatRectangleBanner(Context context) {
        super(context, 300, 250);
    }
}
