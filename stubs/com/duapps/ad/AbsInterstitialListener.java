// Stand-in for the DU Ad Platform SDK (not available here).
package com.duapps.ad;

public abstract class AbsInterstitialListener {
    public abstract void onAdReceive();

    public abstract void onAdFail(int errorCode);

    public abstract void onAdPresent();

    public abstract void onAdClicked();

    public abstract void onAdDismissed();
}
