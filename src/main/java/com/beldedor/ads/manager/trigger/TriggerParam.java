/*
 * Decides whether a placement may show and which platform should serve the next show. It uses the
 * time since SDK init, a skip counter, and a per-day show count kept in SpHelper under baseKey
 * plus the day number. TriggerHelper calls canShow before a show and recordShown after one. The
 * skip counter lives only in this object and starts at 0 for each new instance.
 */
package com.beldedor.ads.manager.trigger;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.tool.Logger;
import com.beldedor.ads.tool.SpHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 触发器参数
 *
 */

public class TriggerParam {
    /**
     * 记录当前已经尝试的次数
     */
    private int tryCount;
    /**
     * 间隔次数
     */
    private int intervalTime;
    /**
     * 每日最大展示次数（0代表无上限）
     */
    private int dailyLimit;
    /**
     * 当前已经展示的次数
     */
    private int showCount;
    /**
     * [sdk启动后经历时长才展示]
     */
    private long showDelay;
    /**
     * 按展示次数对应的平台
     */
    private Map<String, String> platforms = new ConcurrentHashMap<String, String>();
    /**
     * 替补平台
     * */
    private Map<String, String> fallbackPlatforms = new ConcurrentHashMap<String, String>();
    /**
     * 基础key
     */
    private String baseKey;


    public TriggerParam(String baseKey) {
        this.baseKey = baseKey;
    }

    private String buildDailyKey() {
        // Counts whole UTC days since the epoch, so the daily count switches at UTC midnight: at
        // 1,700,000,000,000 ms the key ends in _shown_19675.
        long dayTime = System.currentTimeMillis() / 86400000L;
        return baseKey + "_shown_" + dayTime;
    }

    public long getShowDelay() {
        return showDelay;
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void setShowDelay(long showDelay) {
        this.showDelay = showDelay;
    }

    public void putPlatform(String key, String value) {
        platforms.put(key, value);
    }

    public void setDailyLimit(int dailyLimit) {
        this.dailyLimit = dailyLimit;
    }

    public void putFallbackPlatform(String key, String value) {
        fallbackPlatforms.put(key, value);
    }

    /**
     * 是否满足展示条件
     */
    public boolean canShow() {
        // The delay check compares milliseconds since the SDK init timestamp with showDelay. With
        // showDelay 30000, calls in the first 30 s after init return false.
        boolean ok = false;
        //sdk启动一段时间后才展示广告start
        if (System.currentTimeMillis() - BeldedorAdsSdk.getInitTimestamp() < getShowDelay()) {
            Logger.debug("TriggerParam showTime < " + showDelay + "，没有达到延迟展示时间，return false");
            return false;
        }
        //sdk启动一段时间后才展示广告end


        // 如果没有达到间隔次数
        if (intervalTime > 0) {
            Logger.debug("TriggerParam mTryCount is " + (tryCount + 1) + " mIntervalTime is " + intervalTime);
            // With intervalTime 2, the first two calls are refused while tryCount goes from 0 to
            // 2. Later calls pass until recordShown resets it. Refused calls never reach the daily
            // check.
            if (tryCount < intervalTime) {
                ok = false;
                Logger.debug("TriggerParam 没有达到间隔次数，return false");
                tryCount++;

                return ok;
            }
        }

        // 检查显示次数是否越限
        if (dailyLimit > 0) {
            // Reloads today's stored count, so this comparison and the next recordShown use it.
            // With a limit of 3 and a stored 3, the show is refused.
            showCount = SpHelper.getInt(BeldedorAdsSdk.getContext(), buildDailyKey());
            Logger.debug("TriggerParam mShowCount is " + (showCount + 1) + " mDailyShowTimes is " + dailyLimit);

            if (dailyLimit == 0) {
                Logger.debug("TriggerParam 超过每日最大显示次数，return false");
                ok = false;
                return ok;
            }

            if (showCount >= dailyLimit) {
                Logger.debug("TriggerParam 超过每日最大显示次数，return false");
                ok = false;
                return ok;
            }
        }


        ok = true;
        return ok;
    }

    /**
     * 展示过了之后记录下要设置的值
     */
    public void recordShown() {
        // 达到间隔次数，则重置
        tryCount = 0;
        // 记录当日展示次数
        showCount = showCount + 1;
        // Relies on showCount having been loaded from today's key earlier, either by canShow with
        // a positive dailyLimit or by either platform getter.
        SpHelper.putInt(BeldedorAdsSdk.getContext(), buildDailyKey(), showCount);
    }

    public String getPlatform() {
        showCount = SpHelper.getInt(BeldedorAdsSdk.getContext(), buildDailyKey());
        Logger.debug("TriggerParam mShowCount is " + (showCount + 1));
        // Looks up the upcoming show by its 1-based number today: with 2 shows stored, key "3" is
        // used. Returns null when there is no entry.
        String key = "" + (showCount + 1);
        String platform = platforms.get(key);

        Logger.debug("TriggerParam platform is " + platform);

        return platform;
    }

    public String getFallbackPlatform() {
        showCount = SpHelper.getInt(BeldedorAdsSdk.getContext(), buildDailyKey());
        Logger.debug("TriggerParam mShowCount is " + (showCount + 1));
        String key = "" + (showCount + 1);
        // Same 1-based lookup as getPlatform, made against the fallback map.
        String platform = fallbackPlatforms.get(key);

        Logger.debug("TriggerParam platform is " + platform);

        return platform;
    }
}
