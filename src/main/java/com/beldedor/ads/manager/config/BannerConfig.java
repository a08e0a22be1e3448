package com.beldedor.ads.manager.config;

import com.beldedor.ads.adapter.network.AdType;
import com.beldedor.ads.manager.strategy.StrategyManager;
import com.beldedor.ads.manager.trigger.TriggerParam;

/**
 * 横幅配置项（banner 与 rectangle 共用）
 *
 */

public class BannerConfig extends ConfigItem {

    @Override
    public AdType getAdType() {
        // Also returned for rectangle slots, since both use this class.
        return AdType.BANNER;
    }

    @Override
    public StrategyManager.StrategyType getStrategyType() {
        return StrategyManager.StrategyType.Parallel;
    }

    /**
     * The show rule is the trigger itself, under another name.
     */
    public TriggerParam getShowRule() {
        return getTrigger();
    }
}
