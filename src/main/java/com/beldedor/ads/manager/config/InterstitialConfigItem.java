/*
 * Interstitial placement config. It reports AdType.INTERSTITIAL and the parallel strategy, and
 * adds a per-platform timeout, cache time, auto-reload flag, retry delay and ad unit id to the
 * base fields.
 */
package com.beldedor.ads.manager.config;

import com.beldedor.ads.adapter.network.AdType;
import com.beldedor.ads.manager.strategy.StrategyManager;

/**
 * 插屏配置项
 *
 */

public class InterstitialConfigItem extends ConfigItem {
    /**
     * 每个资源平台的超时时间
     */
    private long retryTimeout;
    /**
     * 缓存时间
     */
    private long cacheTime;
    /**
     * 加载失败后是否重复加载
     */
    private boolean autoReload;
    /**
     * 加载重试间隔时间
     */
    private long delayTime;
    /**
     * adUnitId
     */
    private String adUnitId;

    /**
     * Makes StrategyManager build a ParallelRequestStrategy for every interstitial placement.
     */
    @Override
    public StrategyManager.StrategyType getStrategyType() {
        return StrategyManager.StrategyType.Parallel;
    }

    @Override
    public AdType getAdType() {
        // Combined with the placement name, this keys the cached strategy, so two interstitial
        // placements with different names get separate strategies.
        return AdType.INTERSTITIAL;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAutoReload(boolean autoReload) {
        this.autoReload = autoReload;
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    public void setRetryTimeout(long retryTimeout) {
        this.retryTimeout = retryTimeout;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public boolean isAutoReload() {
        return autoReload;
    }

    public long getDelayTime() {
        return delayTime;
    }

    public long getRetryTimeout() {
        return retryTimeout;
    }
}
