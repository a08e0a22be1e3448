/*
 * Connects the Unity banner base class to per-placement BeldedorBannerAdListener objects through a
 * single shared instance. initGameBannerWithActivity passes the activity and polyProxyCallback to
 * the base class. Callback names then arriving for a placement ID become onDisplayed or onClicked
 * on the listener registered for that ID. The show, hide and remove methods only forward to the
 * base class with its top or bottom layout constants.
 */
package com.beldedor.ads.wrapper.banner;

import android.app.Activity;
import android.text.TextUtils;

import com.beldedor.ads.tool.Logger;
import com.beldedor.ads.unity.BeldedorAdSDKUnityBannerImpl;
import com.beldedor.ads.unity.PolyProxyCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BeldedorGameEasyBannerWrapper extends BeldedorAdSDKUnityBannerImpl {
    private static BeldedorGameEasyBannerWrapper instance;
    /**
     * Holds at most one listener per placement ID. Because it is a ConcurrentHashMap, a null ID is
     * rejected.
     */
    private Map<String,BeldedorBannerAdListener> mCallbacks = new ConcurrentHashMap<>();

    private PolyProxyCallback polyProxyCallback = new PolyProxyCallback() {

        @Override
        public void invokeUnitySendMessage(String callbackName, String callbackBody, String placeID) {
            try{
                Logger.debug("invokeBannerCallback function :" + callbackName);
                Logger.debug("invokeBannerCallback  cpadsid :" + placeID);

                // Empty names or IDs and IDs with no listener are ignored, and so is any name
                // other than "banner_didshow" or "banner_didclick".
                if(TextUtils.isEmpty(callbackName) || TextUtils.isEmpty(placeID) || !mCallbacks.containsKey(placeID)) return ;
                BeldedorBannerAdListener beldedorBannerAdListener = mCallbacks.get(placeID);
                if(beldedorBannerAdListener == null) return;
                if("banner_didshow".equals(callbackName)) {
                    beldedorBannerAdListener.onDisplayed();
                }else if("banner_didclick".equals(callbackName)) {
                    beldedorBannerAdListener.onClicked();
                }
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
    };

    /**
     * The instance is created lazily under the class lock, so every caller shares it.
     */
    public static BeldedorGameEasyBannerWrapper getInstance() {
        synchronized (BeldedorGameEasyBannerWrapper.class) {
            if(instance == null) {
                instance = new BeldedorGameEasyBannerWrapper();
            }
        }
        return instance;
    }

    /**
     * Replaces any listener already registered for the ID; passing null only removes it.
     */
    public void addBannerCallbackAtADPlaceId(String cpadsid, BeldedorBannerAdListener beldedorBannerAdListener) {
        if (mCallbacks.containsKey(cpadsid)) {
            mCallbacks.remove(cpadsid);
        }
        if (beldedorBannerAdListener != null) {
            mCallbacks.put(cpadsid, beldedorBannerAdListener);
        }
    }

    //隐藏下方广告
    public void hideBottomBanner() {
        hideBanner(Banner_Layout_Bottom);
    }

    //隐藏上方广告
    public void hideTopBanner() {
        hideBanner(Banner_Layout_Top);
    }

    /**
     * 初始化，将AvidlyGameEasybanner与unity桥接打通
     */
    public void initGameBannerWithActivity(Activity activity) {
        // Until this runs, no callbacks reach the listeners registered here.
        this.setGameActivity(activity);
        this.setPolyProxyCallback(polyProxyCallback);
    }

    /**
     * BeldedorGameEasybanner移除指定cpadsid的广告回调监听
     */
    public void removeBannerCallbackAtADPlaceId(String cpadsid) {
        // Only the listener is dropped; the banner itself stays until removeGameBannerAtADPlaceId.
        if (mCallbacks.containsKey(cpadsid)) {
            mCallbacks.remove(cpadsid);
        }
    }

    /**
     *  BeldedorGameEasybanner 移除指定cpadsid的广告
     */
    public void removeGameBannerAtADPlaceId(String cpadsid) {
        // The listener for this ID stays registered after the banner is removed.
        this.removeBanner(cpadsid);
    }

    //显示下方广告 showBottomBannerAtADPlaceId
    public void showBottomBannerAtADPlaceId(String cpadsid) {
        showBanner(cpadsid,Banner_Layout_Bottom);
    }

    //显示上方广告 showTopBannerAtADPlaceId
    public void showTopBannerAtADPlaceId(String cpadsid) {
        showBanner(cpadsid,Banner_Layout_Top);
    }
}
