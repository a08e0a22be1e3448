/*
 * Holds the settings of one ad placement and is extended once per ad type. Subclasses only fix the
 * ad type and the strategy type through the two abstract getters. StrategyManager keys its cached
 * strategy on getAdType() plus getPlacementName(), and TriggerHelper reads getTrigger() to gate
 * and record shows. Setters store the references they are given, so the adapter list and the
 * trigger are shared with whoever built them.
 */
package com.beldedor.ads.manager.config;

import com.beldedor.ads.adapter.network.AdType;
import com.beldedor.ads.adapter.network.AffInfo;
import com.beldedor.ads.manager.strategy.StrategyManager;
import com.beldedor.ads.manager.trigger.TriggerParam;

import java.util.ArrayList;

/**
 * 配置项
 *
 */

public abstract  class ConfigItem {
    /**
     * 广告位名字
     */
    private String placementName;
    /**
     * 权重
     */
    private int weight = -1;
    /**
     * Delay before the first preload, in ms (the config's delay_init)
     */
    private long initDelay;
    /**
     * 触发器
     */
    private TriggerParam trigger;
    /**
     * 该广告位的广告商配置
     */
    private ArrayList<AffInfo> adapterConfigs;
    /**
     * Loads only on wifi (the config's only_wifi)
     */
    private boolean onlyWifi;

    /**
     * Joined with the placement name and an underscore to form StrategyManager's cache key.
     */
    public abstract AdType getAdType();

    public abstract StrategyManager.StrategyType getStrategyType();

    /**
     * Without this call the weight stays at -1.
     */
    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setInitDelay(long initDelay) {
        this.initDelay = initDelay;
    }

    public void setTrigger(TriggerParam trigger) {
        this.trigger = trigger;
    }

    public void setPlacementName(String placementName) {
        this.placementName = placementName;
    }

    public void setAdapterConfigs(ArrayList<AffInfo> adapterConfigs) {
        this.adapterConfigs = adapterConfigs;
    }

    public void setOnlyWifi(boolean onlyWifi) {
        this.onlyWifi = onlyWifi;
    }

    public TriggerParam getTrigger() {
        return trigger;
    }

    public ArrayList<AffInfo> getAdapterConfigs() {
        return adapterConfigs;
    }

    /**
     * Same list as getAdapterConfigs, not a copy.
     */
    public ArrayList<AffInfo> getAffInfos() {
        return getAdapterConfigs();
    }

    public String getPlacementName() {
        return placementName;
    }

    public boolean isOnlyWifi() {
        return onlyWifi;
    }

    public long getInitDelay() {
        return initDelay;
    }

    public int getWeight() {
        return weight;
    }
}
