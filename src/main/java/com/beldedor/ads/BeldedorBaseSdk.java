/*
 * Performs the base setup the ad layer depends on: stores the application context and initializes
 * device info, AvidDecode, the tracking config and analytics. sInited guards this, so repeat calls
 * do nothing. The debug and reporting flags are plain static switches.
 */
package com.beldedor.ads;

import android.content.Context;

import com.beldedor.ads.tool.DeviceInfoHelper;
import com.beldedor.ads.tool.TrackingHelper;
import com.beldedor.channel.BeldedorAnalysis;
import com.beldedor.channel.ChannelConfig;
import com.sm.avid.decode.AvidDecode;

public class BeldedorBaseSdk {

    private static boolean sInited = false;
    private static Context sContext;
    private static boolean sIsDebuggable = false;
    private static boolean sIsOpenReporting = false;

    public static Context getContext() {
        return sContext;
    }

    /**
     * sInited is set before the helpers run, so if one throws, later calls still skip the whole
     * setup.
     */
    public static void init(Context context) {
        if (sInited) {
            return;
        }

        sInited = true;

        sContext = context.getApplicationContext();

        DeviceInfoHelper.init(context.getApplicationContext());
        AvidDecode.initWithContext(context.getApplicationContext());
        TrackingHelper.initConfigMap();
        TrackingHelper.fillConfigMap();
        BeldedorAnalysis.init(context.getApplicationContext(), null, null);
    }

    /**
     * ChannelConfig.isIpForeign is updated on every call, even after the base setup has already
     * run.
     */
    public static void init(Context context,boolean isIpForeign){
        ChannelConfig.isIpForeign = isIpForeign;
        init(context);
    }

    public static boolean isDebuggable() {
        return sIsDebuggable;
    }

    public static boolean isOpenReporting() {
        return sIsOpenReporting;
    }

    public static void setDebuggable(boolean debuggable) {
        sIsDebuggable = debuggable;
    }

    public static void setIsOpenReporting(boolean openReporting) {
        sIsOpenReporting = openReporting;
    }
}
