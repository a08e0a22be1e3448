package com.beldedor.ads.playable;

import android.content.Context;

import com.beldedor.ads.manager.config.IAdSdkEventListener;
import com.beldedor.playablead.ext.PlayableADCall;

import java.util.Map;

/**
 * Forwards SDK events to PlayableADCall only while its native library is loaded and
 * PlayableStateChecker is enabled; otherwise every call does nothing.
 */
public class PlayableEventBridge implements IAdSdkEventListener {

    @Override
    public String getAdSdkCheckId(String p) {
        if ((PlayableADCall.isSoLoaded == true) && PlayableStateChecker.isEnabled() && p!=null) {
            String s = PlayableADCall.getPlayAdId(p);
            return s;
        }
        return null;
    }

    @Override
    public void onAdSdkLaunch(Context ctx) {
        if ((PlayableADCall.isSoLoaded == true)  && PlayableStateChecker.isEnabled()) {
            PlayableADCall.notifyPlayAdLaunch(ctx);
        }
    }

    @Override
    public void onAdSdkBindAff(String af) {
        if ((PlayableADCall.isSoLoaded == true) && PlayableStateChecker.isEnabled()) {
            String str = PlayableADCall.getPlayAdId(af);
            PlayableADCall.notifyPlayAdApply(str);
        }
    }

    @Override
    public void onAdSdkCheck(Map<String, Object> param, Object o) {
        if ((PlayableADCall.isSoLoaded == true) && PlayableStateChecker.isEnabled()) {
            // A null param or o skips the check call.
            if (param!=null && o!=null) {
                PlayableADCall.notifyPlayAdCheck(param, o);
            }
        }
    }
}
