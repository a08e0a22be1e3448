package com.beldedor.ads.manager.config;

import com.beldedor.ads.adapter.network.AdType;
import com.beldedor.ads.manager.strategy.StrategyManager;

/**
 * 退出广告配置项
 *
 */

public class ExitConfig extends ConfigItem {

    @Override
    public AdType getAdType() {
        return AdType.EXIT;
    }

    @Override
    public StrategyManager.StrategyType getStrategyType() {
        // Exit ads use the Parallel strategy, like banners.
        return StrategyManager.StrategyType.Parallel;
    }
}
