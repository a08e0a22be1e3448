/*
 * Rewarded video placement config: parallel strategy and AdType.REWARDVIDEO, plus an auto-play
 * flag and a reward delay.
 */
package com.beldedor.ads.manager.config;

import com.beldedor.ads.adapter.network.AdType;
import com.beldedor.ads.manager.strategy.StrategyManager;

/**
 * 激励视频配置项
 *
 */

public class RewardVideoConfigItem extends ConfigItem {
    private boolean autoPlay;
    private long rewardDelay;

    @Override
    public StrategyManager.StrategyType getStrategyType() {
        return StrategyManager.StrategyType.Parallel;
    }

    @Override
    public AdType getAdType() {
        return AdType.REWARDVIDEO;
    }

    public void setRewardDelay(long rewardDelay) {
        this.rewardDelay = rewardDelay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public long getRewardDelay() {
        return rewardDelay;
    }

    /**
     * Returns rewardDelay unchanged, with no conversion to seconds here, so callers get whatever
     * unit was set.
     */
    public long getRewardSeconds() {
        return getRewardDelay();
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }
}
