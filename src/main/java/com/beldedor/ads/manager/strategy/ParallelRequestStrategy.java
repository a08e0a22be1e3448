/*
 * Loads ads for one placement from several ad networks at once and keeps the finished ones ready
 * for display. setConfigItem splits the configured networks into a load queue capped by the config
 * weight and a wait queue. fillUp runs on a shared three-thread executor and starts a load for
 * each queued network; callbacks move each adapter from loadingAdapters to readyAdapters or
 * schedule a retry. The first failure of a network, while nothing is ready, moves the head of the
 * wait queue into the load queue. peek hands out a ready adapter and schedules another fill.
 */
package com.beldedor.ads.manager.strategy;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.adapter.BaseAdAdapter;
import com.beldedor.ads.adapter.CallAuctionListener;
import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.network.AdType;
import com.beldedor.ads.adapter.network.AdapterFactory;
import com.beldedor.ads.adapter.network.AffInfo;
import com.beldedor.ads.manager.config.ConfigItem;
import com.beldedor.ads.manager.config.InterstitialConfigItem;
import com.beldedor.ads.manager.config.OnlineConfig;
import com.beldedor.ads.manager.settings.AdSettings;
import com.beldedor.ads.rank.LocalAdInfoCache;
import com.beldedor.ads.request.HttpRequest;
import com.beldedor.ads.request.callback.Callback;
import com.beldedor.ads.tool.DeviceInfoHelper;
import com.beldedor.ads.tool.Helper;
import com.beldedor.ads.tool.Logger;
import com.beldedor.ads.tool.TrackingHelper;
import com.beldedor.channel.Util;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 并行请求策略，多个平台同时并行走load方法，平台们的load进度独立，互相无关
 * 但需要控制同一时间并行load的ad的平台数
 */

public class ParallelRequestStrategy implements RequestStrategy{
    /**
     * Must be set through setFactory before any fill runs; a null factory throws inside fillUp,
     * and the catch there ends that pass.
     */
    private AdapterFactory adapterFactory;
    /**
     * lastConfig keeps the previous config so setConfigItem can drop ready and loading adapters
     * whose networks left the load queue.
     */
    private ConfigItem lastConfig, config;
    private RequestCallback requestCallback;
    /**
     * Static, so every instance of this class shares one count. fillUp and retries raise it when a
     * load starts, and callbacks lower it. fillUp uses it to size the pause between loads.
     */
    private static int loadingCount = 0;

    /**
     * Comes from the config weight. A negative value puts every network in loadQueue, zero puts
     * none there, and a positive value caps loadQueue at that many.
     */
    private int fillLimit;//并行数量

    /**
     * Points at the config's own list after setConfigItem. containsAffKey searches it, so
     * callbacks for networks no longer configured are ignored.
     */
    private ArrayList<AffInfo> affInfos = new ArrayList<AffInfo>(); //包含所有有效的联盟信息，包括从loadQueue和waitQueue的
    private ArrayList<AffInfo> loadQueue = new ArrayList<AffInfo>(); //允许并行load的，即正在load的adapter们的信息
    private ArrayList<AffInfo> waitQueue = new ArrayList<AffInfo>(); //等待load的adapter们的信息

    private List<String> requestIds = new CopyOnWriteArrayList<String>();//callAuction成功的请求id
    /**
     * peek tries ready adapters in the order of this list, so the server reply sets which ad is
     * shown first.
     */
    private List<String> serverRequestIds = new CopyOnWriteArrayList<String>();//服务器返回的请求id

    /**
     * Holds retries done so far per placement key. A missing key means zero attempts retried; a
     * successful load removes the key.
     */
    private Map<String, Integer> retryCounts = new ConcurrentHashMap<String, Integer>();
    /**
     * Static pool shared by all instances. Fills, promoted fills and retries all run their loads
     * here.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(3);

    //已经加载完成的数据
    private Map<String, BaseAdAdapter> readyAdapters = new ConcurrentHashMap<String, BaseAdAdapter>();
    //正在加载的数据
    private Map<String, BaseAdAdapter> loadingAdapters = new ConcurrentHashMap<String, BaseAdAdapter>();
    /**
     * Kept so a later preload or config change can cancel the pending task with removeOnWorkThread
     * before scheduling again.
     */
    private Runnable preloadTask;
    /**
     * Becomes true once a preload task is built with an Activity context; after that the existing
     * task, and its context, is reused.
     */
    private boolean activityPreloadStarted = false;
    private AtomicBoolean filling = new AtomicBoolean(false);


    //触发填充操作，注意此方法在预加载线程中运行，注意线程安全
    private void fillUp(final Context context){
        //filling防止因预加载延迟导致了多个fillup同时运行，保证同一时刻只有一个fillup在运行
        boolean isFilling = filling.get();
        // The value read here is only logged. The compareAndSet below is the actual gate.
        Logger.debug(config.getPlacementName()+": fillup " + Thread.currentThread().getId() + " isFilling is " + isFilling);
        // compareAndSet lets only one of two threads that both read false go past this point.
        if (!filling.compareAndSet(false, true)) {
            // A fill that loses the race returns at once; its request is not queued or retried.
            return;
        }
        try {
            Logger.debug(config.getPlacementName() + ": fillup is called");
            // Returns inside the try still run the finally block, which clears filling, so a later
            // fill can start.
            if (!Util.isNetworkAvailable(context)) {
                Logger.debug(config.getPlacementName()+": fillup when network not available, return");
                return;
            } else {
                String netType =DeviceInfoHelper.getNetWorkType(BeldedorAdsSdk.getContext());
                Logger.debug(config.getPlacementName() + ": only_wifi："+config.isOnlyWifi()+"，netType: "+netType);
                // When the config is wifi-only, loading happens only on wifi; on any other network
                // type the whole fill is skipped.
                if (config.isOnlyWifi()) {
                    if (!netType.equals("wifi")) {
                        Logger.debug(config.getPlacementName() + ": not wifi, return");
                        return;
                    }
                }
            }

            //loadQueue中的adapter，走load方法
            ArrayList<AffInfo> loadQueueCopy = new ArrayList<>(loadQueue);
            // Iterating a snapshot keeps the loop safe while onError appends to loadQueue from
            // another thread during the sleeps below.
            if(loadQueueCopy!=null && loadQueueCopy.isEmpty()==false){
                Logger.debug(config.getPlacementName() + ": 开始请求联盟广告，位于加载队列中的联盟数: " + loadQueueCopy.size());
                int i = 0;//loading计数器

                for (AffInfo affConfig : loadQueueCopy) {
                    Logger.debug(config.getPlacementName()+": AffInfo js: " + affConfig);
                    final String affKey = affConfig.getPlacementKey();

                    // A key that is no longer in affInfos, because the config changed, is purged
                    // from both maps and not loaded.
                    if(!isAffAvailable(affConfig)){
                        if (loadingAdapters.containsKey(affKey)) {
                            loadingAdapters.remove(affKey);
                        }
                        if (readyAdapters.containsKey(affKey)) {
                            readyAdapters.remove(affKey);
                        }
                        continue;
                    }

                    // An adapter that is still loading and not yet valid is skipped. A valid one
                    // finished without its callback arriving, so it is promoted to ready and the
                    // listener is told. It then hits the ready check below and is skipped there
                    // too.
                    synchronized (loadingAdapters){
                        if (loadingAdapters.containsKey(affKey)) {
                            BaseAdAdapter loadingAdapter = loadingAdapters.get(affKey);
                            if (loadingAdapter == null || loadingAdapter.isValid() == false) {
                                Logger.debug(config.getPlacementName()+": " + affKey + ": 此联盟在loading队列中，下一条");
                                continue;
                            }
                            readyAdapters.put(affKey, loadingAdapter);
                            if (requestCallback != null) {
                                requestCallback.onLoaded();
                            }
                            loadingAdapters.remove(affKey);
                        }
                    }

                    // A valid ready adapter needs no reload. An invalid one is removed, and a
                    // fresh adapter is created for the key below.
                    synchronized (readyAdapters){
                        if (readyAdapters.containsKey(affKey)) {
                            BaseAdAdapter readyAdapter = readyAdapters.get(affKey);
                            if (readyAdapter == null || readyAdapter.isValid() == false) {
                                readyAdapters.remove(affKey);
                            }else{
                                Logger.debug(config.getPlacementName()+": " + affKey + ": 此联盟在loaded队列中，下一条");
                                continue;
                            }
                        }
                    }

                    //从adapter工厂创建adapter对象
                    final BaseAdAdapter adapter = adapterFactory.createAdapter(context, affConfig.network);

                    if (null == adapter) {
                        Logger.warn("AdapterFactory return null with: "+affConfig.network, null);
                        continue;
                    }

                    // Placement and aff info must be set before loadAd, which reads getAffInfo for
                    // its tracking parameters.
                    adapter.setPlacement(config.getPlacementName());
                    adapter.setAffInfo(affConfig);

                    //调用adapter方法，触发上游平台sdk load
                    loadAd(context, affKey, adapter);

                    //如果超过1分钟仍未loaded，宣布失败。 预防自定义渠道loaded回调掉了。
                    removeLoadingAfterTimeout(affKey);

                    // Loads are staggered only when the online optimize flag is on and the
                    // placement is not the boot interstitial. Without staggering, every queued
                    // network starts back to back.
                    if(OnlineConfig.getInstance().optimize && isBootConfig()==false) {
                        //增加超限的间隔
                        try {
                            loadingCount++;
                            int sleepLong = 100 + 500;
                            // Example: loadingCount is 15 after the increment and i is 2. The
                            // pause is 600 + (int)((5/5f + 0.2f) * 1000) = 1800, plus 2 * 100,
                            // giving 2000 ms.
                            if (loadingCount > 10) {
                                //超限的间隔时间, 每多一个，多大约200ms
                                sleepLong += (int) (((loadingCount - 10) / 5f + 0.2f) * 1000);
                            }
                            sleepLong+=i*100;

                            Logger.debug("xxxx ===: M "+loadingCount+", T["+(i+1)+"]="+sleepLong);
                            // The pause happens while filling is still set, so other fills return
                            // at the gate for the whole staggered pass.
                            Thread.sleep(sleepLong);
                        } catch (Throwable e) {

                        }

                        i++;
                    }

                }

            }

        }catch (Throwable t){
            // Any exception ends the rest of the pass; the finally block still releases the gate.
            Logger.error(t.getMessage());
            TrackingHelper.build().error("ParallelRequestStrategy fillup: " + t.getMessage());
        }finally {
            filling.set(false);
        }
    }

    /**
     * Registers auction callbacks on the adapter. onSuccess records the request id, then builds
     * serverRequestIds, which peek uses for ranking. onFail only logs.
     */
    private void bindAuctionListener(final Context context,final BaseAdAdapter adapter){
        adapter.setAuctionListener(new CallAuctionListener() {
            @Override
            public void onFail(String requestId) {
                Logger.debug("callAuction fail: platform: "+adapter.getType()+" requestId: "+requestId);
            }

            @Override
            public void onSuccess(final String requestId) {
                // The work runs after getAuctionDelay() ms, not right away.
                Helper.runOnWorkThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Logger.debug(config.getPlacementName() + " callAuction success: platform: " + adapter.getType() + " requestId: " + requestId);
                            // requestIds is a copy-on-write list, as peek and show change it
                            // from other threads.
                            requestIds.add(requestId);
                            // With one id of our own, it goes straight into serverRequestIds. From
                            // the second id on, the whole list is sent to the server. Example: the
                            // first success gives [a], so a is used directly; the next gives [a,
                            // b], and the server's order replaces the list.
                            if (requestIds.size() > 1) {
                                HttpRequest.callAuction(context, requestIds, new Callback() {
                                    public void parseResponse(String result) {
                                        try {
                                            if (!TextUtils.isEmpty(result)) {
                                                JSONObject response = new JSONObject(result);
                                                // getJSONArray throws when "d" is absent. The catch
                                                // below then leaves serverRequestIds as it was.
                                                JSONArray serverReqIds = response.getJSONArray("d");
                                                if ((serverReqIds != null && serverReqIds.length() != 0)) {
                                                    // The list is rebuilt in the server's order and
                                                    // empty ids are skipped. An empty array clears it,
                                                    // and peek then falls back to its other rules.
                                                    serverRequestIds.clear();
                                                    for (int i = 0; i < serverReqIds.length(); i++) {
                                                        String reqId = (String) serverReqIds.get(i);
                                                        if (!TextUtils.isEmpty(reqId)) {
                                                            serverRequestIds.add(reqId);
                                                        }
                                                    }
                                                } else {
                                                    serverRequestIds.clear();
                                                }
                                            }
                                        } catch (Throwable t) {

                                        }
                                    }

                                    @Override
                                    public void onFailed(Exception e) {

                                    }

                                    @Override
                                    public void onSuccess(Object obj) {
                                        String result = (String) obj;
                                        parseResponse(result);
                                    }
                                });
                            } else {
                                serverRequestIds.add(requestId);
                            }
                        } catch (Throwable t) {

                        }

                    }

                }, AdSettings.getInstance().getAuctionDelay());
            }
        });
    }

    //调用adapter的load，并上报load事件
    private void loadAd(final Context context, final String key, final BaseAdAdapter adapter) {
        // With no network the adapter is never put in loadingAdapters. fillUp still schedules the
        // timeout, which then finds nothing to remove.
        if (!Util.isNetworkAvailable(context)) {
            return;
        }

        try {
            // Retries done so far for the key, 0 on the first attempt. The text form goes into
            // every tracking event, and onError uses it to report LOADNOK once.
            final int count = retryCounts.get(key) != null ? retryCounts.get(key) : 0;
            final String countText = count + "";

            // Marked as loading before adapter.load is called, so a callback that fires right away
            // finds and removes the entry.
            loadingAdapters.put(key, adapter);

            Logger.debug(config.getPlacementName()+": " + key + ": load开始");

            // The auction listener is bound only when both online auction flags are on; otherwise
            // request ids never reach the ranking lists.
            if(OnlineConfig.getInstance().callAuction && OnlineConfig.getInstance().callAuctionS3) {
                bindAuctionListener(context,adapter);
            }

            //定义回调，处理load成功和失败的事件
            final LoadCallback loadCallback = new LoadCallback() {
                //广告拉取成功
                @Override
                public void onLoaded() {
                    try {
                        // A result for a network removed from the config is dropped. The adapter
                        // is not stored and the counter is not changed.
                        if (!containsAffKey(key)) {
                            Logger.debug("the key "+key+" has be removed.");
                            return;
                        }

                        loadingCount--;

                        Logger.debug(config.getPlacementName()+": LoadCallback: " + key + " onLoaded，加载成功");

                        //重置retry计数
                        retryCounts.remove(key);

                        //上报成功
                        HashMap<String, String> extMap = new HashMap<String, String>();
                        if(adapter!=null && adapter.getAffInfo()!=null && adapter.getAffInfo().affJson!=null){
                            // The aff JSON is URL-encoded as UTF-8 so it can travel as a tracking
                            // parameter.
                            extMap.put("__aff_info", URLEncoder.encode(adapter.getAffInfo().affJson,"UTF-8"));
                        }
                        extMap.put("__ad_id", config.getPlacementName());
                        extMap.put("__count", countText);
                        extMap.put("__req_id", adapter.getRequestId());
                        TrackingHelper.build().setKey(getLogKey("LOADOK")).addParams(extMap).log();

                        // The key leaves loadingAdapters before entering readyAdapters, so
                        // fillUp's loading check no longer sees it.
                        loadingAdapters.remove(key);

                        //将ready的请求放到readyAdpaters队列中
                        adapter.recycleForPreload();
                        // recycleForPreload is called before storing; every path in peek calls
                        // restoreForPreload before handing the adapter out.
                        readyAdapters.put(key, adapter);

                        //通知用户已经load好了
                        if (null != requestCallback) {
                            requestCallback.onLoaded();
                        }

                    }catch (Throwable t){
                        Logger.error(t.getMessage());
                        TrackingHelper.build().error("ParallelRequestStrategy loadAd onLoaded: " + t.getMessage());
                    }

                }

                //广告加载失败
                @Override
                public void onError(int error) {
                    try {
                        if (!containsAffKey(key)) {
                            Logger.debug("the key "+key+" has be removed.");
                            return;
                        }

                        // Unlike onLoaded, this decrement stops at zero.
                        if(loadingCount>0){
                            loadingCount--;
                        }

                        Logger.debug(config.getPlacementName()+": LoadCallback: " + key + " onError，加载失败");

                        //将失败的记录从loadingAdapters中去除
                        loadingAdapters.remove(key);

                        //判断是否是第一次失败，即第一次重试
                        boolean isFirstFailed = false;
                        // retryLoad stores the next count before reloading. A repeated failure of
                        // the same key therefore sees a count of 1 or more, so only the first
                        // failure can promote a waiting network.
                        if (retryCounts.containsKey(key)) {
                            if (retryCounts.get(key) == 0) {
                                isFirstFailed = true;
                            }
                        } else {
                            isFirstFailed = true;
                        }

                        //走下一个联盟广告
                        if (fillLimit > 0 && isFirstFailed && readyAdapters.isEmpty() && waitQueue!=null && !waitQueue.isEmpty()) {
                            AffInfo nextAffInfo = waitQueue.get(0);
                            loadQueue.add(nextAffInfo);
                            waitQueue.remove(0);

                            executor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    fillUp(context);
                                }
                            });
                        }

                        //上报失败
                        if(Integer.parseInt(countText)==0){
                            HashMap<String, String> extMap = new HashMap<>();
                            if(adapter!=null && adapter.getAffInfo()!=null && adapter.getAffInfo().affJson!=null){
                                extMap.put("__aff_info", URLEncoder.encode(adapter.getAffInfo().affJson,"UTF-8"));
                            }
                            extMap.put("__ad_id", config.getPlacementName());
                            extMap.put("__count", countText);
                            extMap.put("__req_id", adapter.getRequestId());
                            TrackingHelper.build().setKey(getLogKey("LOADNOK")).addParams(extMap).log();
                        }

                        //重试请求自身
                        retryLoad(context, key, adapter);


                    }catch (Throwable t){
                        Logger.error(t.getMessage());
                        TrackingHelper.build().error("ParallelRequestStrategy loadAd onError: " + t.getMessage());
                    }
                }
            };
            // The load starts before the LOAD event is logged, and the event reads the adapter's
            // request id after load has been called.
            adapter.load(loadCallback);

            HashMap<String, String> extMap = new HashMap<String, String>();
            if(adapter!=null && adapter.getAffInfo()!=null && adapter.getAffInfo().affJson!=null){
                extMap.put("__aff_info", URLEncoder.encode(adapter.getAffInfo().affJson,"UTF-8"));
            }
            extMap.put("__ad_id", config.getPlacementName());
            extMap.put("__count", countText);
            extMap.put("__req_id", adapter.getRequestId());

            // The cached local ad data is added to the event only when it is not empty.
            String dynamicKey = LocalAdInfoCache.getInstance().getLocalAdData(BeldedorAdsSdk.getContext().getApplicationContext());
            if(TextUtils.isEmpty(dynamicKey)==false) {
                extMap.put("__dynamic_key",dynamicKey);
            }
            TrackingHelper.build().setKey(getLogKey("LOAD")).addParams(extMap).log();

        }catch (Throwable t){
            Logger.error(t.getMessage());
            TrackingHelper.build().error("ParallelRequestStrategy loadAd: " + t.getMessage());
        }
    }

    /**
     * A null aff info counts as unavailable.
     */
    private boolean isAffAvailable(final AffInfo affInfo){
        return affInfo == null ? false : containsAffKey(affInfo.getPlacementKey());
    }

    /**
     * Linear scan by placement key over the current config's list; with no list, no key matches.
     */
    private boolean containsAffKey(final String key){
        if(affInfos!=null){
            for(AffInfo item : affInfos){
                if(item.getPlacementKey().equals(key)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Retries reuse the same adapter object. Example: with maxRetries 3, the failures of the first
     * attempt and of retries 1 and 2 each schedule another retry, and the failure of retry 3
     * schedules nothing, so a key is tried at most four times.
     */
    private void retryLoad(final Context context, final String key, final BaseAdAdapter adapter)
    {
        final int maxRetries = AdSettings.getInstance().getMaxRetries();
        int retryCount = 0;
        if (retryCounts.get(key) != null)
        {
            retryCount = retryCounts.get(key);
        }
        if (retryCount < maxRetries)
        {
            // The wait depends on how many retries were already done.
            long retryTime = AdSettings.getInstance().pickRetryInterval(retryCount);
            Logger.debug(config.getPlacementName()+": " + key + ": " + retryTime + "ms后重试");

            final int nextCount = retryCount + 1;
            Helper.runOnWorkThread(new Runnable() {
                @Override
                public void run() {
                    // If the network is down when the wait ends, this retry is dropped and the
                    // stored count does not advance.
                    if(Util.isNetworkAvailable(context)==false){
                        return;
                    }

                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // The count is stored before loadAd so that attempt's callbacks see it
                            // as both countText and the retry count.
                            retryCounts.put(key, nextCount);
                            Logger.debug(config.getPlacementName()+": " + key + ": 重试开始");
                            loadAd(context, key, adapter);

                            loadingCount++;
                        }
                    });
                }
            }, retryTime);

        }
    }

    /**
     * After 60 s a key still marked loading is freed, so the next fill creates a new adapter for
     * it. The old adapter's callback can still arrive later, because callbacks check only that the
     * key is still in the config.
     */
    private void removeLoadingAfterTimeout(final String key){
        Helper.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                if (loadingAdapters.containsKey(key)) {
                    Logger.debug("removeLoadingTimeout: " + key);
                    loadingAdapters.remove(key);

                }

            }

        }, 1000*60);
    }

    /**
     * Chooses the tracking key prefix by ad type. Other ad types, or an exception, give an empty
     * key.
     */
    private String getLogKey(String suffix) {
        try {
            if (config.getAdType() == AdType.INTERSTITIAL) {
                return "_NEW_IL_"+suffix;
            } else if (config.getAdType() == AdType.REWARDVIDEO) {
                return "_NEW_RDA_"+suffix;
            } else if (config.getAdType() == AdType.EXIT) {
                return "_NEW_ETA_"+suffix;
            } else {
                return "";
            }
        }catch (Throwable t){
            Logger.error(t.getMessage());
            TrackingHelper.build().error("ParallelRequestStrategy getLogKey: " + t.getMessage());
            return "";
        }
    }

    /**
     * True only for an interstitial config whose ad unit id is "boot". Such a placement skips the
     * staggered loads and the random preload delay.
     */
    private boolean isBootConfig(){
        if(config!=null && config instanceof InterstitialConfigItem && ((InterstitialConfigItem) config).getAdUnitId().equals("boot")){
            return true;
        }
        return false;
    }

    @Override
    public void doAfterAdapterShowed(BaseAdAdapter adapter) {
        if(adapter!=null && TextUtils.isEmpty(adapter.getRequestId())==false){
            if (requestIds.isEmpty()==false) {
                requestIds.remove(adapter.getRequestId());
            }
            if(serverRequestIds.isEmpty()==false) {
                serverRequestIds.remove(adapter.getRequestId());
            }
        }
    }

    @Override
    public Map<String, BaseAdAdapter> getReadyAds() {
        try {
            for (String key : readyAdapters.keySet()) {
                if (readyAdapters.get(key).isValid() == false) {
                    readyAdapters.remove(key);
                }
            }
        }catch (Throwable t){
            return new ConcurrentHashMap<>();
        }
        return readyAdapters;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void load(final Context context) {
        Logger.debug("ParallelRequestStrategy load is called: "+config.getPlacementName());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                fillUp(context);
            }
        });
    }

    @Override
    public BaseAdAdapter peek(final Context context, final boolean remove) {
        return peek(context, remove, null, true);
    }

    @Override
    public BaseAdAdapter peek(final Context context, final boolean remove, String specificPf, boolean fillup) {
        Logger.debug("ParallelRequestStrategy peek remove: "+remove+" platform: "+specificPf);

        BaseAdAdapter adapter = null;
        try {
            BaseAdAdapter temp = null;

            if (readyAdapters != null && readyAdapters.isEmpty() == false) {
                //取第一个未过期的没有被使用的广告
                try {
                    // Ranking by server ids applies as soon as there is one of them.
                    if (OnlineConfig.getInstance().callAuction && OnlineConfig.getInstance().callAuctionS3 && !serverRequestIds.isEmpty()) {
                        ArrayList<String> copy = new ArrayList<>(serverRequestIds);
                        Logger.debug("callAuction mServerReqIds size is " + copy.size());
                        // Ids are tried in server order. An id that has no valid ready adapter is
                        // removed from both lists. After a match, the ids that follow it are kept
                        // for later calls.
                        for (String serverReqId : copy) {
                            if (temp == null) {
                                for (String key : readyAdapters.keySet()) {
                                    BaseAdAdapter candidate = readyAdapters.get(key);
                                    if (candidate != null && candidate.getRequestId().equals(serverReqId)) {
                                        if (candidate.isValid()) {
                                            temp = candidate;
                                            temp.restoreForPreload();
                                            if (remove) {
                                                readyAdapters.remove(key);
                                            }
                                        } else {
                                            readyAdapters.remove(key);
                                        }
                                        break;
                                    }
                                }
                            }

                            //自己发起的无效或者服务器发起的，都要清除
                            if (temp == null) {
                                if (requestIds.isEmpty() == false) {
                                    requestIds.remove(serverReqId);
                                }
                                if (serverRequestIds.isEmpty() == false) {
                                    serverRequestIds.remove(serverReqId);
                                }
                            }

                        }
                    }
                    if (temp != null) {
                        temp.setResType(1);
                    }
                }catch (Throwable t){
                    // An error in one rule resets temp, so the next rule still gets a chance.
                    temp = null;
                }

                try {
                    //取指定平台的第一个未过期的广告
                    if(temp==null && specificPf != null){
                        // The first adapter of that type in map order is taken. If it is invalid
                        // it is removed and the search stops, leaving rule 3 to look further.
                        for (String key : readyAdapters.keySet()) {
                            BaseAdAdapter candidate = readyAdapters.get(key);
                            if(candidate!=null && candidate.getType().equals(specificPf)){
                                if (candidate.isValid()) {
                                    temp = candidate;
                                    temp.restoreForPreload();
                                    if (remove) {
                                        readyAdapters.remove(key);
                                    }
                                }else{
                                    readyAdapters.remove(key);
                                }
                                break;
                            }
                        }
                        if (temp != null) {
                            temp.setResType(2);
                        }
                    }
                }catch (Throwable t){
                    temp = null;
                }

                try {
                    //优先取第一条，第一条没有，则取第二条
                    if(temp==null && affInfos!=null) {
                        ArrayList<AffInfo> copy = new ArrayList<>(affInfos);
                        if (copy != null && copy.isEmpty() == false) {
                            // Config order decides here. Invalid adapters are removed and skipped,
                            // and the first valid one wins.
                            for (AffInfo inf : copy) {
                                final String key = inf.getPlacementKey();
                                BaseAdAdapter candidate = readyAdapters.get(key);
                                if(candidate!=null) {
                                    if (candidate.isValid()) {
                                        temp = candidate;
                                        temp.restoreForPreload();
                                        if (remove) {
                                            readyAdapters.remove(key);
                                        }
                                    } else {
                                        readyAdapters.remove(key);
                                        continue;
                                    }
                                    break;
                                }
                            }
                        }
                        if (temp != null) {
                            temp.setResType(3);
                        }
                    }
                }catch (Throwable t){
                    temp = null;
                }

            }

            // Every peek that asks for a fill starts one, whether or not an ad was found. It starts
            // after the caller's current work on the main thread, so that an adapter handed out
            // here is shown before the fill loads its key again: most video adapters are
            // singletons, and a load replaces the ad the caller is about to show.
            if(fillup) {
                Helper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        load(context);
                    }
                }, 0);
            }

            adapter = temp;
        }catch (Throwable t){
            Logger.error(t.getMessage());
            TrackingHelper.build().error("ParallelRequestStrategy peek: " + t.getMessage());

            //执行load，再次填充广告
            if(fillup) {
                // On this error path the fill runs directly on the work thread instead of through
                // load and the executor.
                Helper.runOnWorkThread(new Runnable() {
                    @Override
                    public void run() {
                        fillUp(context);
                    }
                });
            }
        }

        return adapter;
    }

    @Override
    public void preload(final Context context) {
        Logger.debug("ParallelRequestStrategy preload is called: "+config.getPlacementName());
        // The configured start delay counts from SDK init. For example, a delay of 5000 ms with a
        // launch 3000 ms ago gives 2000 ms, plus the init delay.
        long launchTime = System.currentTimeMillis() - BeldedorAdsSdk.getInitTimestamp();
        // Negative remainders are floored at zero before the config's init delay is added.
        long preloadDelay = Math.max(AdSettings.getInstance().getDelay(config.getAdType()) - launchTime, 0);
        preloadDelay += config.getInitDelay();
        Logger.debug("xxxx ===: "+config.getPlacementName()+": 根据延迟配置，"+preloadDelay+"ms后开始预加载");

        // An existing task is replaced only when it was built without an Activity and the new
        // context is an Activity. The fill then uses the Activity context, and later calls keep
        // that task.
        if(preloadTask==null){/*do nothing*/}
        else if(activityPreloadStarted == true){/*do nothing*/}
        else if(!(context instanceof Activity)){/*do nothing*/}
        else{
            preloadTask = null;
        }

        if(preloadTask==null) {
            if(context instanceof Activity){
                activityPreloadStarted = true;
            }
            preloadTask = new Runnable() {
                @Override
                public void run() {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            fillUp(context);
                        }
                    });
                }
            };
        }

        // Removing the pending task first stops repeated preload calls from stacking fills. A
        // random 0–599 ms is added when the computed delay is zero, and 0–299 ms otherwise.
        if(OnlineConfig.getInstance().optimize && isBootConfig()==false) {
            Helper.removeOnWorkThread(preloadTask);
            Random random = new Random();
            int randomDelay = random.nextInt(preloadDelay<1?600:300);
            randomDelay = Math.abs(randomDelay);
            Logger.debug("xxxx ===: R "+randomDelay+",D "+preloadDelay);
            Helper.runOnWorkThread(preloadTask, randomDelay + preloadDelay);
        }else{
            Helper.removeOnWorkThread(preloadTask);
            Helper.runOnWorkThread(preloadTask, preloadDelay);
        }

    }

    @Override
    public void setConfigItem(ConfigItem config) {

        // Passing the same instance again does nothing. A null config empties the queues and
        // cancels the pending preload, but readyAdapters and loadingAdapters keep their entries.
        if(this.config!=config) {
            this.lastConfig = this.config;
            this.config = config;
            if(this.config==null){
                this.fillLimit = 0;
                if(this.affInfos!=null){
                    this.affInfos.clear();
                }
                this.loadQueue.clear();
                this.waitQueue.clear();
                if(preloadTask!=null){
                    Helper.removeOnWorkThread(preloadTask);
                    preloadTask = null;
                }
            }else {
                try{
                    HashMap<String, String> extMap = new HashMap<>();
                    // Each config change logs a LOAD event with this fixed marker in place of a
                    // network's aff info.
                    extMap.put("__aff_info", URLEncoder.encode("{FORCP}","UTF-8"));
                    extMap.put("__ad_id", config.getPlacementName());

                    String dynamicKey = LocalAdInfoCache.getInstance().getLocalAdData(BeldedorAdsSdk.getContext().getApplicationContext());
                    if(TextUtils.isEmpty(dynamicKey)==false) {
                        extMap.put("__dynamic_key",dynamicKey);
                    }
                    TrackingHelper.build().setKey(getLogKey("LOAD")).addParams(extMap).log();
                }catch (Throwable t){

                }

                // Example: weight 2 with four networks puts the first two in loadQueue and the
                // last two in waitQueue. A weight of -1 loads all four, and 0 loads none.
                this.fillLimit = this.config.getWeight();
                this.affInfos = this.config.getAdapterConfigs();
                this.loadQueue.clear();
                this.waitQueue.clear();
                if(this.affInfos!=null){
                    if(fillLimit<0){
                        loadQueue.addAll(this.affInfos);
                    }else if(fillLimit==0){
                        //donothing
                    }else{
                        for(int i=0;i<this.affInfos.size();i++){
                            if(i<fillLimit){
                                loadQueue.add(this.affInfos.get(i));
                            }else{
                                waitQueue.add(this.affInfos.get(i));
                            }
                        }
                    }
                }
                // Ready and loading adapters from the old config are dropped when their placement
                // key is not in the new loadQueue.
                if(this.lastConfig!=null && this.lastConfig.getAdapterConfigs()!=null && this.lastConfig.getAdapterConfigs().isEmpty()==false) {
                    Iterator<AffInfo> lastIt = lastConfig.getAdapterConfigs().iterator();
                    while (lastIt.hasNext()) {
                        AffInfo inf = lastIt.next();
                        boolean stillQueued = false;
                        Iterator<AffInfo> affIt = loadQueue.iterator();
                        while(affIt.hasNext()){
                            AffInfo dest = affIt.next();
                            if(inf.getPlacementKey().equals(dest.getPlacementKey())){
                                stillQueued = true;
                                break;
                            }
                        }
                        if(stillQueued==false){
                            readyAdapters.remove(inf.getPlacementKey());
                            loadingAdapters.remove(inf.getPlacementKey());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setFactory(AdapterFactory factory) {
        this.adapterFactory = factory;
    }

    @Override
    public void setLoadCallback(RequestCallback requestCallback) {
        this.requestCallback = requestCallback;
        // If ads are already ready when the listener is set, it is notified at once rather than
        // waiting for the next load.
        if(readyAdapters.size()>0)
            requestCallback.onLoaded();
    }
}
