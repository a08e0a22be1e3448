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
    public String getAdSdkCheckId(String affName) {
        if ((PlayableADCall.isSoLoaded == true) && PlayableStateChecker.isEnabled() && affName!=null) {
            return PlayableADCall.getPlayAdId(affName);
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
    public void onAdSdkBindAff(String affName) {
        if ((PlayableADCall.isSoLoaded == true) && PlayableStateChecker.isEnabled()) {
            String playAdId = PlayableADCall.getPlayAdId(affName);
            PlayableADCall.notifyPlayAdApply(playAdId);
        }
    }

    @Override
    public void onAdSdkCheck(Map<String, Object> param, Object message) {
        if ((PlayableADCall.isSoLoaded == true) && PlayableStateChecker.isEnabled()) {
            // A null param or message skips the check call.
            if (param!=null && message!=null) {
                PlayableADCall.notifyPlayAdCheck(param, message);
            }
        }
    }
}
