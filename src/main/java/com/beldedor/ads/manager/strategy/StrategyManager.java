/*
 * Caches one RequestStrategy per ad type and placement name in a static concurrent map and hands
 * it out with the caller's ConfigItem attached.
 */
package com.beldedor.ads.manager.strategy;

import com.beldedor.ads.adapter.network.AdapterFactory;
import com.beldedor.ads.manager.config.ConfigItem;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StrategyManager {

    public static Map<String, RequestStrategy> strategies = new ConcurrentHashMap<String, RequestStrategy>();

    /**
     * On the first request for a key, builds the strategy and gives it an adapter factory for the
     * item's ad type. Every call, for a new or a cached strategy, then sets the passed item, so
     * the latest config replaces the previous one.
     */
    public static RequestStrategy getStrategy(ConfigItem item) {
        String key = buildKey(item);
        if (!strategies.containsKey(key)) {
            RequestStrategy strategy = createStrategy(item.getStrategyType());
            strategy.setFactory(AdapterFactory.create(item.getAdType()));
            strategies.put(key, strategy);
        }
        RequestStrategy strategy = strategies.get(key);
        strategy.setConfigItem(item);
        return strategy;
    }

    private static RequestStrategy createStrategy(StrategyType type) {
        if (type == StrategyType.Parallel) {
            return new ParallelRequestStrategy();
        } else {
            return null;
        }
    }

    private static String buildKey(ConfigItem item) {
        return item.getAdType() + "_" + item.getPlacementName();
    }

    public enum StrategyType {
        Parallel// 并行加载请求
    }
}
