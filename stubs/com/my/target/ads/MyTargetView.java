// Stand-in for the myTarget SDK (not available here).
package com.my.target.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/** A plain placeholder view; fills when initialised with a non-zero slot id. */
public class MyTargetView extends View {

    public interface MyTargetViewListener {
        void onLoad(MyTargetView view);

        void onNoAd(String reason, MyTargetView view);

        void onClick(MyTargetView view);
    }

    private int slotId;
    private int format;
    private boolean started;
    private MyTargetViewListener listener;

    public MyTargetView(Context context) {
        super(context);
        setBackgroundColor(0xFF3F51B5);
    }

    /** format 1 is the 300x250 rectangle, any other the 320x50 banner. */
    public void init(int slotId, int format) {
        this.slotId = slotId;
        this.format = format;
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) ((format == 1 ? 300 : 320) * density));
        setMinimumHeight((int) ((format == 1 ? 250 : 50) * density));
    }

    public void setListener(MyTargetViewListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (slotId != 0) {
                    listener.onLoad(MyTargetView.this);
                } else {
                    listener.onNoAd("no slot id", MyTargetView.this);
                }
            }
        });
    }

    public void start() {
        started = true;
    }

    public void destroy() {
        started = false;
        listener = null;
    }
}
