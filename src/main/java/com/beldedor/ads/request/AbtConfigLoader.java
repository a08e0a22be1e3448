/*
 * Fetches an A/B config from the server with retries, and reads one placement's JSON entry from
 * configs cached in SpHelper. initAbtConfig resets the retry state, saves the account fields when
 * an id is given, and schedules a request on a work thread. getAbtConfig prefers the cached
 * abt_config_forcp text. Otherwise it reruns initAbtConfig with the saved fields and reads
 * abt_config_default. The account fields are static and shared by all instances; the retry
 * counters belong to each instance.
 */
package com.beldedor.ads.request;

import android.content.Context;
import android.text.TextUtils;

import com.beldedor.ads.request.callback.Callback;
import com.beldedor.ads.tool.Helper;
import com.beldedor.ads.tool.Logger;
import com.beldedor.ads.tool.SpHelper;
import com.beldedor.ads.tool.TrackingHelper;
import com.beldedor.channel.Util;
import com.sm.avid.decode.AvidDecode;

import java.util.HashMap;

import org.json.JSONObject;

public class AbtConfigLoader {

    private static String gameAccountId;
    private static int paid;
    private static String channel;
    private static String gender;
    private static int age;
    private static boolean isFirstRecharged;
    private static String[] tags;

    /**
     * attemptCount counts only runs that had network. Offline runs reschedule every 3 s without
     * using an attempt.
     */
    private final int maxAttempts = 8;
    private int attemptCount;
    private int retryDelaySeconds = 1;
    private Runnable retryTask;

    private void scheduleRequest(final Context context, final String accountId, final boolean isFirstRecharged, final int paid, final String channel, final String gender, final int age, final String[] tags) {
        retryTask = new Runnable() {
            @Override
            public void run() {
                // Requests when an account id was given, or when no forcp config is cached yet.
                // With an empty id and a cached forcp config, it stops.
                if (!TextUtils.isEmpty(accountId) || TextUtils.isEmpty(SpHelper.getString(context, "abt_config_forcp"))) {
                    if (Util.isNetworkAvailable(context)) {
                        ++attemptCount;
                        if (attemptCount <= maxAttempts) {
                            HttpRequest.getAbtConfig(context, accountId, isFirstRecharged, paid, channel, gender, age, tags, new Callback() {
                                @Override
                                public void onSuccess(Object response) {
                                    onResponse((String) response);
                                }

                                @Override
                                public void onFailed(Exception error) {
                                    // Doubles the wait before each retry: 2 s after the first
                                    // failure, then 4, 8 and so on.
                                    retryDelaySeconds = retryDelaySeconds * 2;
                                    Helper.runOnWorkThread(retryTask, retryDelaySeconds * 1000);
                                }

                                public void onResponse(String config) {
                                }
                            });
                        }
                    } else {
                        Helper.runOnWorkThread(retryTask, 3000);
                    }
                } else {
                    Logger.debug("gameAccountId为空，已经存在cp本地缓存配置，不请求");
                }
            }
        };

        Helper.runOnWorkThread(retryTask);
    }

    public JSONObject getAbtConfig(Context context, String placementId) {
        JSONObject adJson = null;
        // Returns null until initAbtConfig has been called with a non-empty account id.
        if (TextUtils.isEmpty(gameAccountId)) {
            Logger.warn("请先使用gameAccountId调用initAbtConfigJson方法进行初始化");
            return null;
        }

        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("__placement_id", placementId);

            String finalAbtConfig;
            String keyName;

            // 优先使用cp配置(b)，否则使用默认配置(a)
            String abtConfigForCpB = SpHelper.getString(context, "abt_config_forcp");
            if (!TextUtils.isEmpty(abtConfigForCpB)) {
                params.put("__abt_config", "b");
                finalAbtConfig = abtConfigForCpB;
                keyName = "abt_e_time_b";
            } else {
                if (!TextUtils.isEmpty(AbtConfigLoader.gameAccountId) && Util.isNetworkAvailable(context)) {
                    // Each read without a forcp config starts a fresh fetch when online, which
                    // resets attempts and delay. The value read next is the default config already
                    // stored, not this fetch's result.
                    initAbtConfig(context, AbtConfigLoader.gameAccountId, AbtConfigLoader.isFirstRecharged, AbtConfigLoader.paid, AbtConfigLoader.channel, AbtConfigLoader.gender, AbtConfigLoader.age, AbtConfigLoader.tags);
                }
                finalAbtConfig = SpHelper.getString(context, "abt_config_default");
                params.put("__abt_config", "a");
                keyName = "abt_e_time_a";
            }

            // 解密配置并取出该广告位的配置
            if (!TextUtils.isEmpty(finalAbtConfig)) {
                // Any decode or parse failure leaves adJson null and falls through to the report
                // below.
                try {
                    finalAbtConfig = AvidDecode.decodeTextForString(finalAbtConfig, null);
                    JSONObject configJson = new JSONObject(finalAbtConfig);
                    // Accepts either a wrapper with a data object or the placement map at top
                    // level. An entry that is not a JSON object yields null.
                    JSONObject rawJson = configJson.has("data") ? configJson.optJSONObject("data") : configJson;
                    adJson = rawJson.has(placementId) ? rawJson.optJSONObject(placementId) : null;
                } catch (Throwable ignore) {
                }
            } else {
                // Missing config text gets an empty marker and its own time key, ending in n.
                params.put("__abt_config", "");
                keyName = "abt_e_time_n";
            }

            // Stores the time under keyName before reporting, so whether a later miss reports
            // again depends on isNotSet for that key. Sources a, b and n each have their own key.
            if (adJson == null && SpHelper.isNotSet(context, keyName)) { // 未取到该广告位配置时上报
                SpHelper.putLong(context, keyName, System.currentTimeMillis());
                TrackingHelper.build()
                        .setKey("_NEW_ABT_E")
                        .addParams(params)
                        .log(false);
            }
        } catch (Throwable th) {
        }
        return adJson;
    }


    public void initAbtConfig(Context context,
                              String accountId,
                              boolean isFirstRecharged,
                              int paid,
                              String channel,
                              String gender,
                              int age,
                              String[] tags) {

        // Each call starts from attempt 0 and a 1 s base delay.
        attemptCount = 0;
        retryDelaySeconds = 1;

        // An empty id keeps the previously saved account fields but still schedules a request with
        // the empty values passed in.
        if (!TextUtils.isEmpty(accountId)) {
            AbtConfigLoader.gameAccountId = accountId;
            AbtConfigLoader.isFirstRecharged = isFirstRecharged;
            AbtConfigLoader.paid = paid;
            AbtConfigLoader.channel = channel;
            AbtConfigLoader.gender = gender;
            AbtConfigLoader.age = age;
            AbtConfigLoader.tags = tags;
        }

        scheduleRequest(context, accountId, isFirstRecharged, paid, channel, gender, age, tags);
    }
}
