// Stand-in for the GDT (Tencent) ad SDK (not available here).
package com.qq.e.ads.banner;

import com.qq.e.comm.util.AdError;

public abstract class AbstractBannerADListener {

    public abstract void onADReceiv();

    public abstract void onNoAD(AdError error);

    public abstract void onADClicked();
}
