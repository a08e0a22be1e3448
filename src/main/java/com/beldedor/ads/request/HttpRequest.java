/*
 * Runs the ads SDK's network calls off the calling thread and reports each outcome through a
 * Callback. The calls cover A/B-test config, ad auctions, online-config version checks and
 * downloads, click pings, rank info and a region lookup. Most tasks go to Helper.runOnWorkThread.
 * getAbtConfig may instead start its own daemon thread that waits for SDK init, tracked in the
 * static configThread field. The config endpoints return encoded text that is decoded with
 * AvidDecode and must carry status 200; the still-encoded body is what gets persisted. checkRegion
 * queries several URLs in parallel and merges their answers into one callback.
 */
package com.beldedor.ads.request;

import android.content.Context;
import android.text.TextUtils;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.rank.RankInfo;
import com.beldedor.ads.request.callback.Callback;
import com.beldedor.ads.tool.DeviceInfoHelper;
import com.beldedor.ads.tool.Helper;
import com.beldedor.ads.tool.Logger;
import com.beldedor.ads.tool.SpHelper;
import com.beldedor.ads.tool.TrackingHelper;
import com.beldedor.ads.tool.http.HttpBuilder;
import com.beldedor.ads.tool.http.HttpUtils;
import com.beldedor.ads.tool.http.UrlQuery;
import com.beldedor.ads.tool.utils.StringUtils;
import com.sm.avid.decode.AvidDecode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {
    /**
     * Daemon thread started by getAbtConfig before the SDK is initialised. While it is non-null,
     * later pre-init calls start no new thread and their callbacks are never invoked. The task
     * clears it on its exit paths so a later call can try again.
     */
    private static Thread configThread;

    /**
     * 获取abtest配置
     * @param context 上下文
     * @param accountId 用户渠道账号id
     * @param isFirstRecharged 是否第一次充值
     * @param paid 是否付费
     * @param channel 渠道名称
     * @param gender 用户性别
     * @param age 用户年龄
     * @param tags 用户标签
     * @param callback 回调
     */

    public static void getAbtConfig(final Context context, final String accountId,
                                    boolean isFirstRecharged, int paid, final String channel,
                                    String gender, int age, String[] tags, final Callback<String> callback){
        // The same task runs on either the worker thread or the daemon thread. It tells which by
        // the thread name.
        Runnable task   = new Runnable() {
            @Override
            public void run() {
                // Must equal the name set on the daemon thread below, character for character;
                // otherwise the init wait and the clearing of configThread are skipped.
                final boolean isDaemon  = Thread.currentThread().getName().equals("ABConfig-Get—Daemon");
                if(isDaemon){
                    long t1 = System.currentTimeMillis();
                    boolean isInit  = BeldedorAdsSdk.isInited();
                    // Polls SDK init every 50 ms for up to 3000 ms. For example, if init finishes
                    // at about 1200 ms, the loop ends after roughly 24 polls. An interrupt is
                    // swallowed and polling continues.
                    while(!isInit && System.currentTimeMillis() - t1 < 3000){
                        isInit  = BeldedorAdsSdk.isInited();
                        try{
                            Thread.sleep(50L);
                        }catch (InterruptedException e){

                        }
                    }
                    // Still not initialised after the 3 s window: clear the field so a later call
                    // can start a fresh thread, and report failure with a null exception.
                    if(!isInit){
                        configThread    = null;
                        callback.onFailed(null);
                        return;
                    }
                }

                // Any exception while reading device info aborts the request with onFailed(null)
                // before anything is sent.
                Map<String, String> params   = new HashMap<>();
                try{
                    params.put("packageName", context.getPackageName());
                    params.put("platform", "android");
                    params.put("deviceNumber", DeviceInfoHelper.getAndroidId(context));
                    params.put("gameAccountId", accountId);
                    // The first-recharge flag is sent as "1" or "0"; the version code and paid
                    // value are turned into strings by concatenation.
                    params.put("completeTask", isFirstRecharged ? "1" : "0");
                    params.put("gameVersion", DeviceInfoHelper.getVersionCode(context) + "");
                    params.put("gameVersionName", DeviceInfoHelper.getVersionName(context));
                    params.put("carrier", DeviceInfoHelper.getBuildModel());
                    params.put("network", DeviceInfoHelper.getNetWorkType(context));
                    params.put("isPaid", paid + "");
                    params.put("promotionChannelName", channel);
                    params.put("gaid", DeviceInfoHelper.getGaid(context));
                    params.put("staToken", DeviceInfoHelper.getUserId(context));
                }catch (Exception ex){
                    ex.printStackTrace();
                    if(isDaemon){
                        configThread    = null;
                    }
                    callback.onFailed(null);
                    return;
                }

                try {
                    JSONObject profile = new JSONObject();
                    if (!TextUtils.isEmpty(gender))
                        profile.put("gender", gender);
                    // Age is sent only when age is positive, and gender only when non-empty. An
                    // empty profile is still sent as "{}".
                    if (age > 0)
                        profile.put("age", age + "");
                    // Tags are added as a JSON array only when the array is non-null and
                    // non-empty.
                    if (tags != null && tags.length > 0) {
                        JSONArray jsonArray = new JSONArray();
                        for (String tag : tags)
                            jsonArray.put(tag);
                        profile.put("tags", jsonArray);
                    }
                    // The profile is sent as a JSON string inside the form body. If building it
                    // throws JSONException, userInfo is left out and the request still goes ahead.
                    params.put("userInfo", profile.toString());
                } catch (JSONException e) {
                    // ignored
                }

                // All collected params become a single query-string body.
                String  req = new UrlQuery().addParams(params).toString();
                // Declared outside the try so the catch block can attach the raw response to the
                // error report.
                String  resp    = null;

                try {
                    // A null or empty response fails without any decoding.
                    resp    = HttpUtils.post(UrlConfig.getAbtConfigUrl(), req, null);

                    if (TextUtils.isEmpty(resp)) {
                        callback.onFailed(null);
                        return;
                    }
                    // The status is read from the decoded JSON. A missing status becomes 0 through
                    // optInt, which counts as failure, as does an empty decode result.
                    String decoded  = AvidDecode.decodeTextForString(resp, null);
                    if (!TextUtils.isEmpty(decoded)) {
                        final int status    = new JSONObject(decoded).optInt("status");
                        if (status != 200) {
                            callback.onFailed(null);
                        } else {
                            // the encoded response is what gets stored
                            if(TextUtils.isEmpty(accountId)){
                                // The storage key depends on accountId: null or empty writes
                                // abt_config_default, anything else writes abt_config_forcp.
                                Logger.debug("Abtest config a return: " + decoded);
                                SpHelper.putString(BeldedorAdsSdk.getContext(), "abt_config_default", resp);
                            }else{
                                Logger.debug("Abtest config b return: " + decoded);
                                SpHelper.putString(BeldedorAdsSdk.getContext(), "abt_config_forcp", resp);
                            }
                            // The caller gets the decoded text, while preferences keep the encoded
                            // form.
                            callback.onSuccess(decoded);
                        }
                    } else {
                        callback.onFailed(null);
                    }
                } catch (Throwable ex) {
                    // The failure callback fires first, then an error is tracked. When a response
                    // exists, it includes at most the first 350 characters of the raw response and
                    // its full length. A 1000-character body sends 350 characters and "1000"; a
                    // 200-character body is sent whole.
                    callback.onFailed(new Exception(ex));
                    Map<String, String> extraParams  = new HashMap<>();
                    if(!TextUtils.isEmpty(resp)){
                        int len = resp.length();
                        extraParams.put("__encode_conf", resp.substring(0, Math.min(len, 350)));
                        extraParams.put("__encode_len", len + "");
                    }
                    TrackingHelper.build().addParams(extraParams).error("HttpRequest getAbtConfig: " + ex.getMessage());

                }finally {
                    // Clears the pending-thread marker after any outcome of the request block, on
                    // the daemon path only.
                    if(isDaemon){
                        configThread    = null;
                    }
                }
            }
        };
        // With the SDK ready, the shared worker thread is used. Otherwise a dedicated daemon
        // thread is started that first waits for init.
        if(BeldedorAdsSdk.isInited()){
            Helper.runOnWorkThread(task);
        }else{
            if(configThread == null){
                synchronized (HttpRequest.class){
                    configThread    = new Thread(task);
                    // Daemon status means this thread does not keep the process alive.
                    configThread.setDaemon(true);
                    configThread.setName("ABConfig-Get—Daemon");
                }
                configThread.start();
            }
        }
    }

    /**
     * Posts the given auction requests for the current user id and product id, and passes the raw
     * response body to the callback.
     */
    public static void callAuction(final Context context, final List<String> reqs, final Callback<String> callback) {
        Helper.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try{
                    String userId = DeviceInfoHelper.getUserId(context);
                    String productId   = DeviceInfoHelper.getProductId(context);
                    // A single 500 ms pause gives the user id a chance to appear, then it is read
                    // again. An id that is still empty sends no request.
                    if(TextUtils.isEmpty(userId)){
                        Thread.sleep(500L);
                        userId = DeviceInfoHelper.getUserId(context);
                    }
                    // If the id is still empty after the retry, no request is made and neither
                    // callback method is invoked.
                    if(!TextUtils.isEmpty(userId)){
                        String url  = "https://auction.example/auc?token=" + userId + "&pdtid=" + productId;
                        StringBuffer sb = new StringBuffer();
                        for(String req : reqs){
                            sb.append(",");
                            sb.append(req);
                        }
                        // Each item is prefixed with a comma, then the first comma becomes
                        // "reqs=". For example, ["a","b"] gives ",a,b" and then "reqs=a,b". An
                        // empty list gives an empty body, because replaceFirst finds no comma.
                        String reqBody  = sb.toString().replaceFirst(",", "reqs=");
                        String resp = HttpUtils.post(url, reqBody, null, "application/x-www-form-urlencoded");
                        Logger.debug("callAuction url is " + url + "\n request is " + reqBody);
                        Logger.debug("callAuction return is " + resp);
                        if (!TextUtils.isEmpty(resp)) {
                            callback.onSuccess(resp);
                        } else {
                            callback.onFailed(null);
                        }
                    }
                }catch (Throwable ex){
                    // Any Throwable lands here, including an interrupt during the 500 ms sleep,
                    // and is reported as onFailed(null).
                    callback.onFailed(null);
                    TrackingHelper.build().error("HttpRequest callAuction: " + ex.getMessage());
                }
            }
        });
    }

    /**
     * 检查广告是否有更新
     *
     * @param callback 回调
     */
    public static void checkOnlineConfig(final Callback<String> callback) {
        // Asks the server for the current online-config version and passes back its "ver" string.
        Helper.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the gaid is not yet in CONFIG_MAP, waits once for 500 ms and then
                    // proceeds whether or not it has appeared.
                    if(TextUtils.isEmpty(TrackingHelper.CONFIG_MAP.get("__gaid"))){
                        Thread.sleep(500L);
                    }
                    // Package and SDK version go in the URL. The whole CONFIG_MAP goes as a query
                    // string, encoded by AvidDecode, in the body.
                    String resp = HttpUtils.post(UrlConfig.getCheckConfigUrl() + "?__pkg=" + TrackingHelper.CONFIG_MAP.get("__pkg")
                            + "&__sdk_ver=" + TrackingHelper.CONFIG_MAP.get("__sdk_ver"),
                            AvidDecode.encodeTextForString(new UrlQuery().addParams(TrackingHelper.CONFIG_MAP).toString(), null), null);
                    if (TextUtils.isEmpty(resp)) {
                        callback.onFailed(null);
                    } else {
                        // Unlike the other config calls, this response is parsed as plain JSON
                        // without decoding.
                        JSONObject respObj = new JSONObject(resp);
                        int status = respObj.optInt("status");
                        if (status != 200) {
                            callback.onFailed(null);
                        } else {
                            // optString yields an empty string when "ver" is absent, and that
                            // empty string is still reported as success.
                            String ver = respObj.optString("ver");
                            Logger.debug("check ver: " + ver);
                            callback.onSuccess(ver);
                        }
                    }
                } catch (Throwable throwable) {
                    callback.onFailed(new Exception(throwable));
                    TrackingHelper.build().error("HttpRequest checkOnlineConfig: " + throwable.getMessage());
                }
            }
        });
    }

    /**
     * Sends one request to the given click-callback URL and ignores the response. Errors are only
     * logged and tracked; no callback exists.
     */
    public static void sendAdClickEvent(final String url){
        Helper.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.debug("click_callback: " + url);
                    HttpBuilder.create().url(url).build().execute();
                } catch (Throwable throwable) {
                    Logger.error("HttpRequest sendAdClickEvent has error");
                    TrackingHelper.build().error("HttpRequest sendAdClickEvent: " + throwable.getMessage());
                }
            }
        });
    }

    /**
     * 获取最新广告配置
     *
     * @param callback 回调
     */
    public static void getOnlineConfig(final Callback<String> callback) {
        // Downloads the full online config with the same request shape as checkOnlineConfig, but
        // the response here is encoded.
        Helper.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(TextUtils.isEmpty(TrackingHelper.CONFIG_MAP.get("__gaid"))){
                        Thread.sleep(500L);
                    }
                    String resp = HttpUtils.post(UrlConfig.getOnlineConfigUrl() + "/?__pkg=" + TrackingHelper.CONFIG_MAP.get("__pkg")
                            + "&__sdk_ver=" + TrackingHelper.CONFIG_MAP.get("__sdk_ver"),
                            AvidDecode.encodeTextForString(new UrlQuery().addParams(TrackingHelper.CONFIG_MAP).toString(), null), null);
                    if (TextUtils.isEmpty(resp)) {
                        callback.onFailed(null);
                    } else {
                        String decoded = AvidDecode.decodeTextForString(resp, null);
                        if(!TextUtils.isEmpty(decoded)){
                            JSONObject respObj = new JSONObject(decoded);
                            int status = respObj.optInt("status");
                            if (status != 200) {
                                callback.onFailed(null);
                            } else {
                                // the encoded response is what gets stored
                                StringUtils.saveStringToFile(BeldedorAdsSdk.getContext(), "online_config", resp);
                                String data = respObj.optString("data");
                                callback.onSuccess(data);
                            }
                        }else{
                            callback.onFailed(null);
                        }
                    }
                } catch(Throwable throwable){
                    callback.onFailed(new Exception(throwable));
                    TrackingHelper.build().error("HttpRequest getOnlineConfig: " + throwable.getMessage());
                }
            }
        });
    }

    /**
     * Fetches rank info as plain JSON and reports it as a RankInfo.
     */
    public static void getRankConfig(final Callback<RankInfo> callback){
        Helper.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
               try{
                   String resp = HttpBuilder.create().url("http://stats.example/ranks").build().execute();
                   if(TextUtils.isEmpty(resp)){
                       callback.onFailed(null);
                   }else{
                       JSONObject respObj = new JSONObject(resp);
                       // Both "ver" and "img" must be present; if either is missing, the call
                       // fails rather than returning a partial RankInfo.
                       if(respObj.has("ver") && respObj.has("img")){
                           RankInfo rankInfo    = new RankInfo();
                           rankInfo.ver = respObj.optString("ver");
                           rankInfo.img = respObj.optString("img");
                           callback.onSuccess(rankInfo);
                       }else{
                           callback.onFailed(null);
                       }
                   }
               }catch (Throwable throwable){
                   callback.onFailed(new Exception(throwable));
                   TrackingHelper.build().error("HttpRequest getRankConfig: " + throwable.getMessage());
               }
            }
        });
    }

    public static void checkRegion(final Callback<Boolean> callback){
        // reports the first answer, or a failure once six requests have failed
        Callback<Boolean> cb   = new Callback<Boolean>() {
            // isCalled ensures the outer callback fires at most once. The synchronized methods
            // serialise the updates coming from the per-URL threads.
            boolean isCalled    ;
            int cnt = 0;

            @Override
            public synchronized void onFailed(Exception ex) {
                // Failures from every thread share this counter, so failure is reported on the
                // sixth one unless a success already went out.
                cnt++;
                if(cnt >= 6 && !isCalled){
                    isCalled    = true;
                    callback.onFailed(null);
                }
            }

            @Override
            public synchronized void onSuccess(Boolean isIpForeign) {
                if(isCalled)
                    return;
                isCalled    = true;
                callback.onSuccess(isIpForeign);
            }
        };

        // Starts one thread per region URL, each with 2000 ms connect and read timeouts, so the
        // first reply tends to win.
        for(final String url : UrlConfig.REGION_URLS){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        String resp = HttpBuilder
                                .create()
                                .url(url)
                                .connectTimeout(2000)
                                .readTimeout(2000)
                                .build().execute();
                        if(TextUtils.isEmpty(resp)){
                            cb.onFailed(null);
                        }else{
                            // A body starting with "cn" in any case, such as "CN" or "cn-bj",
                            // reports false. Any other non-empty body, such as "US", reports true.
                            if(resp.toLowerCase().startsWith("cn")){
                                cb.onSuccess(false);
                            }else{
                                cb.onSuccess(true);
                            }
                        }
                    }catch (Throwable th){
                        cb.onFailed(null);
                    }
                }
            }).start();
        }
    }
}
