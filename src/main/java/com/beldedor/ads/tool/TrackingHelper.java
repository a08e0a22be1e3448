/*
 * Builds one analytics event per instance and sends it to a local analytics SDK and, optionally,
 * to a remote log endpoint. Device and app fields live in the shared static CONFIG_MAP; each
 * instance copies a snapshot of it into its own data map, then callers chain setKey and addParams
 * before calling log or error. Server upload runs on a worker thread, encodes the fields as a
 * query string, and retries up to three times when the network is down or the response lacks
 * status 200.
 */
package com.beldedor.ads.tool;

import android.content.Context;
import android.text.TextUtils;

import com.beldedor.ads.BeldedorBaseSdk;
import com.beldedor.ads.tool.http.HttpUtils;
import com.beldedor.ads.tool.http.UrlQuery;
import com.beldedor.channel.BeldedorAnalysis;
import com.beldedor.channel.ChannelConfig;
import com.beldedor.channel.Util;
import com.hola.sdk.HolaAnalysis;
import com.sm.avid.decode.AvidDecode;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc   :埋点类，包含日志记录
 */

public class TrackingHelper {

    /**
     * ConcurrentHashMap rejects null keys and values, which is why the writers below filter out
     * null values first.
     */
    public static final Map<String, String> CONFIG_MAP = new ConcurrentHashMap<>();

    /**
     * 最大失败重试次数
     */
    private static final int MAX_RETRY_COUNT = 3;
    
    /**
     * 失败重试间隔
     */
    private static final int RETRY_MILLS = 3 * 1000;
    
    /**
     * Counts failed upload attempts for this instance and is never reset, so the three retries are
     * shared by all uploads of one instance.
     */
    private int retryCount;

    private String key;
    private Map<String, String> data = new ConcurrentHashMap<>();

    /**
     * Refreshes the identity fields before copying, so later changes to CONFIG_MAP do not reach
     * this instance's data.
     */
    private TrackingHelper() {
        fillConfigMap();
        data.putAll(CONFIG_MAP);
    }

    /**
     * 添加默认配置参数
     * @param key 参数key
     * @param value 参数值
     */
    public static void addToConfigMap(String key, String value) {
        if (TextUtils.isEmpty(key) || value == null) {
            return ;
        }
        CONFIG_MAP.put(key, value);
    }

    /**
     * 埋点构造方法
     * @return 埋点对象
     */
    public static TrackingHelper build() {
        return new TrackingHelper();
    }

    /**
     * 错误日志记录
     * @param msg 错误信息
     */
    private void errorLog(String msg) {
        Logger.logWarnRaw("TrackingHelper error: " + msg);
        Context context = BeldedorBaseSdk.getContext();
        try {
            if (context != null) {
                if (Util.analysisSdkExists()) {
                    HolaAnalysis.log(key, data);
                } else {
                    BeldedorAnalysis.log(context, key, data);
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Called on every build; if one getter throws, the remaining keys are skipped and their
     * previous values, if any, stay in CONFIG_MAP.
     */
    public static void fillConfigMap() {
        try {
            Context context = BeldedorBaseSdk.getContext();
            putConfigMap("__sta_token", DeviceInfoHelper.getUserId(context));
            putConfigMap("__gaid", DeviceInfoHelper.getGaid(context));
            putConfigMap("__orientation", DeviceInfoHelper.getOrientation(context));
        } catch (Throwable e) {
        }
    }

    private static void putConfigMap(String key, String value) {
        if (TextUtils.isEmpty(key) || value == null) {
            return ;
        }
        CONFIG_MAP.put(key, value);
    }

    /**
     * 初始化参数
     */
    public static void initConfigMap() {
        // Unlike fillConfigMap, exceptions from the getters propagate to the caller; keys whose
        // getter returns null are left unset.
        Context context = BeldedorBaseSdk.getContext();
        putConfigMap("__pkg", DeviceInfoHelper.getPackageName(context));
        putConfigMap("__ver_code", DeviceInfoHelper.getVersionCode(context) + "");
        putConfigMap("__os", "android");
        putConfigMap("__language", DeviceInfoHelper.getLocale(context));
        putConfigMap("__android_id", DeviceInfoHelper.getAndroidId(context));
        putConfigMap("__device_id", DeviceInfoHelper.getDeviceId(context));
        putConfigMap("__ver_name", DeviceInfoHelper.getVersionName(context));
        putConfigMap("__model", DeviceInfoHelper.getBuildModel());
        putConfigMap("__brand", DeviceInfoHelper.getBuildBrand());
        putConfigMap("__system_version", DeviceInfoHelper.getBuildVersion());
        putConfigMap("__w", DeviceInfoHelper.getDmWidth(context));
        putConfigMap("__h", DeviceInfoHelper.getDmHeight(context));
        putConfigMap("__install_fb", DeviceInfoHelper.hasFB(context) ? "1" : "0");
    }

    /**
     * 日志发送
     * @param commonMap 日志内容
     * @return 发送结果
     */
    private String log(Map<String, String> commonMap) {
        String info = "";
        try {
            String urlQueryInfo = new UrlQuery().addParams(commonMap).toString();
            String encryptParams = AvidDecode.encodeTextForString(urlQueryInfo, null);
            // Only __pkg and __sdk_ver travel unencoded in the URL; if either is absent from
            // CONFIG_MAP the text null is inserted. Any failure yields an empty string, which the
            // caller treats as a failed upload.
            String url = ChannelConfig.getLogUrl() + "?__pkg=" + CONFIG_MAP.get("__pkg") + "&__sdk_ver=" +
                    CONFIG_MAP.get("__sdk_ver");
            info = HttpUtils.post(url, encryptParams, null);
        } catch (Throwable e) {
        }
        return info;
    }

    /**
     * 日志记录上传
     * @param action 事件类型
     */
    private void logToServer(final String action) {
        Helper.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                // The network check comes before the action filter, and a missing network counts
                // as a failed attempt.
                if (!Util.isNetworkAvailable(BeldedorBaseSdk.getContext())) {
                    retryLogToServer(action);
                    return;
                }

                //EVENT_LOAD 和 EVENT_EXCEPTION不上传
                if (action == null || action.contains("_LOAD") || action.contains("_EXCEPTION")) {
                    return;
                }

                data.put("__act", action);
                String result = log(data);
                if (TextUtils.isEmpty(result)) {
                    retryLogToServer(action);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A reply whose status field is 200 succeeds; a missing status, any other
                    // value, or text that is not JSON triggers a retry.
                    if (!jsonObject.has("status") || jsonObject.optInt("status") != 200) {
                        retryLogToServer(action);
                    }
                } catch (JSONException e) {
                    retryLogToServer(action);
                }
            }
        });
    }

    /**
     * 失败重试上传
     * @param action 事件类型
     */
    private void retryLogToServer(final String action) {
        // The counter grows before the check: retries are scheduled with 3000, 6000 and 9000 as
        // the second argument, and a fourth failure is dropped silently.
        retryCount++;
        if (retryCount <= MAX_RETRY_COUNT) {
            Helper.runOnWorkThread(new Runnable() {
                @Override
                public void run() {
                    logToServer(action);
                }
            }, retryCount * RETRY_MILLS);
        }
    }

    /**
     * 添加日志参数
     * @param params 参数
     * @return 该对象本身
     */
    public TrackingHelper addParams(HashMap<String, String> params) {
        if (params != null) {
            for (String key : params.keySet()) {
                // Empty keys and null values are skipped; existing entries, including config
                // fields, are overwritten.
                if (!TextUtils.isEmpty(key) && params.get(key) != null) {
                    data.put(key, params.get(key));
                }
            }
        }
        return this;
    }

    /**
     * 添加日志参数
     * @param params 参数
     * @return 该对象本身
     */
    public TrackingHelper addParams(Map<String, String> params) {
        if (params != null) {
            for (String key : params.keySet()) {
                if (!TextUtils.isEmpty(key) && params.get(key) != null) {
                    data.put(key, params.get(key));
                }
            }
        }
        return this;
    }

    /**
     * 错误日志上报
     * @param msg 错误信息
     */
    public void error(String msg) {
        key = "_NEW_EXCEPTION";
        if (msg != null) {
            data.put("__error_msg", msg);
        }

        // Only records the event locally, under the fixed key, and does not upload it.
        errorLog(msg);
    }

    /**
     * 日志上报，是否上传服务器由AvidlyBaseSdk.isOpenReporting()决定
     */
    public void log() {
        log(BeldedorBaseSdk.isOpenReporting());
    }

    /**
     * 日志上报
     * @param logToServer 是否上传服务器
     */
    public void log(boolean logToServer) {
        // An unset or empty key makes this a no-op, as does a missing SDK context; any exception
        // from the analytics calls is swallowed, so a failing local log also skips the upload.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        Context context = BeldedorBaseSdk.getContext();
        if (context == null) {
            return;
        }
        try {
            if (Util.analysisSdkExists()) {
                HolaAnalysis.log(key, data);
            } else {
                BeldedorAnalysis.log(context, key, data);
            }
            if (logToServer) {
                logToServer(key);
            }
        } catch (Throwable e) {
        }
    }

    public TrackingHelper setKey(String key) {
        this.key = key;
        return this;
    }
}
