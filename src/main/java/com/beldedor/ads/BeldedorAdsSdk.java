/*
 * Initializes the ad SDK once, after working out whether the device counts as foreign, and exposes
 * the shared context and A/B test configuration. The foreign flag comes from the caller's zone,
 * from a value cached through SpHelper, or from HttpRequest.checkRegion. Without a network, a
 * connectivity receiver waits and runs the region check when a connection appears. initSdk stores
 * the flag, runs BeldedorBaseSdk.init and stamps sInitTimestamp, which marks the SDK as
 * initialized. It then either lets OnlineConfig report ad-network names to load, or loads defaults
 * on a worker thread. All state is static and shared by every caller.
 */
package com.beldedor.ads;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.beldedor.ads.helper.AdsHelper;
import com.beldedor.ads.helper.ConfigLoadHelper;
import com.beldedor.ads.manager.config.OnlineConfig;
import com.beldedor.ads.playable.PlayableEventBridge;
import com.beldedor.ads.rank.RankManager;
import com.beldedor.ads.request.AbtConfigLoader;
import com.beldedor.ads.request.HttpRequest;
import com.beldedor.ads.request.callback.Callback;
import com.beldedor.ads.tool.Helper;
import com.beldedor.ads.tool.Logger;
import com.beldedor.ads.tool.SpHelper;
import com.beldedor.ads.tool.TrackingHelper;
import com.beldedor.channel.Util;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class BeldedorAdsSdk {
    private static String TAG = "";
    private static Context sContext;
    private static long sInitTimestamp;
    /**
     * Preference key that caches the region result, lower-cased at class load; once it is stored,
     * init skips the network check on later launches.
     */
    private static final String KEY_ADS_GLOBAL_ZONE_FOREIGN = "KEY_ADS_GLOBAL_ZONE_FOREIGN".toLowerCase();

    /**
     * Preference key whose true value switches off both getAbtConfig and initAbtConfigJson.
     */
    public final static String KEY_ADS_ABTEST_DISENALBE = "KEY_ADS_ABTEST_DISENALBE".toLowerCase();
    private static boolean sIsDebuggable = false;
    /**
     * Stays true until initSdk stores the resolved region, so with the Auto zone and no cached
     * value it reads true while the region check is still pending.
     */
    public static boolean sIsIpForeign = true;

    // 上下文
    private static WeakReference<Activity> mActivity;

    private static String sManifestPackageName;

    /**
     * Set only while init waits for a network, and cleared by unregistReceiver once the region
     * check answers.
     */
    private static BroadcastReceiver mReceiver = null;

    /**
     * The region check is asynchronous, so initSdk runs later from the callback; a failed check
     * counts as foreign and stores true, so later launches do not retry.
     */
    private static void checkIpLocation(final Context context) {
        // The connectivity receiver can fire more than once, so a value stored by an earlier check
        // sends later calls straight to initSdk.
        if (SpHelper.contains(context, KEY_ADS_GLOBAL_ZONE_FOREIGN)) {
            boolean isIpForeign = SpHelper.getBoolean(context, KEY_ADS_GLOBAL_ZONE_FOREIGN);

            initSdk(context, isIpForeign);
        } else {
            HttpRequest.checkRegion(new Callback<Boolean>() {
                @Override
                public void onSuccess(Boolean isIpForeign) {
                    SpHelper.putBoolean(context, KEY_ADS_GLOBAL_ZONE_FOREIGN, isIpForeign);

                    // Once a result exists the receiver is dropped, so further connectivity
                    // broadcasts do not start the check again.
                    unregistReceiver();

                    initSdk(context, isIpForeign);
                }

                @Override
                public void onFailed(Exception e) {
                    SpHelper.putBoolean(context, KEY_ADS_GLOBAL_ZONE_FOREIGN, true);

                    unregistReceiver();

                    initSdk(context, true);
                }
            });
        }
    }

    /**
     * Returns null when the key is empty, when the SDK is not yet initialized, when the disable
     * flag is set, or when the loader finds nothing; the disable flag is read through getContext.
     */
    public static JSONObject getAbtConfig(String key) {
        JSONObject abtConfig = null;
        if (TextUtils.isEmpty(key)) {
            Logger.warn("getAbtConfig 请传入正确的广告位，不能为空");
        } else if(!isInited()) {
            Logger.info("");
        } else if (SpHelper.getBoolean(getContext().getApplicationContext(),KEY_ADS_ABTEST_DISENALBE)){
            Logger.info("abtest 功能已经被云控关闭");
        } else{
            abtConfig = new AbtConfigLoader().getAbtConfig(sContext,key);
            if (abtConfig != null) {
                Logger.debug("placementId: " + key + " and config: " + abtConfig.toString());
            }
        }
        return abtConfig;
    }

    public static String getAbtConfigString(String key) {
        JSONObject abtConfig = getAbtConfig(key);
        return abtConfig == null ? null : abtConfig.toString();
    }

    /**
     * Prefers the Activity stored by setActivity or init(Context, zone) while it is still alive,
     * and otherwise falls back to the application context, which is null before any init.
     */
    public static Context getContext() {
        if (null != mActivity && mActivity.get() != null) {
            return mActivity.get();
        } else {
            return sContext;
        }
    }

    public static long getInitTimestamp() {
        return sInitTimestamp;
    }

    public static String getManifestPackageName() {
        return sManifestPackageName;
    }

    /**
     * Sets sContext first so that getContext works inside the receiver, then takes one of three
     * paths: a cached value goes straight to initSdk, an available network starts the region
     * check, and no network registers a receiver for CONNECTIVITY_ACTION.
     */
    public static void init(Context context) {
        Logger.setTag(TAG);

        sContext = context.getApplicationContext();

        if (SpHelper.contains(context, KEY_ADS_GLOBAL_ZONE_FOREIGN)) {
            boolean isIpForeign = SpHelper.getBoolean(context, KEY_ADS_GLOBAL_ZONE_FOREIGN);

            initSdk(context, isIpForeign);
        } else {
            if (Util.isNetworkAvailable(context)) {
                checkIpLocation(context);
            } else {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                mReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                            // Availability is tested on getContext, while the broadcast's own
                            // context is the one passed on to checkIpLocation.
                            if (Util.isNetworkAvailable(BeldedorAdsSdk.getContext())) {
                                checkIpLocation(context);
                            }
                        }
                    }
                };

                // Registered on the application context, the same one unregistReceiver later uses
                // to remove it.
                getContext().getApplicationContext().registerReceiver(mReceiver, intentFilter);
            }

        }
    }

    /**
     * The three ifs match at most one zone, and a null zone only sets the contexts; Foreign and
     * Domestic overwrite the cached value, so an explicit zone replaces an earlier automatic
     * result.
     */
    public static void init(Context context,BeldedorAdsGlobalZone zone) {
        Logger.setTag(TAG);

        if (context instanceof Activity) {
            mActivity = new WeakReference<Activity>((Activity)context);
        }

        sContext = context.getApplicationContext();

        if (zone == BeldedorAdsGlobalZone.BeldedorAdsGlobalZoneAuto) {
            init(context);
        }

        if (zone == BeldedorAdsGlobalZone.BeldedorAdsGlobalZoneForeign) {
            SpHelper.putBoolean(context, KEY_ADS_GLOBAL_ZONE_FOREIGN, true);

            initSdk(context, true);
        }

        if (zone == BeldedorAdsGlobalZone.BeldedorAdsGlobalZoneDomestic) {
            SpHelper.putBoolean(context, KEY_ADS_GLOBAL_ZONE_FOREIGN, false);

            initSdk(context, false);
        }
    }

    /**
     * Lets initSdk start A/B loading with an empty account id, age -1 and null tags, which the
     * public overload would reject.
     */
    private static void initAbtConfigJson(Context context, String accountId, boolean isFirstRecharged, int paid, String channel, String gender, int age, String[] tags){
        if (SpHelper.getBoolean(context,KEY_ADS_ABTEST_DISENALBE)){
            Logger.info("abtest 功能已经被云控关闭");
        }
        else {
            new AbtConfigLoader().initAbtConfig(context,accountId,isFirstRecharged,paid,channel,gender,age,tags);
        }
    }

    /**
     * Rejects an empty accountId; uses sContext, so it needs init to have run first.
     */
    public static void initAbtConfigJson(String accountId, boolean isFirstRecharged, int paid, String channel, String gender, int age, String[] tags){
        if (TextUtils.isEmpty(accountId)) {
            Logger.warn("gameAccountId 请传入用户Id，不能为空");
        }else {
            initAbtConfigJson(sContext,accountId,isFirstRecharged,paid,channel,gender,age,tags);
        }
    }

    /**
     * The region flag is written on every call, but the body runs only while sInitTimestamp is
     * zero. The stamp is set before config loading starts, so isInited turns true while loading is
     * still going on.
     */
    private static void initSdk(Context context, boolean isIpForeign) {
        sIsIpForeign = isIpForeign;

        if (sInitTimestamp > 0L) {
            Logger.debug("BeldedorAdsSdk已经进行过初始化");
        } else {
            Logger.info("xxx BeldedorAdsSdk init is called");
            BeldedorBaseSdk.init(context, isIpForeign);
            TrackingHelper.addToConfigMap("__env", "1");
            TrackingHelper.addToConfigMap("", String.valueOf(BuildConfig.VERSION_CODE));
            sInitTimestamp = System.currentTimeMillis();

            // With dex loading allowed, the work happens in the listener each time OnlineConfig
            // reports network names; otherwise a worker thread loads the defaults once.
            boolean canLoadDex = OnlineConfig.getInstance().canLoadDexOpt();
            Logger.info("xxx ====> DEXLOADER : " +BuildConfig.DEXLOADER);
            Logger.info("xxx ====> canLoadDexByConfigAffName   : " + canLoadDex);
            if(canLoadDex){
                // Libraries load on every callback, but A/B config and RankManager start only when
                // callCount is 1.
                OnlineConfig.ConfigAffListener listener = new OnlineConfig.ConfigAffListener() {
                    @Override
                    public void onAffNameReady(List<String> affNames, int callCount) {
                        ConfigLoadHelper.init(sContext);
                        long start = System.currentTimeMillis();
                        // vungle / youappi need the gson support library loaded first
                        if (affNames != null && !AdsHelper.hasGson()) {
                            boolean needsGson = false;
                            for(String affName : affNames){
                                if(affName.contains("vungle") || affName.contains("youappi")){
                                    needsGson = true;
                                    break;
                                }
                            }
                            if(needsGson && !affNames.contains("support_gson27")){
                                affNames.add(0, "support_gson27");
                            }
                        }
                        ConfigLoadHelper.loadAffNames(sContext, affNames);
                        OnlineConfig.getInstance().notifyAffBinds(affNames);
                        if (callCount == 1) {
                            initAbtConfigJson(sContext,"",false,0,"","",-1,null);
                            RankManager.init();
                        }
                        Logger.info("xxx ====> user time1: " +  (System.currentTimeMillis() - start ));
                    }
                };
                OnlineConfig.getInstance().setAffNameListener(listener);
            }
            OnlineConfig.getInstance().setSdkEventListener(new PlayableEventBridge());
            OnlineConfig.getInstance().initConfig();
            if(!canLoadDex){
                Helper.runOnWorkThread(new Runnable() {
                    @Override
                    public void run() {
                        ConfigLoadHelper.init(sContext);
                        ConfigLoadHelper.loadDefault(sContext);
                        // Retries the online config check when it was deferred or the network was
                        // down.
                        if (OnlineConfig.pendingCheckOnNetwork || OnlineConfig.networkDown) {
                            OnlineConfig.getInstance().checkOnlineConfig();
                        }
                        initAbtConfigJson(sContext,"",false,0,"","",-1,null);
                        RankManager.init();
                        OnlineConfig.getInstance().registerConnectivityReceiver();
                        OnlineConfig.getInstance().preloadIfNeeded();
                        Logger.info("====> user time: " +  (System.currentTimeMillis() - sInitTimestamp ));
                    }
                });
            }

        }
    }

    /**
     * 判断是否属于集成测试阶段
     */
    public static boolean isDebuggable() {
        return sIsDebuggable;
    }

    /**
     * Can become true later than init returns, because the Auto path may still be waiting on the
     * region check.
     */
    public static boolean isInited() {
        return (sInitTimestamp > 0L);
    }

    /**
     * 如需手动缓存其它广告平台的广告，直接调用此方法
     */
    public static void loadBeldedorAdsByManual() {
        OnlineConfig.getInstance().resumePreload();
    }

    /**
     * 当app从background返回到前台时，需要在页面的onResume中新增这个代码，不需要在主进程中
     */
    public static void onApplicationResume() {
        OnlineConfig.getInstance().reloadAds();
    }

    /**
     * A null activity leaves the current reference untouched.
     */
    protected static void setActivity(Activity activity) {
        if (mActivity != null && activity != null) {
            mActivity.clear();
        }

        if (activity != null) {
            mActivity = new WeakReference<Activity>(activity);
            // A preload that began with the application context goes on with the Activity.
            if (OnlineConfig.getInstance().preloadStarted) {
                OnlineConfig.getInstance().preloadIfNeeded();
            }
        }
    }

    /**
     * 设置是否 beta 版本
     *
     * @param debuggeble 是否属于集成测试阶段
     *
     */
    public static void setDebuggable(boolean debuggeble) {
        sIsDebuggable = debuggeble;
        BeldedorBaseSdk.setDebuggable(debuggeble);
    }

    public static void setManifestPackageName(String packageName) {
        sManifestPackageName = packageName;
    }

    /**
     * Errors from unregistering are ignored, and the field is cleared either way, so each receiver
     * is removed at most once.
     */
    private static void unregistReceiver() {
        if (mReceiver != null) {
            try {
                getContext().getApplicationContext().unregisterReceiver(mReceiver);
            } catch (Throwable e) {

            }
            mReceiver = null;
        }
    }

    /**
     * Chooses how init(Context, zone) sets the region: fixed foreign, fixed domestic, or automatic
     * detection.
     */
    public enum BeldedorAdsGlobalZone {
        BeldedorAdsGlobalZoneForeign,
        BeldedorAdsGlobalZoneDomestic,
        BeldedorAdsGlobalZoneAuto
    }
}
