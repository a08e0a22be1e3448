// Stand-in for the Batmobi SDK (not available here).
package com.batmobi;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** A loaded banner ad: its view is a plain solid 320x50 dp placeholder. */
public class BatBannerAd {
    private final View view;

    BatBannerAd(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        view = new View(context);
        view.setBackgroundColor(0xFF3F51B5);
        view.setMinimumWidth(Math.round(320 * density));
        view.setMinimumHeight(Math.round(50 * density));
    }

    public View getView() {
        return view;
    }

    /** Takes the view off the screen. */
    public void clean() {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
