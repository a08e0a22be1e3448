/*
 * Process-wide holder of parsed SDK settings. It holds the config TTL, log level, resource
 * download URL, size and md5, retry counts and intervals, auction delay, region, country,
 * per-ad-type delays and the adapter list. getInstance lazily creates one shared object with
 * double-checked locking. The constructor is public, so separate instances can still be made.
 * Apart from getInstance, only putDelay, getDelay and pickRetryInterval change a value on its way
 * in or out; the other members are plain setters and getters.
 */
package com.beldedor.ads.manager.settings;

import com.beldedor.ads.adapter.network.InnerAdConfig;
import com.beldedor.ads.adapter.network.AdType;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdSettings {
    /**
     * Volatile, so a thread that sees a non-null instance in the unlocked check also sees its
     * constructed fields.
     */
    private static volatile AdSettings instance;
    private long configTtl;
    private long logLevel;
    private String resourceUrl;
    private int maxRetries;
    private long auctionDelay;
    private long resourceSize;
    /**
     * No table until setRetryIntervals sets one; while it is null or empty pickRetryInterval falls
     * back to 300 s.
     */
    private long[] retryIntervals;
    private String region;
    // 请求广告的国家
    private String country;
    /**
     * 各广告类型的延迟时间（毫秒）
     */
    private Map<AdType, Long> delays = new ConcurrentHashMap<AdType, Long>();
    /**
     * 广告商配置列表
     */
    private ArrayList<InnerAdConfig> adapterList = new ArrayList<InnerAdConfig>();

    public static AdSettings getInstance() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from creating two objects.
        if (instance == null)
            synchronized (AdSettings.class) {
                if (instance == null) {
                    instance = new AdSettings();
                }
            }

        return instance;
    }

    public AdSettings() {
    }

    /**
     * Returns the stored milliseconds for the type, or 0 when none was put.
     */
    public long getDelay(AdType type) {
        long value = 0L;
        if (delays != null) {
            Long tmp = delays.get(type);
            if (tmp != null) {
                value = tmp.longValue();
            }
        }
        return value;
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public void setAuctionDelay(long auctionDelay) {
        this.auctionDelay = auctionDelay;
    }

    /**
     * Takes seconds and stores milliseconds: putDelay(type, 5L) makes getDelay(type) return 5000.
     * A null time throws on unboxing.
     */
    public void putDelay(AdType type, Long time) {
        this.delays.put(type, time * 1000);
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public void setAdapterList(ArrayList<InnerAdConfig> adapterList) {
        this.adapterList = adapterList;
    }

    public void setRetryIntervals(long[] retryIntervals) {
        this.retryIntervals = retryIntervals;
    }

    public long getAuctionDelay() {
        return auctionDelay;
    }

    public void setConfigTtl(long configTtl) {
        this.configTtl = configTtl;
    }

    private String resourceMd5;

    public void setResourceMd5(String resourceMd5) {
        this.resourceMd5 = resourceMd5;
    }

    public void setConfigVersion(String configVersion) {
        this.configVersion = configVersion;
    }

    private String configVersion;

    /**
     * Clamps the check count to the last table entry. With {1000, 5000, 30000}, count 0 gives
     * 1000, count 1 gives 5000 and count 7 gives 30000. checkCount must be non-negative, since a
     * negative index throws.
     */
    public long pickRetryInterval(int checkCount) {
        long retryInterval = 300 * 1000;//默认值设置300s
        if (retryIntervals != null && retryIntervals.length > 0) {
            int index = retryIntervals.length - 1;
            int checkIndex = Math.min(checkCount, index);
            retryInterval = retryIntervals[checkIndex];
        }
        return retryInterval;
    }

    public long getConfigTtl() {
        return configTtl;
    }

    public void setLogLevel(long logLevel) {
        this.logLevel = logLevel;
    }

    public long getLogLevel() {
        return logLevel;
    }

    private String cpKey;

    public void setCpKey(String cpKey) {
        this.cpKey = cpKey;
    }

    public void setResourceSize(long resourceSize) {
        this.resourceSize = resourceSize;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public long getResourceSize() {
        return resourceSize;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getResourceMd5() {
        return resourceMd5;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public String getConfigVersion() {
        return configVersion;
    }

    public ArrayList<InnerAdConfig> getAdapterList() {
        return adapterList;
    }

    public String getRegion() {
        return region;
    }

    public String getCountry() {
        return country;
    }
}
