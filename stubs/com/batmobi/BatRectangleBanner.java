// Stand-in for the Batmobi SDK (not available here).
package com.batmobi;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** A loaded rectangle ad: its view is a plain solid 300x250 dp placeholder. */
public class BatRectangleBanner {
    private final View view;

    BatRectangleBanner(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        view = new View(context);
        view.setBackgroundColor(0xFF3F51B5);
        view.setMinimumWidth(Math.round(300 * density));
        view.setMinimumHeight(Math.round(250 * density));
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
