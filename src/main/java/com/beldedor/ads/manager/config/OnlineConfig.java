/*
 * Loads the SDK's ad configuration as JSON, turns it into per-placement banner, interstitial, exit
 * and rewarded-video configs, and keeps it fresh. At start-up, initConfig parses any cached copy
 * and then either runs a cheap version check or a full download, depending on how old the last
 * download is. resolveConfig copies global switches into AdSettings, AwsSettings and this object's
 * public flags, then rebuilds the placement maps that getters and the preload and reload paths
 * read. Version checks and downloads each have their own in-flight flag, retry counter and
 * back-off delay. A connectivity receiver restarts whichever of them was waiting for the network.
 */
package com.beldedor.ads.manager.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.text.TextUtils;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.BeldedorBaseSdk;
import com.beldedor.ads.adapter.network.InnerAdConfig;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.adapter.network.AdType;
import com.beldedor.ads.adapter.network.AffInfo;
import com.beldedor.ads.helper.AdsHelper;
import com.beldedor.ads.manager.settings.AdSettings;
import com.beldedor.ads.manager.settings.AwsSettings;
import com.beldedor.ads.manager.strategy.StrategyManager;
import com.beldedor.ads.manager.trigger.TriggerParam;
import com.beldedor.ads.rank.RankManager;
import com.beldedor.ads.request.HttpRequest;
import com.beldedor.ads.request.callback.Callback;
import com.beldedor.ads.resource.ResourceDownloader;
import com.beldedor.ads.tool.DeviceInfoHelper;
import com.beldedor.ads.tool.Helper;
import com.beldedor.ads.tool.Logger;
import com.beldedor.ads.tool.SpHelper;
import com.beldedor.ads.tool.TrackingHelper;
import com.beldedor.ads.tool.storage.BeldedorSDCardUtil;
import com.beldedor.ads.tool.storage.BeldedorStorageUtil;
import com.beldedor.ads.tool.utils.FileReadUtil;
import com.beldedor.ads.tool.utils.ReflectionUtils;
import com.beldedor.ads.tool.utils.StringUtils;
import com.beldedor.ads.wrapper.banner.BannerAd;
import com.beldedor.channel.BeldedorAnalysis;
import com.beldedor.channel.Util;
import com.sm.avid.decode.AvidDecode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineConfig {
    /**
     * Static guard that lets only one version check run at a time. It is cleared when the check
     * answers or fails, and set by a queued retry while it waits.
     */
    private static boolean checkingVersion = false;
    private static OnlineConfig instance = null;
    /**
     * Set when a full download was wanted but the device was offline. The connectivity receiver
     * then starts the download once the network returns.
     */
    public static boolean networkDown = false;
    /**
     * Set when a version check was wanted while offline. The receiver runs the check on reconnect
     * unless a full download already ran.
     */
    public static boolean pendingCheckOnNetwork = false;
    /**
     * True once a config came from the cache file or a successful download. Only without it does a
     * failed first download fall back to the bundled default.
     */
    private static boolean hasCachedConfig = false;
    /**
     * While true, every parsed placement is named "local_default" instead of its JSON key.
     */
    public static boolean useLocalDefault = false;
    /**
     * Cleared at the start of resolveConfig and set in its finally block, so it is true once any
     * parse has finished, whether it threw or not. The connectivity receiver reads it before
     * preloading.
     */
    private boolean parseFailed;
    private ConfigAffListener affNameListener;
    /**
     * Counts deliveries to affNameListener, and each delivery passes the new count.
     */
    private int affNameCallCount;
    private IAdSdkEventListener sdkEventListener;
    /**
     * Set once onAdSdkLaunch has fired. The bind, check and check-id calls to the SDK event
     * listener all require it.
     */
    private boolean launchNotified;
    /**
     * Single reusable task for the periodic version check, created on first use by
     * scheduleVersionCheck.
     */
    Runnable versionCheckTask;
    /**
     * Number of version-check retries since the last successful check. Back-off stops once it
     * reaches 3.
     */
    private int versionCheckRetryCount;
    /**
     * Number of download retries since the last successful download. It is also reported in the
     * download tracking events.
     */
    private int configRetryCount;
    /**
     * Pending download retry. It is cancelled when a new download starts.
     */
    private Runnable configRetryTask;
    private Runnable versionRetryTask;
    /**
     * SystemClock.elapsedRealtime() value of the last preload or reload. reloadAds uses it to
     * throttle to one reload per five minutes.
     */
    private long lastReloadTime;
    private boolean disableLoadDexOpt;
    /**
     * Wall-clock time in ms of the last storage report. It is kept only in memory, so each process
     * start allows one report right away.
     */
    private long lastSpaceCheckTime;
    private boolean configRequesting = false;
    /**
     * Back-off multiplier in seconds for version retries. It is multiplied by 4 after each retry,
     * giving 1 s, 4 s and 16 s, and reset to 1 on success.
     */
    private int versionRetryDelay = 1;
    private int configRetryDelay = 1;
    private BroadcastReceiver connectivityReceiver = null;
    /**
     * Placement configs are keyed by adType + "_" + placement name. resolveConfig replaces each
     * map with a new one before parsing its section.
     */
    private Map<String, BannerConfig> bannerConfigs = new ConcurrentHashMap();
    private Map<String, InterstitialConfigItem> interstitialConfigs = new ConcurrentHashMap();
    private Map<String, ExitConfig> exitConfigs = new ConcurrentHashMap();
    private Map<String, RewardVideoConfigItem> rewardConfigs = new ConcurrentHashMap();
    /**
     * These public flags are set from the config's top-level switches in resolveConfig and read by
     * other SDK code.
     */
    public boolean qxxyTraceCheck = false;
    public boolean optimize = false;
    public boolean autoLoad = true;
    public boolean disableAbtest = false;
    public boolean preloadStarted = false;
    public boolean preloadPending = false;
    public boolean disableAppReport = true;
    public boolean disableAlwaysReport = false;
    public boolean callAuctionS3 = false;
    public boolean callAuction = false;
    /**
     * Accessed only under its own lock. onReceive iterates a copy so listeners can add or remove
     * themselves during a callback.
     */
    private ArrayList<INetworkListener> networkListeners = new ArrayList<>();
    /**
     * Banner listeners wait here until the next banner or rectangle section is parsed, and are
     * then removed.
     */
    private List<BannerAd.BannerConfigLoadListener> bannerConfigListeners = new ArrayList();

    public interface ConfigAffListener {
        /**
         * Called with the de-duplicated network names from a parse, or null when dex-opt loading
         * is disabled, plus the running call count.
         */
        void onAffNameReady(List<String> affNames, int callCount);
    }

    /**
     * Lazily creates the one shared instance. The second null check inside the lock stops two
     * racing threads from each building one.
     */
    public static OnlineConfig getInstance() {
        if (instance == null) {
            synchronized (OnlineConfig.class) {
                if (instance == null) {
                    instance = new OnlineConfig();
                }
            }
        }
        return instance;
    }

    /**
     * A delay of zero or less schedules nothing, so a config without ttl gets no periodic check.
     * Otherwise any pending check is removed before reposting, so at most one timed check is
     * queued.
     */
    private void scheduleVersionCheck(long delay) {
        Logger.debug("定时检查配置版本是否有更新，延迟时间：" + delay);
        if (delay > 0) {
            if (this.versionCheckTask == null) {
                this.versionCheckTask = new Runnable() {
                    @Override
                    public void run() {
                        OnlineConfig.this.checkOnlineConfig();
                    }
                };
            } else {
                Helper.removeOnWorkThread(this.versionCheckTask);
            }
            Helper.runOnWorkThread(this.versionCheckTask, delay);
        }
    }

    /**
     * Fires onAdSdkLaunch only when call_auction_s3 is on and a listener is set. It can run again
     * from initConfig even after launchNotified is already true.
     */
    private void notifyLaunch(Context context) {
        if (this.callAuctionS3 && this.sdkEventListener != null) {
            this.sdkEventListener.onAdSdkLaunch(context);
            this.launchNotified = true;
        }
    }

    /**
     * Parses one banner or rectangle section, where each key is a placement. Network names found
     * are appended to the shared affNames list, which is null when dex-opt loading is allowed off.
     * Any throw stops the remaining placements of this section, but those already put stay in the
     * map.
     */
    private void resolveBannerConfig(AdType adType, JSONObject jsonObject, List<String> affNames) {
        Logger.debug("开始解析" + adType + "广告的配置");
        try {
            Iterator<String> keys = jsonObject.keys();
            // org.json keys() follows the object's own order, so placement order is not
            // guaranteed.
            while (keys != null && keys.hasNext()) {
                BannerConfig bannerConfig = new BannerConfig();
                String key = keys.next();
                bannerConfig.setPlacementName(key);
                // With the local default, all placements of this section get the same name and
                // key, so each put overwrites the last and only the final one remains.
                if (useLocalDefault) {
                    bannerConfig.setPlacementName("local_default");
                }
                JSONObject jObj = jsonObject.optJSONObject(key);
                // The wifi-only flag is only touched when only_wifi is present. Otherwise the
                // placement keeps whatever default the config class gives it.
                if (jObj.has("only_wifi")) {
                    int isOnlyWifi = jObj.optInt("only_wifi");
                    bannerConfig.setOnlyWifi(isOnlyWifi == 1);
                }
                TriggerParam param = new TriggerParam(bannerConfig.getPlacementName());
                // delay_show is in seconds; a missing key gives 0 and so no delay. For example 3
                // becomes 3000 ms.
                int delay = jObj.optInt("delay_show");
                param.setShowDelay(delay * 1000);
                bannerConfig.setTrigger(param);
                JSONArray jsar = jObj.optJSONArray("affs");
                if (jsar != null && jsar.length() > 0) {
                    ArrayList<AffInfo> configsInfo = new ArrayList<>();
                    List<String> tempAffNames = new ArrayList<>();
                    int j = 0;
                    while (j < jsar.length()) {
                        // A non-object element makes this cast throw, which aborts the whole
                        // section through the catch below.
                        JSONObject job = (JSONObject) jsar.get(j);
                        String affName = job.optString("aff_name");
                        String affKey = job.optString("aff_key");
                        int affTimeout = job.optInt("aff_ttl");
                        String spaceId = job.optString("app_key");
                        String placementId = job.optString("placement_id");
                        String accountId = job.optString("account_id");
                        String apiKey = job.optString("api_key");
                        int spotId = job.optInt("spot_id");
                        String appId = job.optString("app_id");
                        // Duplicates are skipped, so affNames keeps each network once in
                        // first-seen order across every section of the parse.
                        if (affNames != null && !affNames.contains(affName)) {
                            affNames.add(affName);
                        }
                        if (tempAffNames != null && !tempAffNames.contains(affName)) {
                            tempAffNames.add(affName);
                        }
                        AffInfo affInfo = new AffInfo(adType);
                        affInfo.network = affName;
                        affInfo.slotId = affKey;
                        // aff_ttl is in seconds, so 5 becomes 5000 ms. A missing value gives 0.
                        affInfo.timeoutMillis = affTimeout * 1000;
                        // The raw element JSON is kept so adapters can read fields not copied into
                        // named AffInfo fields.
                        affInfo.affJson = job.toString();
                        affInfo.sdkSlotId = placementId;
                        affInfo.playableSlotId = spaceId;
                        affInfo.accountId = accountId;
                        affInfo.apiKey = apiKey;
                        affInfo.nendSlotId = spotId;
                        affInfo.appId = appId;
                        configsInfo.add(affInfo);
                        j++;
                    }
                    bannerConfig.setAdapterConfigs(configsInfo);
                }
                // The key is the AdType's string form plus "_" plus the placement name;
                // getBannerConfig callers must build the same key.
                this.bannerConfigs.put(adType + "_" + bannerConfig.getPlacementName(), bannerConfig);
            }
            // The listeners are copied and the list is cleared under its lock before they are
            // called. A listener that re-registers during onConfigLoaded waits for the next parse
            // and is not called again in this loop. This block runs after each banner or rectangle
            // section, so the first section parsed fires the listeners.
            if (this.bannerConfigListeners != null && !this.bannerConfigListeners.isEmpty()) {
                List<BannerAd.BannerConfigLoadListener> tempListeners;
                synchronized (this.bannerConfigListeners) {
                    tempListeners = new ArrayList<>(this.bannerConfigListeners);
                    this.bannerConfigListeners.clear();
                }
                for (BannerAd.BannerConfigLoadListener listener : tempListeners) {
                    listener.onConfigLoaded();
                }
            }
        } catch (Throwable t) {
            Logger.error("banner广告配置解析时发现异常", t);
            TrackingHelper.build().error("OnlineConfig resolverBannerConfig: " + t.getMessage());
        }
    }

    /**
     * Parses the interstitial section the same way as banners, with extra per-placement timing,
     * fallback order and per-network fields. When dex-opt loading is off, each placement's own
     * network names are sent to notifyAffBinds right after that placement is parsed.
     */
    private void resolveInterstitialConfig(JSONObject jsonObject, List<String> affNames) {
        Logger.debug("开始解析插屏广告的配置");
        try {
            Iterator<String> keys = jsonObject.keys();
            while (keys != null && keys.hasNext()) {
                InterstitialConfigItem interstitialConfig = new InterstitialConfigItem();
                String key = keys.next();
                interstitialConfig.setPlacementName(key);
                if (useLocalDefault) {
                    interstitialConfig.setPlacementName("local_default");
                }
                JSONObject jObj = jsonObject.optJSONObject(key);
                if (jObj.has("only_wifi")) {
                    int isOnlyWifi = jObj.optInt("only_wifi");
                    interstitialConfig.setOnlyWifi(isOnlyWifi == 1);
                }
                String unitId = jObj.optString("ad_type");
                interstitialConfig.setAdUnitId(unitId);
                // A missing init_number gives -1, not 0, so it can be told apart from an explicit
                // zero.
                int weight = jObj.optInt("init_number", -1);
                interstitialConfig.setWeight(weight);
                // cache_time is only set when present and is converted from seconds to ms, for
                // example 60 becomes 60000.
                if (jObj.has("cache_time")) {
                    int cacheTime = jObj.optInt("cache_time");
                    interstitialConfig.setCacheTime(cacheTime * 1000);
                }
                // delay_init is in seconds, converted to ms. The int multiply happens before the
                // widening to long, so values above about 2.1 million seconds overflow.
                if (jObj.has("delay_init")) {
                    int initDelay = jObj.optInt("delay_init");
                    interstitialConfig.setInitDelay(initDelay * 1000);
                }
                // The two rdelay values are stored as read, with no unit conversion, unlike the
                // second-based fields around them.
                if (jObj.has("rdelay_show_min")) {
                    long retryTimeout = jObj.optLong("rdelay_show_min");
                    interstitialConfig.setRetryTimeout(retryTimeout);
                }
                if (jObj.has("rdelay_show_max")) {
                    long delay = jObj.optLong("rdelay_show_max");
                    interstitialConfig.setDelayTime(delay);
                }
                String layout = jObj.optString("layout");
                // auto_close and layout are read once per placement and copied onto every network
                // entry of that placement.
                long autoClose = jObj.optInt("auto_close");
                // show_remove_ad_msg drives setAutoReload; a value of 1 turns it on.
                if (jObj.has("show_remove_ad_msg")) {
                    interstitialConfig.setAutoReload(jObj.optInt("show_remove_ad_msg") == 1);
                }
                TriggerParam param = new TriggerParam(interstitialConfig.getPlacementName());
                if (jObj.has("delay_show")) {
                    int delay2 = jObj.optInt("delay_show");
                    param.setShowDelay(delay2 * 1000);
                }
                // show_order maps an order key to a comma-separated list of networks. For example
                // {"1":"a,b"} gives putFallbackPlatform("a","1") and putFallbackPlatform("b","1").
                // Names are split as given, without trimming spaces.
                if (jObj.has("show_order")) {
                    JSONObject jsOdrers = jObj.optJSONObject("show_order");
                    if (jsOdrers != null && jsOdrers.length() > 0) {
                        Iterator<String> nameIts = jsOdrers.keys();
                        while (nameIts != null && nameIts.hasNext()) {
                            String keyItem = nameIts.next();
                            String netNames = jsOdrers.optString(keyItem);
                            for (String netName : netNames.split(",")) {
                                param.putFallbackPlatform(netName, keyItem);
                            }
                        }
                    }
                }
                // interval_time is passed on as read, with no conversion to ms.
                int intervalTime = jObj.optInt("interval_time");
                param.setIntervalTime(intervalTime);
                interstitialConfig.setTrigger(param);
                JSONArray jsar = jObj.optJSONArray("affs");
                if (jsar != null && jsar.length() > 0) {
                    ArrayList<AffInfo> configsInfo = new ArrayList<>();
                    List<String> tempAffNames = new ArrayList<>();
                    int j = 0;
                    while (j < jsar.length()) {
                        JSONObject job = (JSONObject) jsar.get(j);
                        String affName = job.optString("aff_name");
                        String appKey = job.optString("aff_key");
                        String spaceId = job.optString("app_key");
                        String placementId = job.optString("placement_id");
                        int affTimeout = job.optInt("aff_ttl");
                        int contentType = job.optInt("ctype");
                        String appId = job.optString("app_id");
                        String accountId = job.optString("account_id");
                        String vungleIds = job.optString("vungle_ids");
                        String mobUnitId = job.optString("ad_unit_id");
                        String rewardId = job.optString("reward_id");
                        String apiKey = job.optString("api_key");
                        int spotId = job.optInt("spot_id");
                        if (affNames != null && !affNames.contains(affName)) {
                            affNames.add(affName);
                        }
                        if (tempAffNames != null && !tempAffNames.contains(affName)) {
                            tempAffNames.add(affName);
                        }
                        AffInfo affInfo = new AffInfo(AdType.INTERSTITIAL);
                        affInfo.network = affName;
                        affInfo.slotId = appKey;
                        affInfo.appId = appId;
                        affInfo.timeoutMillis = affTimeout * 1000;
                        affInfo.autoClose = autoClose;
                        affInfo.layout = layout;
                        affInfo.affJson = job.toString();
                        affInfo.accountId = accountId;
                        affInfo.sdkSlotId = placementId;
                        affInfo.playableSlotId = spaceId;
                        affInfo.vungleIds = vungleIds;
                        affInfo.contentType = contentType;
                        affInfo.mobSlotId = mobUnitId;
                        affInfo.rewardId = rewardId;
                        affInfo.apiKey = apiKey;
                        affInfo.nendSlotId = spotId;
                        configsInfo.add(affInfo);
                        j++;
                    }
                    interstitialConfig.setAdapterConfigs(configsInfo);
                    // When dex-opt loading is disabled, each network is announced through
                    // notifyAffBinds here instead of being gathered for notifyAffNames at the end.
                    if (!canLoadDexOpt()) {
                        notifyAffBinds(tempAffNames);
                    }
                }
                this.interstitialConfigs.put(AdType.INTERSTITIAL + "_" + interstitialConfig.getPlacementName(), interstitialConfig);
            }
        } catch (Throwable t) {
            Logger.error("插屏广告配置解析时发现异常", t);
            TrackingHelper.build().error("OnlineConfig resolveInterstitialConfig: " + t.getMessage());
        }
    }

    /**
     * Any positive level turns on debug logging for both Logger and BeldedorAnalysis. Zero or a
     * negative level turns it off for both.
     */
    private void applyLogLevel(long logLevel) {
        boolean debug = false;
        Logger.setDebugMode(logLevel > 0);
        if (logLevel > 0) {
            debug = true;
        }
        BeldedorAnalysis.enableDebugMode(debug);
    }

    /**
     * Does nothing when there is no list or no listener. While disable_load_dex_opt is on, the
     * listener still gets a call but with a null list.
     */
    private void notifyAffNames(List<String> affNames) {
        if (affNames != null && this.affNameListener != null) {
            this.affNameCallCount++;
            this.affNameListener.onAffNameReady(this.disableLoadDexOpt ? null : affNames, this.affNameCallCount);
        }
    }

    /**
     * The exit section holds a single placement named "exit_ads", so this map has at most one
     * entry. The "inner" network is renamed after exit_ads_type, and the renamed code is what goes
     * into affNames.
     */
    private void resolveExitConfig(JSONObject jsonObject, List<String> affNames) {
        Logger.debug("开始解析退出广告的配置");
        try {
            ExitConfig exitConfig = new ExitConfig();
            exitConfig.setPlacementName("exit_ads");
            if (useLocalDefault) {
                exitConfig.setPlacementName("local_default");
            }
            if (jsonObject.has("only_wifi")) {
                int isOnlyWifi = jsonObject.optInt("only_wifi");
                exitConfig.setOnlyWifi(isOnlyWifi == 1);
            }
            TriggerParam param = new TriggerParam(exitConfig.getPlacementName());
            int delay = jsonObject.optInt("delay_show");
            param.setShowDelay(delay * 1000);
            int intervalTime = jsonObject.optInt("interval_time");
            param.setIntervalTime(intervalTime);
            exitConfig.setTrigger(param);
            String layout = jsonObject.optString("layout");
            String adShowType = jsonObject.optString("exit_ads_type");
            int listNumber = jsonObject.optInt("list_number");
            boolean showMore = false;
            if (jsonObject.has("show_more")) {
                showMore = jsonObject.optInt("show_more") == 1;
            }
            JSONArray jsar = jsonObject.optJSONArray("affs");
            if (jsar != null && jsar.length() > 0) {
                ArrayList<AffInfo> configsInfo = new ArrayList<>();
                List<String> tempAffNames = new ArrayList<>();
                for (int j = 0; j < jsar.length(); j++) {
                    JSONObject job = (JSONObject) jsar.get(j);
                    String affName = job.optString("aff_name");
                    if (affName.equals(AdNetwork.INNER.getCode())) {
                        // Only the exact value "list" picks the list variant. Any other value,
                        // including a missing one, picks the single variant.
                        if (adShowType.equals("list")) {
                            affName = AdNetwork.EXIT_INNER_LIST.getCode();
                        } else {
                            affName = AdNetwork.EXIT_INNER_SINGLE.getCode();
                        }
                    }
                    if (affNames != null && !affNames.contains(affName)) {
                        affNames.add(affName);
                    }
                    if (tempAffNames != null && !tempAffNames.contains(affName)) {
                        tempAffNames.add(affName);
                    }
                    // Exit entries copy only the name, timeout and shared layout fields; other
                    // per-network details stay in affJson.
                    int affTimeout = job.optInt("aff_ttl");
                    AffInfo affInfo = new AffInfo(AdType.EXIT);
                    affInfo.network = affName;
                    affInfo.exitAdsType = adShowType;
                    affInfo.timeoutMillis = affTimeout * 1000;
                    affInfo.listNumber = listNumber;
                    affInfo.showMore = showMore;
                    affInfo.layout = layout;
                    affInfo.affJson = job.toString();
                    configsInfo.add(affInfo);
                }
                exitConfig.setAdapterConfigs(configsInfo);
            }
            this.exitConfigs.put(AdType.EXIT + "_" + exitConfig.getPlacementName(), exitConfig);
        } catch (Throwable t) {
            Logger.error("退出广告配置解析时发现异常", t);
            TrackingHelper.build().error("OnlineConfig resolverExitConfig: " + t.getMessage());
        }
    }

    /**
     * Parses the single rewarded-video placement, named "rewarded_video" unless the local default
     * is in use. It stores reward timing, daily limit, platform order and per-network ids, and
     * binds networks at once when dex-opt loading is off.
     */
    private void resolveVideoConfig(JSONObject jsonObject, List<String> affNames) {
        Logger.debug("开始解析视频广告的配置");
        try {
            RewardVideoConfigItem rewardConfig = new RewardVideoConfigItem();
            rewardConfig.setPlacementName("rewarded_video");
            if (useLocalDefault) {
                rewardConfig.setPlacementName("local_default");
            }
            if (jsonObject.has("only_wifi")) {
                int isOnlyWifi = jsonObject.optInt("only_wifi");
                rewardConfig.setOnlyWifi(isOnlyWifi == 1);
            }
            TriggerParam param = new TriggerParam(rewardConfig.getPlacementName());
            if (jsonObject.has("delay_show")) {
                int delay = jsonObject.optInt("delay_show");
                param.setShowDelay(delay * 1000);
            }
            // A missing show_ad_daily_times gives 0, and that 0 is passed to the trigger as is.
            int dailyLimit = jsonObject.optInt("show_ad_daily_times");
            param.setDailyLimit(dailyLimit);
            // Same comma-split format as the interstitial show_order, but entries go to
            // putPlatform instead of putFallbackPlatform.
            if (jsonObject.has("show_order")) {
                JSONObject jsOdrers = jsonObject.optJSONObject("show_order");
                if (jsOdrers != null && jsOdrers.length() > 0) {
                    Iterator<String> nameIts = jsOdrers.keys();
                    while (nameIts != null && nameIts.hasNext()) {
                        String key = nameIts.next();
                        String netNames = jsOdrers.optString(key);
                        for (String netName : netNames.split(",")) {
                            param.putPlatform(netName, key);
                        }
                    }
                }
            }
            rewardConfig.setTrigger(param);
            // min_reward_time is stored without conversion.
            int rewardDelay = jsonObject.optInt("min_reward_time");
            rewardConfig.setRewardDelay(rewardDelay);
            int weight = jsonObject.optInt("init_number", -1);
            rewardConfig.setWeight(weight);
            // Auto play defaults to on and is turned off only by a present show_ad other than 1.
            if (jsonObject.has("show_ad")) {
                int autoPlay = jsonObject.optInt("show_ad");
                rewardConfig.setAutoPlay(autoPlay == 1);
            } else {
                rewardConfig.setAutoPlay(true);
            }
            JSONArray jsar = jsonObject.optJSONArray("affs");
            if (jsar != null && jsar.length() > 0) {
                ArrayList<AffInfo> configsInfo = new ArrayList<>();
                List<String> tempAffNames = new ArrayList<>();
                for (int j = 0; j < jsar.length(); j++) {
                    JSONObject job = (JSONObject) jsar.get(j);
                    String affName = job.optString("aff_name");
                    String affKey = job.optString("aff_key");
                    String spaceId = job.optString("app_key");
                    String mobUnitId = job.optString("ad_unit_id");
                    String appId = job.optString("app_id");
                    String zoneId = job.optString("zone_id");
                    String rewardId = job.optString("reward_id");
                    String placementId = job.optString("placement_id");
                    String vungleIds = job.optString("vungle_ids");
                    String appSign = job.optString("app_sign");
                    int affTimeout = job.optInt("aff_ttl");
                    String apiKey = job.optString("api_key");
                    int spotId = job.optInt("spot_id");
                    String mediaId = job.optString("media_id");
                    String publisherId = job.optString("publisher_id");
                    if (affNames != null && !affNames.contains(affName)) {
                        affNames.add(affName);
                    }
                    if (tempAffNames != null && !tempAffNames.contains(affName)) {
                        tempAffNames.add(affName);
                    }
                    AffInfo affInfo = new AffInfo(AdType.REWARDVIDEO);
                    affInfo.network = affName;
                    affInfo.slotId = affKey;
                    affInfo.playableSlotId = spaceId;
                    affInfo.mobSlotId = mobUnitId;
                    affInfo.appId = appId;
                    affInfo.zoneId = zoneId;
                    affInfo.rewardId = rewardId;
                    affInfo.sdkSlotId = placementId;
                    affInfo.vungleIds = vungleIds;
                    affInfo.appSign = appSign;
                    affInfo.timeoutMillis = affTimeout * 1000;
                    affInfo.affJson = job.toString();
                    affInfo.mediaId = mediaId;
                    affInfo.apiKey = apiKey;
                    affInfo.nendSlotId = spotId;
                    affInfo.publisherId = publisherId;
                    configsInfo.add(affInfo);
                }
                rewardConfig.setAdapterConfigs(configsInfo);
                if (!canLoadDexOpt()) {
                    notifyAffBinds(tempAffNames);
                }
            }
            this.rewardConfigs.put(AdType.REWARDVIDEO + "_" + rewardConfig.getPlacementName(), rewardConfig);
        } catch (Throwable t) {
            Logger.error("视频广告配置解析时发现异常", t);
            TrackingHelper.build().error("OnlineConfig resolverVideoConfig: " + t.getMessage());
        }
    }

    /**
     * Persists the flag that canLoadDexOpt reads on later runs and later parses.
     */
    private void saveCanLoadDexOpt(boolean canLoad) {
        SpHelper.putBoolean(BeldedorAdsSdk.getContext().getApplicationContext(), "can_load_dex_opt", canLoad);
    }

    /**
     * Parses a full config text and applies every part of it. It returns the network names seen,
     * or null if dex-opt loading was off when the parse began. Errors are logged and tracked,
     * never thrown, so a bad field part-way through leaves the earlier settings applied and skips
     * everything after it.
     */
    private List<String> resolveConfig(String text) {
        this.parseFailed = false;
        boolean canLoadDexOpt = canLoadDexOpt();
        // The choice uses the stored flag read before this parse; a disable_load_dex_opt change
        // below affects only the next parse.
        List<String> affNames = canLoadDexOpt ? new ArrayList<>() : null;
        try {
            AdSettings settings = AdSettings.getInstance();
            JSONObject jsonObject = new JSONObject(text);
            Logger.debug("开始解析全局配置");
            // ttl is in seconds. It becomes both the stored interval and the delay of the next
            // version check, so 3600 gives 3600000 ms.
            long ttl = jsonObject.optLong("ttl");
            settings.setConfigTtl(ttl * 1000);
            scheduleVersionCheck(ttl * 1000);
            long logLevel = jsonObject.optLong("log_level");
            settings.setLogLevel(logLevel);
            applyLogLevel(logLevel);
            if (jsonObject.has("open_reporting")) {
                setOpenReporting(jsonObject.optInt("open_reporting") == 1);
            }
            String location = jsonObject.optString("location");
            settings.setRegion(location);
            TrackingHelper.addToConfigMap("__location", location);
            String ver = jsonObject.optString("ver");
            settings.setConfigVersion(ver);
            Logger.debug("config ver: " + ver);
            TrackingHelper.addToConfigMap("__config_ver", ver);
            Logger.debug("开始解析统计配置");
            if (jsonObject.has("analysis_init")) {
                JSONObject jsonAnalysisObj = jsonObject.optJSONObject("analysis_init");
                if (jsonAnalysisObj != null) {
                    String productId = jsonAnalysisObj.optString("product_id");
                    String channelId = jsonAnalysisObj.optString("channel_id");
                    Logger.debug("productId：" + productId);
                    Logger.debug("channelId：" + channelId);
                    if (!Util.analysisSdkExists() && !TextUtils.isEmpty(productId) && !TextUtils.isEmpty(channelId)) {
                        BeldedorAnalysis.init(BeldedorAdsSdk.getContext(), productId, channelId);
                    }
                }
            }
            // When call_auction_s3 turns on for the first time in this process, the launch event
            // fires right away so later bind and check calls can get through.
            if (jsonObject.has("call_auction_s3")) {
                this.callAuctionS3 = jsonObject.optInt("call_auction_s3") == 1;
                if (this.callAuctionS3 && !this.launchNotified) {
                    notifyLaunch(BeldedorAdsSdk.getContext().getApplicationContext());
                }
            }
            if (jsonObject.has("call_auction")) {
                this.callAuction = jsonObject.optInt("call_auction") == 1;
            }
            if (jsonObject.has("call_auction_delay")) {
                int auctionDelay = jsonObject.optInt("call_auction_delay");
                settings.setAuctionDelay(auctionDelay * 1000);
            }
            if (jsonObject.has("disable_auto_load")) {
                int disableAutoLoad = jsonObject.optInt("disable_auto_load");
                // Only 0 or 1 change autoLoad; any other number leaves the current value.
                if (disableAutoLoad == 0 || disableAutoLoad == 1) {
                    this.autoLoad = disableAutoLoad != 1;
                }
            }
            // The stored flag is rewritten only when it disagrees with the server. For example,
            // stored true with disable_load_dex_opt 1 makes both sides true, so false is saved.
            // Stored true with 0 differs and nothing changes.
            if (jsonObject.has("disable_load_dex_opt")) {
                this.disableLoadDexOpt = jsonObject.optInt("disable_load_dex_opt") == 1;
                if (canLoadDexOpt == this.disableLoadDexOpt) {
                    canLoadDexOpt = true;
                    if (this.disableLoadDexOpt) {
                        canLoadDexOpt = false;
                    }
                    saveCanLoadDexOpt(canLoadDexOpt);
                }
            }
            if (jsonObject.has("disable_abtest")) {
                this.disableAbtest = jsonObject.optInt("disable_abtest") == 1;
                SpHelper.putBoolean(BeldedorAdsSdk.getContext().getApplicationContext(), BeldedorAdsSdk.KEY_ADS_ABTEST_DISENALBE, this.disableAbtest);
            }
            if (jsonObject.has("optimize")) {
                this.optimize = jsonObject.optInt("optimize") == 1;
            }
            if (jsonObject.has("disable_app_report")) {
                this.disableAppReport = jsonObject.optInt("disable_app_report") == 1;
            }
            if (jsonObject.has("disable_always_report")) {
                this.disableAlwaysReport = jsonObject.optInt("disable_always_report") == 1;
            }
            // Reset on every parse, so this check stays on only while the current config asks for
            // it.
            this.qxxyTraceCheck = false;
            if (jsonObject.has("qxxy_trace_check")) {
                // org.json's optString turns a number into text, so both 1 and "1" count as on.
                if (jsonObject.optString("qxxy_trace_check") != null) {
                    this.qxxyTraceCheck = jsonObject.optString("qxxy_trace_check").equals("1");
                } else {
                    this.qxxyTraceCheck = jsonObject.optInt("qxxy_trace_check") == 1;
                }
            }
            Logger.debug("xxxx: ---------------------------------------------------------");
            Logger.debug("xxxx:  解释是否开始线程延时加载的功能: " + (this.optimize ? "open" : "close"));
            Logger.debug("xxxx:  禁用qxxy强检查参数的功能: " + (this.qxxyTraceCheck ? "open" : "close"));
            Logger.debug("xxxx:  是否可以根据config加载dex: " + (canLoadDexOpt ? "open" : "close"));
            Logger.debug("xxxx:  是否自动加载avidly广告: " + (this.autoLoad ? "是" : "否"));
            Logger.debug("xxxx:  enableCallAuctionS3: " + (this.callAuctionS3 ? "是" : "否"));
            Logger.debug("xxxx:  enableCallAuction: " + (this.callAuction ? "是" : "否"));
            Logger.debug("xxxx: ---------------------------------------------------------");
            Logger.debug("开始解析互推资源下载配置");
            if (jsonObject.has("inner_ads_resource")) {
                settings.setResourceUrl(jsonObject.optString("inner_ads_resource"));
            }
            if (jsonObject.has("inner_ads_resource_size")) {
                long size = jsonObject.optLong("inner_ads_resource_size");
                settings.setResourceSize(size);
            }
            if (jsonObject.has("inner_ads_resource_md5")) {
                settings.setResourceMd5(jsonObject.optString("inner_ads_resource_md5"));
            }
            Logger.debug("开始解析互推资源内容配置");
            if (jsonObject.has("inner_ads_list")) {
                JSONArray jsonArray = jsonObject.optJSONArray("inner_ads_list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    // The inner ad list is replaced only when the array is present and not empty;
                    // an empty array leaves the old list.
                    ArrayList<InnerAdConfig> adConfigList = new ArrayList<>(jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonAd = (JSONObject) jsonArray.get(i);
                        InnerAdConfig item = new InnerAdConfig();
                        item.id = jsonAd.optString("id");
                        item.imageH = jsonAd.optString("img_h");
                        item.imageHSize = jsonAd.optLong("img_h_size");
                        item.imageHMd5 = jsonAd.optString("img_h_md5");
                        item.imageV = jsonAd.optString("img_v");
                        item.imageVSize = jsonAd.optLong("img_v_size");
                        item.imageVMd5 = jsonAd.optString("img_v_md5");
                        item.button = jsonAd.optString("button");
                        item.buttonSize = jsonAd.optLong("button_size");
                        item.buttonMd5 = jsonAd.optString("button_md5");
                        item.icon = jsonAd.optString("icon");
                        item.title = jsonAd.optString("title");
                        item.desc = jsonAd.optString("desc");
                        item.packageName = jsonAd.optString("package_name");
                        item.marketUrl = jsonAd.optString("market_url");
                        item.weight = jsonAd.optInt("weight");
                        item.minTime = jsonAd.optInt("min_time");
                        item.closePos = jsonAd.optString("close_pos");
                        item.cType = jsonAd.optInt("c_type");
                        item.clickCallback = jsonAd.optString("click_callback");
                        adConfigList.add(item);
                    }
                    settings.setAdapterList(adConfigList);
                }
            }
            Logger.debug("开始解析失败重试配置");
            // Each retry interval is a limit entry in seconds times 1000, and the last entry
            // repeats when times is larger. For example times 4 with limit [2,5] gives 2000, 5000,
            // 5000, 5000. An empty limit array makes getLong(-1) throw, which stops the parse
            // here.
            if (jsonObject.has("retry_times")) {
                JSONObject jsonRetry = jsonObject.optJSONObject("retry_times");
                if (jsonRetry != null) {
                    int maxTimes = jsonRetry.optInt("times");
                    settings.setMaxRetries(maxTimes);
                    if (jsonRetry.has("limit")) {
                        JSONArray jsLimits = jsonRetry.optJSONArray("limit");
                        if (jsLimits != null) {
                            long[] intervals = new long[maxTimes];
                            for (int j = 0; j < maxTimes; j++) {
                                intervals[j] = 1000 * jsLimits.getLong(Math.min(j, jsLimits.length() - 1));
                            }
                            settings.setRetryIntervals(intervals);
                        }
                    }
                }
            }
            Logger.debug("开始解析延迟加载配置");
            if (jsonObject.has("delay_loading")) {
                JSONObject jlds = jsonObject.optJSONObject("delay_loading");
                if (jlds != null) {
                    // Each delay is stored as read, and a missing type key stores 0.
                    settings.putDelay(AdType.BANNER, Long.valueOf(jlds.optLong("banner")));
                    settings.putDelay(AdType.RECTANGLE, Long.valueOf(jlds.optLong("rectangle")));
                    settings.putDelay(AdType.INTERSTITIAL, Long.valueOf(jlds.optLong("interstitial")));
                    settings.putDelay(AdType.REWARDVIDEO, Long.valueOf(jlds.optLong("rewarded_video")));
                    settings.putDelay(AdType.EXIT, Long.valueOf(jlds.optLong("exit_ads")));
                    settings.putDelay(AdType.ICON, Long.valueOf(jlds.optLong("icon_ads")));
                }
            }
            Logger.debug("开始解析广告配置");
            // Without ads_config all four maps keep their old contents. With it, every section
            // missing from the new config leaves its map empty.
            if (jsonObject.has("ads_config")) {
                JSONObject adObj = jsonObject.optJSONObject("ads_config");
                if (adObj != null) {
                    // One new map holds both banner and rectangle, since their keys differ by
                    // AdType.
                    this.bannerConfigs = new ConcurrentHashMap();
                    if (adObj.has("banner")) {
                        JSONObject jsBanner = adObj.optJSONObject("banner");
                        if (jsBanner != null) {
                            resolveBannerConfig(AdType.BANNER, jsBanner, affNames);
                        }
                    }
                    if (adObj.has("rectangle")) {
                        JSONObject jsBanner2 = adObj.optJSONObject("rectangle");
                        if (jsBanner2 != null) {
                            resolveBannerConfig(AdType.RECTANGLE, jsBanner2, affNames);
                        }
                    }
                    this.interstitialConfigs = new ConcurrentHashMap();
                    if (adObj.has("interstitial")) {
                        JSONObject jsInterad = adObj.optJSONObject("interstitial");
                        if (jsInterad != null) {
                            resolveInterstitialConfig(jsInterad, affNames);
                        }
                    }
                    this.exitConfigs = new ConcurrentHashMap();
                    if (adObj.has("exit_ads")) {
                        JSONObject jsExitad = adObj.optJSONObject("exit_ads");
                        if (jsExitad != null) {
                            resolveExitConfig(jsExitad, affNames);
                        }
                    }
                    this.rewardConfigs = new ConcurrentHashMap();
                    if (adObj.has("rewarded_video")) {
                        JSONObject jsVideoad = adObj.optJSONObject("rewarded_video");
                        if (jsVideoad != null) {
                            resolveVideoConfig(jsVideoad, affNames);
                        }
                    }
                }
            }
            Logger.debug("开始解析应用墙配置");
            // Only the first more_list entry is used.
            if (jsonObject.has("more_list")) {
                JSONArray appJA = jsonObject.optJSONArray("more_list");
                if (appJA != null && appJA.length() > 0) {
                    JSONObject appJO = appJA.getJSONObject(0);
                    settings.setCountry(appJO.optString("tag_name"));
                    settings.setCpKey(appJO.optString("url"));
                }
            }
            Logger.debug("开始解析aws配置");
            if (jsonObject.has("aws_config")) {
                JSONObject awsObj = jsonObject.optJSONObject("aws_config");
                // If aws_config is not an object, awsObj is null and this line throws, so the
                // resource refresh below is skipped too.
                AwsSettings.bucket = awsObj.optString("aws_bucket");
                AwsSettings.path = awsObj.optString("aws_path");
                AwsSettings.key = awsObj.optString("aws_key");
                AwsSettings.policy = awsObj.optString("aws_policy");
                AwsSettings.signature = awsObj.optString("aws_signature");
            }
            Logger.debug("根据配置开始下载资源");
            // The refresh runs last, after the URL, size and md5 have been stored above.
            if (jsonObject.has("inner_ads_resource") && !TextUtils.isEmpty(jsonObject.optString("inner_ads_resource"))) {
                ResourceDownloader.getInstance().refresh();
            }
        } catch (Throwable t) {
            Logger.error("配置解析时发现异常", t);
            TrackingHelper.build().error("OnlineConfig resolveConfig: " + t.getMessage());
        } finally {
            this.parseFailed = true;
        }
        return affNames;
    }

    private void setOpenReporting(boolean b) {
        BeldedorBaseSdk.setIsOpenReporting(b);
    }

    /**
     * Forwarded only after the launch event has fired with call_auction_s3 on.
     */
    private void notifyAffBind(String affName) {
        if (this.callAuctionS3 && this.launchNotified && this.sdkEventListener != null) {
            this.sdkEventListener.onAdSdkBindAff(affName);
        }
    }

    /**
     * Networks that AdsHelper does not report as supported are skipped. Nothing is sent while
     * call_auction_s3 is off.
     */
    public void notifyAffBinds(List<String> affNames) {
        if (this.callAuctionS3 && affNames != null && affNames.size() > 0) {
            for (String netName : affNames) {
                if (AdsHelper.isSupportedNetwork(netName)) {
                    notifyAffBind(netName);
                }
            }
        }
    }

    /**
     * Dropped without effect unless call_auction_s3 is on, the launch event has fired and a
     * listener is set.
     */
    public void notifyAdSdkCheck(Map<String, Object> map, Object result) {
        if (this.callAuctionS3 && this.launchNotified && this.sdkEventListener != null) {
            this.sdkEventListener.onAdSdkCheck(map, result);
        }
    }

    public void setSdkEventListener(IAdSdkEventListener sdkEventListener) {
        this.sdkEventListener = sdkEventListener;
    }

    /**
     * Adding the same listener twice keeps one entry, so it is called once per change.
     */
    public void addNetworkListener(INetworkListener l) {
        synchronized (this.networkListeners) {
            if (!this.networkListeners.contains(l)) {
                this.networkListeners.add(l);
            }
        }
    }

    /**
     * Registers at most once per instance, on the application context, so the receiver outlives
     * any activity.
     */
    public void registerConnectivityReceiver() {
        if (this.connectivityReceiver == null) {
            this.connectivityReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (!"android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                        return;
                    }
                    // A pending full download is started first and clears the pending version
                    // check, since the download fetches everything that check would look for.
                    if (Util.isNetworkAvailable(BeldedorAdsSdk.getContext())) {
                        if (OnlineConfig.networkDown) {
                            OnlineConfig.this.requestOnlineConfig();
                            OnlineConfig.pendingCheckOnNetwork = false;
                        }
                        if (OnlineConfig.pendingCheckOnNetwork) {
                            OnlineConfig.this.checkOnlineConfig();
                        }
                        // Preloading here waits until some parse has completed and auto-load or an
                        // earlier preload allows it.
                        if (OnlineConfig.this.parseFailed && (OnlineConfig.this.autoLoad || OnlineConfig.this.preloadStarted)) {
                            OnlineConfig.this.preloadAds();
                        }
                        RankManager.init();
                    }
                    List<INetworkListener> listeners = null;
                    synchronized (OnlineConfig.this.networkListeners) {
                        if (OnlineConfig.this.networkListeners.size() > 0) {
                            listeners = new ArrayList<>(OnlineConfig.this.networkListeners);
                        }
                    }
                    // Listeners are told on every connectivity change, online or offline. Wi-Fi is
                    // detected only by the exact type string "wifi".
                    if (listeners != null && listeners.size() > 0) {
                        boolean isConnected = Util.isNetworkAvailable(BeldedorAdsSdk.getContext());
                        String ntype = DeviceInfoHelper.getNetWorkType(BeldedorAdsSdk.getContext());
                        boolean isWifi = "wifi".equals(ntype);
                        for (INetworkListener listener : listeners) {
                            listener.onNetworkChanged(isConnected, isWifi);
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            BeldedorAdsSdk.getContext().getApplicationContext().registerReceiver(this.connectivityReceiver, filter);
        }
    }

    /**
     * Removing a listener that is not registered does nothing.
     */
    public void removeNetworkListener(INetworkListener l) {
        synchronized (this.networkListeners) {
            if (this.networkListeners.contains(l)) {
                this.networkListeners.remove(l);
            }
        }
    }

    /**
     * Writes the strings from RankManager.getUserPackages, one per CRLF-ended line, into
     * files/data_local_ad_info_text/local_data_info. The file is written only once, so later calls
     * leave an existing file as it is, and errors are only printed.
     */
    private void saveLocalAdInfo() {
        try {
            Context context = BeldedorAdsSdk.getContext().getApplicationContext();
            ArrayList<String> apps = RankManager.getUserPackages(context);
            File dataDir = new File(context.getFilesDir(), "data_local_ad_info_text");
            if (!dataDir.exists()) {
                dataDir.mkdirs();
            }
            File localFileInfo = new File(dataDir, "local_data_info");
            if (!localFileInfo.exists() && apps != null && apps.size() > 0) {
                List<String> listContent = new ArrayList<>();
                Iterator<String> it = apps.iterator();
                while (it.hasNext()) {
                    listContent.add(it.next() + "\r\n");
                }
                FileReadUtil.saveListStringAsText(listContent, localFileInfo);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the path, usable space and total space of the app's internal and external files
     * directories in MiB (bytes / 1048576). A directory that comes back null is left out of the
     * event.
     */
    private void traceAppFilesSpace() {
        Context ctx = BeldedorAdsSdk.getContext();
        if (ctx != null) {
            try {
                Map<String, String> params = new HashMap<>();
                File appDir = ctx.getFilesDir();
                if (appDir != null) {
                    params.put("appDir", appDir.getAbsolutePath());
                    params.put("appUsableSpace", "" + (BeldedorStorageUtil.getUsableSpace(appDir) / 1048576));
                    params.put("appTotalSpace", "" + (BeldedorStorageUtil.getTotalSpace(appDir) / 1048576));
                }
                File extDir = ctx.getExternalFilesDir("");
                if (extDir != null) {
                    params.put("extDir", extDir.getAbsolutePath());
                    params.put("extUsableSpace", "" + (BeldedorStorageUtil.getUsableSpace(extDir) / 1048576));
                    params.put("extTotalSpace", "" + (BeldedorStorageUtil.getTotalSpace(extDir) / 1048576));
                }
                TrackingHelper.build().setKey("_NEW_APP_FILE_SPACE").addParams(params).log();
                Logger.debug("traceAppFilesSpace sendTimes:" + params);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Reads the stored "day_count" string, where the day is the UTC day index currentTimeMillis /
     * 86400000. A value such as "19700_2" gives 2 on day 19700. A value from any other day, or one
     * that does not parse, gives 0.
     */
    private int getAppFileCheckTimes() {
        String sendTimesStr = SpHelper.getString(BeldedorAdsSdk.getContext(), "KEY_CHECK_APP_FILE_DAY_TIMES");
        int sendTimesV = 0;
        String curday = "" + (System.currentTimeMillis() / 86400000);
        if (!TextUtils.isEmpty(sendTimesStr) && sendTimesStr.startsWith(curday + "_")) {
            String number = sendTimesStr.substring(curday.length() + 1);
            try {
                sendTimesV = Integer.parseInt(number);
            } catch (NumberFormatException e) {
            }
        }
        return sendTimesV;
    }

    /**
     * A reading of 0 counts as enough space; otherwise 62914560 bytes (60 MiB) are needed.
     */
    private boolean hasEnoughInternalSpace() {
        long internalAvailableSpace = BeldedorStorageUtil.getAvailableInternalSpace();
        return internalAvailableSpace == 0 || internalAvailableSpace >= 62914560;
    }

    /**
     * 0 counts as enough; otherwise 104857600 bytes (100 MiB) are needed.
     */
    private boolean hasEnoughExternalSpace() {
        long externalAvailableSpace = BeldedorStorageUtil.getAvailableExternalSpace();
        return externalAvailableSpace == 0 || externalAvailableSpace >= 104857600;
    }

    /**
     * 0 counts as enough; otherwise 314572800 bytes (300 MiB) are needed.
     */
    private boolean hasEnoughSdSpace() {
        long sdAvailableSpace = BeldedorSDCardUtil.getAvailableSDSpace();
        return sdAvailableSpace == 0 || sdAvailableSpace >= 314572800;
    }

    /**
     * Asks the server for the current config version and downloads the full config only when it
     * differs from the stored one. Offline, it sets pendingCheckOnNetwork so the receiver runs it
     * later. A check already running makes it return at once.
     */
    public void checkOnlineConfig() {
        boolean isConnected = Util.isNetworkAvailable(BeldedorAdsSdk.getContext());
        if (isConnected) {
            Logger.debug("checkOnlineConfig 网络已经连接，是否正在运行：" + checkingVersion);
            pendingCheckOnNetwork = false;
            if (!checkingVersion) {
                checkingVersion = true;
                Logger.debug("checkOnlineConfig 是否存在延时运行的任务：" + (this.versionRetryTask != null));
                // A queued retry is dropped because this check replaces it.
                if (this.versionRetryTask != null) {
                    Helper.removeOnWorkThread(this.versionRetryTask);
                    this.versionRetryTask = null;
                }
                traceAppFileSpaceIfNeeded();
                HttpRequest.checkOnlineConfig(new Callback<String>() {
                    @Override
                    public void onSuccess(String ver) {
                        onVersionResult(ver);
                    }

                    public void onVersionResult(String ver) {
                        Logger.debug("checkOnlineConfig 返回成功 ver: " + ver + " current ver: " + AdSettings.getInstance().getConfigVersion());
                        OnlineConfig.this.versionCheckRetryCount = 0;
                        OnlineConfig.this.versionRetryDelay = 1;
                        OnlineConfig.checkingVersion = false;
                        // Any difference, not just a newer value, triggers a full download. When
                        // versions match, the next check is scheduled with the config ttl
                        // setting as its delay.
                        if (!ver.equals(AdSettings.getInstance().getConfigVersion())) {
                            Logger.debug("checkOnlineConfig 配置版本更新，有新的配置");
                            OnlineConfig.this.requestOnlineConfig();
                            return;
                        }
                        Logger.debug("checkOnlineConfig 没有新的配置");
                        OnlineConfig.this.scheduleVersionCheck(AdSettings.getInstance().getConfigTtl());
                    }

                    @Override
                    public void onFailed(Exception e) {
                        Logger.debug("checkOnlineConfig 返回失败，原因：" + e);
                        OnlineConfig.checkingVersion = false;
                        OnlineConfig.this.scheduleVersionRetry();
                    }
                });
            }
        } else {
            Logger.debug("checkOnlineConfig 网络不好, 等待网络恢复时自动运行 ");
            pendingCheckOnNetwork = true;
        }
    }

    /**
     * Downloads and applies the full config. Offline, it sets networkDown so the receiver retries
     * on reconnect. Calls made while a download is in flight return without doing anything.
     */
    private void requestOnlineConfig() {
        boolean isConnected = Util.isNetworkAvailable(BeldedorAdsSdk.getContext());
        if (isConnected) {
            Logger.debug("OnlineConfig 开始请求线上的配置，是否正在运行：" + this.configRequesting);
            networkDown = false;
            if (!this.configRequesting) {
                Map<String, String> params = new HashMap<>();
                // The event carries how many retries came before this attempt, 0 for the first.
                params.put("__count", "" + this.configRetryCount);
                TrackingHelper.build().setKey("_NEW_CFG_DLD").addParams(params).log();
                this.configRequesting = true;
                if (this.configRetryTask != null) {
                    Helper.removeOnWorkThread(this.configRetryTask);
                    this.configRetryTask = null;
                }
                HttpRequest.getOnlineConfig(new Callback<String>() {
                    @Override
                    public void onSuccess(String text) {
                        onConfigResult(text);
                    }

                    // Parses the new text, records the load time that initConfig uses for its
                    // one-day check, and starts preloading. Counters are reset only after the
                    // success event, so that event still reports how many retries it took.
                    public void onConfigResult(String text) {
                        try {
                            OnlineConfig.this.configRequesting = false;
                            OnlineConfig.useLocalDefault = false;
                            OnlineConfig.hasCachedConfig = true;
                            Logger.debug("OnlineConfig 线上配置请求成功，更新缓存的配置内容，使用线上配置进行解析");
                            SpHelper.putLong(BeldedorAdsSdk.getContext().getApplicationContext(), "key_config_load_mills", System.currentTimeMillis());
                            List<String> affNames = OnlineConfig.this.resolveConfig(text);
                            OnlineConfig.this.saveLocalAdInfo();
                            // The dex-opt flag is read after the parse, so a change made by this
                            // config already applies. With it off and preloading already begun,
                            // the names are skipped because each network was bound during parsing.
                            if (!OnlineConfig.this.canLoadDexOpt() && OnlineConfig.this.preloadStarted) {
                                OnlineConfig.this.preloadIfNeeded();
                            } else {
                                OnlineConfig.this.notifyAffNames(affNames);
                                OnlineConfig.this.preloadIfNeeded();
                            }
                            Map<String, String> params2 = new HashMap<>();
                            params2.put("__count", "" + OnlineConfig.this.configRetryCount);
                            TrackingHelper.build().setKey("_NEW_CFG_DLDOK").addParams(params2).log();
                            OnlineConfig.this.configRetryCount = 0;
                            OnlineConfig.this.configRetryDelay = 1;
                        } catch (Throwable t) {
                            Logger.warn(t.getMessage());
                            TrackingHelper.build().error("OnlineConfig initConfig log2: " + t.getMessage());
                        }
                    }

                    @Override
                    public void onFailed(Exception e) {
                        try {
                            OnlineConfig.this.configRequesting = false;
                            // Only the first failure in a retry run is tracked, not each retry.
                            if (OnlineConfig.this.configRetryCount == 0) {
                                Map<String, String> params2 = new HashMap<>();
                                params2.put("__count", "" + OnlineConfig.this.configRetryCount);
                                TrackingHelper.build().setKey("_NEW_CFG_DLDNOK").addParams(params2).log();
                            }
                            Logger.debug("OnlineConfig 线上配置请求失败");
                            // The bundled default is parsed only on the first failure with no
                            // cached config. Later retries in the same run do not parse it again.
                            if (!OnlineConfig.hasCachedConfig && OnlineConfig.this.configRetryCount == 0) {
                                Logger.debug("OnlineConfig 线上配置请求失败，并且没有缓存，使用内置默认配置进行解析");
                                TrackingHelper.build().setKey("_NEW_USED_DEFAULT").log();
                                OnlineConfig.useLocalDefault = true;
                                String adsText = AvidDecode.decodeTextForString(DeviceInfoHelper.getAdsText(), Helper.getAppKey(BeldedorAdsSdk.getContext()));
                                JSONObject jsonObject = new JSONObject(adsText);
                                String text = jsonObject.optString("data");
                                boolean canLoadDexOpt = OnlineConfig.this.canLoadDexOpt();
                                List<String> affNames = OnlineConfig.this.resolveConfig(text);
                                if (!canLoadDexOpt && OnlineConfig.this.preloadStarted) {
                                    OnlineConfig.this.preloadIfNeeded();
                                } else {
                                    OnlineConfig.this.notifyAffNames(affNames);
                                    OnlineConfig.this.preloadIfNeeded();
                                }
                            }
                            // A retry is scheduled after every failure, whether or not the default
                            // was used.
                            OnlineConfig.this.scheduleConfigRetry();
                        } catch (Throwable t) {
                            Logger.warn(t.getMessage());
                            TrackingHelper.build().error("OnlineConfig initConfig log3: " + t.getMessage());
                        }
                    }
                });
            }
        } else {
            Logger.debug("OnlineConfig 网络不好增加恢复时的判断标志，是否已经设置：" + networkDown);
            networkDown = true;
        }
    }

    /**
     * Queues a version-check retry while fewer than 3 have run since the last success. The outer
     * task sets checkingVersion at once to block other checks, then posts the real retry after
     * versionRetryDelay seconds, which is 1 s, then 4 s, then 16 s.
     */
    private void scheduleVersionRetry() {
        if (this.versionCheckRetryCount < 3) {
            this.versionRetryTask = new Runnable() {
                @Override
                public void run() {
                    OnlineConfig.checkingVersion = true;
                    Helper.runOnWorkThread(new Runnable() {
                        @Override
                        public void run() {
                            OnlineConfig.checkingVersion = false;
                            OnlineConfig.this.versionRetryTask = null;
                            boolean isConnected = Util.isNetworkAvailable(BeldedorAdsSdk.getContext());
                            if (isConnected) {
                                OnlineConfig.pendingCheckOnNetwork = false;
                                OnlineConfig.this.versionCheckRetryCount++;
                                // The count has just been increased; past 3, back-off gives way to
                                // the normal ttl schedule.
                                if (OnlineConfig.this.versionCheckRetryCount > 3) {
                                    OnlineConfig.this.scheduleVersionCheck(AdSettings.getInstance().getConfigTtl());
                                    return;
                                }
                                Logger.debug("重试检查版本API，重试次数：" + OnlineConfig.this.versionCheckRetryCount);
                                OnlineConfig.this.checkOnlineConfig();
                                // The multiply comes after the call, so the next failure's retry
                                // waits four times as long.
                                OnlineConfig.this.versionRetryDelay *= 4;
                                return;
                            }
                            // Offline at retry time, the retry is left to the connectivity
                            // receiver instead.
                            OnlineConfig.pendingCheckOnNetwork = true;
                        }
                    }, OnlineConfig.this.versionRetryDelay * 1000);
                }
            };
            Helper.runOnWorkThread(this.versionRetryTask);
        }
    }

    /**
     * Queues a download retry while fewer than 3 have run, waiting 1 s, then 4 s, then 16 s. The
     * task is kept so a new download can cancel it. Offline at run time, it sets networkDown so
     * the receiver downloads on reconnect.
     */
    private void scheduleConfigRetry() {
        if (this.configRetryCount < 3) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    OnlineConfig.this.configRetryTask = null;
                    boolean isConnected = Util.isNetworkAvailable(BeldedorAdsSdk.getContext());
                    if (isConnected) {
                        OnlineConfig.this.configRetryCount++;
                        if (OnlineConfig.this.configRetryCount <= 3) {
                            Logger.debug("重试读取线上配置，重试次数：" + OnlineConfig.this.configRetryCount);
                            OnlineConfig.this.requestOnlineConfig();
                            OnlineConfig.this.configRetryDelay *= 4;
                            return;
                        }
                        return;
                    }
                    OnlineConfig.networkDown = true;
                }
            };
            this.configRetryTask = runnable;
            Helper.runOnWorkThread(runnable, this.configRetryDelay * 1000);
        }
    }

    /**
     * True if any placement map has at least one entry; resumePreload uses it to decide between
     * preloading now and deferring.
     */
    private boolean hasAnyConfig() {
        return this.bannerConfigs.size() > 0 || this.interstitialConfigs.size() > 0 || this.exitConfigs.size() > 0 || this.rewardConfigs.size() > 0;
    }

    /**
     * Preloads when auto-load is on, a preload already ran, or resumePreload asked before any
     * config existed.
     */
    public void preloadIfNeeded() {
        if (this.autoLoad || this.preloadStarted || this.preloadPending) {
            preloadAds();
        }
    }

    /**
     * Calls the static method "c" of the class named here by reflection, with no arguments. Any
     * failure, including a missing class, is only printed.
     */
    private void runStartupHook() {
        try {
            ReflectionUtils.invokeMethod(null, "com.beldedor.ads.g.zu", "c");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Keys have the form adType + "_" + placement name. A missing placement gives null.
     */
    public BannerConfig getBannerConfig(String key) {
        return this.bannerConfigs.get(key);
    }

    public BannerConfig getConfig(String key) {
        return getBannerConfig(key);
    }

    public void setAffNameListener(ConfigAffListener affNameListener) {
        this.affNameListener = affNameListener;
    }

    /**
     * Each listener is called once, on the next banner or rectangle parse, and then removed.
     */
    public void addBannerConfigListener(BannerAd.BannerConfigLoadListener l) {
        synchronized (this.bannerConfigListeners) {
            this.bannerConfigListeners.add(l);
        }
    }

    public void addConfigLoadListener(BannerAd.BannerConfigLoadListener l) {
        addBannerConfigListener(l);
    }

    public InterstitialConfigItem getInterstitialConfig(String key) {
        return this.interstitialConfigs.get(key);
    }

    /**
     * Start-up entry point; call it once the SDK context is set, since every step reads
     * BeldedorAdsSdk.getContext(). The receiver and startup hook run on the caller's thread, and
     * the rest runs on the work thread.
     */
    public void initConfig() {
        Logger.debug("OnlineConfig initConfig is called");
        registerConnectivityReceiver();
        runStartupHook();
        Helper.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                // The cached copy under "online_config" is decoded with a null key, while the
                // bundled default in requestOnlineConfig is decoded with the app key.
                String configText = StringUtils.getStringFromFile(BeldedorAdsSdk.getContext(), "online_config");
                OnlineConfig.this.saveLocalAdInfo();
                OnlineConfig.this.notifyLaunch(BeldedorAdsSdk.getContext().getApplicationContext());
                if (!TextUtils.isEmpty(configText)) {
                    Logger.debug("有上次缓存的配置，进入解析方法");
                    try {
                        OnlineConfig.hasCachedConfig = true;
                        OnlineConfig.useLocalDefault = false;
                        String content = AvidDecode.decodeTextForString(configText, null);
                        JSONObject jsonObject = new JSONObject(content);
                        String dataValue = jsonObject.optString("data");
                        boolean canLoadDexOpt = OnlineConfig.this.canLoadDexOpt();
                        List<String> affNames = OnlineConfig.this.resolveConfig(dataValue);
                        // With dex-opt loading off, the cached config bound its networks while
                        // parsing, so names are not delivered here and preloading waits for the
                        // online config.
                        if (canLoadDexOpt) {
                            OnlineConfig.this.notifyAffNames(affNames);
                            OnlineConfig.this.preloadIfNeeded();
                        }
                    } catch (Throwable t) {
                        Logger.warn(t.getMessage());
                        TrackingHelper.build().error("OnlineConfig initConfig log1: " + t.getMessage());
                    }
                    // The parse above queued a ttl-based check; it is cancelled because one of the
                    // two calls below runs at once.
                    if (OnlineConfig.this.versionCheckTask != null) {
                        Helper.removeOnWorkThread(OnlineConfig.this.versionCheckTask);
                        OnlineConfig.this.versionCheckTask = null;
                    }
                    long loadMills = SpHelper.getLong(BeldedorAdsSdk.getContext().getApplicationContext(), "key_config_load_mills");
                    long curMills = System.currentTimeMillis();
                    // A cache older than a day (86400000 ms), or a missing load time read as 0,
                    // forces a full download. Otherwise a version check decides.
                    if (curMills - loadMills > 86400000) {
                        OnlineConfig.this.requestOnlineConfig();
                    } else {
                        OnlineConfig.this.checkOnlineConfig();
                    }
                } else {
                    Logger.debug("没有上次缓存的配置");
                    OnlineConfig.hasCachedConfig = false;
                    OnlineConfig.this.requestOnlineConfig();
                }
                OnlineConfig.this.reportStorageSpace();
                OnlineConfig.this.traceAppFileSpaceIfNeeded();
            }
        });
    }

    public ExitConfig getExitConfig(String key) {
        return this.exitConfigs.get(key);
    }

    /**
     * Sends at most one storage report per 10 minutes (600000 ms) in each process. It allows
     * counts 0 to 3 of the current UTC day, so up to four reports a day, with the count stored as
     * "day_count".
     */
    public void traceAppFileSpaceIfNeeded() {
        int sendTimesV = getAppFileCheckTimes();
        long curMills = System.currentTimeMillis();
        long diffTime = curMills - this.lastSpaceCheckTime;
        Logger.debug("toCheckAppFileSpaceAndTrace sendTimes:" + sendTimesV + ", diff:" + diffTime);
        if (sendTimesV <= 3 && diffTime > 600000) {
            this.lastSpaceCheckTime = System.currentTimeMillis();
            traceAppFilesSpace();
            String curday = "" + (System.currentTimeMillis() / 86400000);
            SpHelper.putString(BeldedorAdsSdk.getContext(), "KEY_CHECK_APP_FILE_DAY_TIMES", curday + "_" + (sendTimesV + 1));
        }
    }

    public RewardVideoConfigItem getRewardConfig(String key) {
        return this.rewardConfigs.get(key);
    }

    public RewardVideoConfigItem getConfigItem(String key) {
        return getRewardConfig(key);
    }

    /**
     * Returns the live map, not a copy. A later parse swaps in a new map, so a reference kept from
     * here will not see it.
     */
    public Map<String, InterstitialConfigItem> getInterstitialConfigs() {
        return this.interstitialConfigs;
    }

    /**
     * Refreshes the storage readings and sends an event only when internal and external space are
     * both short. The SD card fields are added, and the event name changed, only when the SD card
     * is short as well. Any error is ignored.
     */
    public void reportStorageSpace() {
        try {
            BeldedorStorageUtil.checkAvailableSpaceOfDesk();
            BeldedorSDCardUtil.checkAvailableADSpace(BeldedorAdsSdk.getContext());
            boolean enoughInternalSpace = hasEnoughInternalSpace();
            boolean enoughExternalSpace = hasEnoughExternalSpace();
            if (!enoughInternalSpace && !enoughExternalSpace) {
                Map<String, String> params = new HashMap<>();
                params.put("inner_path", BeldedorStorageUtil.getInerPath());
                params.put("inner_space", "" + BeldedorStorageUtil.getAvailableInternalSpace());
                params.put("extern_path", BeldedorStorageUtil.getExternPath());
                params.put("extern_space", "" + BeldedorStorageUtil.getAvailableExternalSpace());
                boolean enoughSdSpace = hasEnoughSdSpace();
                if (!enoughSdSpace) {
                    params.put("sdcard_path", BeldedorSDCardUtil.getExternalSDPath(BeldedorAdsSdk.getContext()));
                    params.put("sdcard_space", "" + BeldedorSDCardUtil.getAvailableSDSpace());
                    TrackingHelper.build().setKey("_NEW_SDCARD_SPACE").addParams(params).log();
                } else {
                    TrackingHelper.build().setKey("_NEW_STORAGE_SPACE").addParams(params).log();
                }
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Defaults to true until a config with disable_load_dex_opt has saved a value.
     */
    public boolean canLoadDexOpt() {
        return SpHelper.getBoolean(BeldedorAdsSdk.getContext().getApplicationContext(), "can_load_dex_opt", true);
    }

    /**
     * Returns null unless call_auction_s3 is on, the launch event has fired and a listener is set.
     */
    public String getAdSdkCheckId(String affName) {
        if (this.callAuctionS3 && this.launchNotified && this.sdkEventListener != null) {
            return this.sdkEventListener.getAdSdkCheckId(affName);
        }
        return null;
    }

    /**
     * Used when auto-load is off. It preloads now if any placement is configured; otherwise it
     * sets preloadPending so preloadIfNeeded preloads after the next parse. Once auto-load is on
     * or a preload has run, it does nothing.
     */
    public void resumePreload() {
        if (!this.autoLoad && !this.preloadStarted) {
            if (hasAnyConfig()) {
                preloadAds();
            } else {
                this.preloadPending = true;
            }
        }
    }

    public void loadAdsByManual() {
        resumePreload();
    }

    /**
     * Reloads only interstitial and rewarded-video placements, and only after auto-load or a
     * preload. The first call with no earlier preload just starts the five-minute window, and
     * calls within 300000 ms of the last preload or reload return early.
     */
    public void reloadAds() {
        if ((this.interstitialConfigs.size() != 0 || this.rewardConfigs.size() != 0) && (this.autoLoad || this.preloadStarted)) {
            if (this.lastReloadTime == 0) {
                this.lastReloadTime = SystemClock.elapsedRealtime();
            }
            if (SystemClock.elapsedRealtime() - this.lastReloadTime <= 300000) {
                Logger.debug("-------------------------------------------");
                // This logs the time since the last reload, not the time left in the window.
                long delayTime = SystemClock.elapsedRealtime() - this.lastReloadTime;
                Logger.debug("|  reloadRunnable left time(ms): " + delayTime);
                Logger.debug("-------------------------------------------");
                return;
            }
            // The stamp is set before posting, so a second call right after is throttled even if
            // the posted work has not run yet.
            this.lastReloadTime = SystemClock.elapsedRealtime();
            Helper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Logger.debug("-----------------------------------");
                        Logger.debug("|   OnlineConfig reloadRunnable   |");
                        Logger.debug("-----------------------------------");
                        if (OnlineConfig.this.interstitialConfigs != null && OnlineConfig.this.interstitialConfigs.size() > 0) {
                            for (InterstitialConfigItem icfg : OnlineConfig.this.interstitialConfigs.values()) {
                                StrategyManager.getStrategy(icfg).load(BeldedorAdsSdk.getContext());
                            }
                        }
                        if (OnlineConfig.this.rewardConfigs != null && OnlineConfig.this.rewardConfigs.size() > 0) {
                            for (RewardVideoConfigItem rcfg : OnlineConfig.this.rewardConfigs.values()) {
                                StrategyManager.getStrategy(rcfg).load(BeldedorAdsSdk.getContext());
                            }
                        }
                    } catch (Throwable t) {
                        Logger.warn(t.getMessage());
                        TrackingHelper.build().error("OnlineConfig reloadRunnable: " + t.getMessage());
                    }
                }
            });
        }
    }

    public void onAppFocused() {
        reloadAds();
    }

    /**
     * Posts to the main thread and preloads every interstitial, exit and rewarded-video placement;
     * banners are not preloaded here. The flags are set inside the posted task, so they change
     * only when it runs.
     */
    public void preloadAds() {
        Helper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    OnlineConfig.this.preloadStarted = true;
                    OnlineConfig.this.preloadPending = false;
                    // Starting the reload window here means reloadAds skips any call in the five
                    // minutes after a preload.
                    OnlineConfig.this.lastReloadTime = SystemClock.elapsedRealtime();
                    if (OnlineConfig.this.interstitialConfigs != null && OnlineConfig.this.interstitialConfigs.size() > 0) {
                        for (InterstitialConfigItem icfg : OnlineConfig.this.interstitialConfigs.values()) {
                            StrategyManager.getStrategy(icfg).preload(BeldedorAdsSdk.getContext());
                        }
                    }
                    if (OnlineConfig.this.exitConfigs != null && OnlineConfig.this.exitConfigs.size() > 0) {
                        for (ExitConfig ecfg : OnlineConfig.this.exitConfigs.values()) {
                            StrategyManager.getStrategy(ecfg).preload(BeldedorAdsSdk.getContext());
                        }
                    }
                    if (OnlineConfig.this.rewardConfigs != null && OnlineConfig.this.rewardConfigs.size() > 0) {
                        for (RewardVideoConfigItem rcfg : OnlineConfig.this.rewardConfigs.values()) {
                            StrategyManager.getStrategy(rcfg).preload(BeldedorAdsSdk.getContext());
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                    Logger.warn(t.getMessage());
                    TrackingHelper.build().error("OnlineConfig preLoadAds: " + t.getMessage());
                }
            }
        });
    }
}
