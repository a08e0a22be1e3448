// Stand-in for the Batmobi SDK (not available here).
package com.batmobi;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** What the stand-in's loaded banner ads share: a plain solid placeholder view of a set size. */
abstract class BatView {
    private final View view;

    BatView(Context context, int widthDp, int heightDp) {
        float density = context.getResources().getDisplayMetrics().density;
        view = new View(context);
        view.setBackgroundColor(0xFF3F51B5);
        view.setMinimumWidth(Math.round(widthDp * density));
        view.setMinimumHeight(Math.round(heightDp * density));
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
