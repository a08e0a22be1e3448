package com.beldedor.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.beldedor.ads.adapter.network.AdType;
import com.beldedor.ads.adapter.video.RewardVideoListener;
import com.beldedor.ads.adapter.video.network.RewardVideoAd;
import com.beldedor.ads.manager.config.OnlineConfig;
import com.beldedor.ads.manager.config.RewardVideoConfigItem;
import com.beldedor.ads.manager.strategy.RequestStrategy;
import com.beldedor.ads.manager.strategy.StrategyManager;
import com.beldedor.ads.manager.trigger.TriggerHelper;
import com.beldedor.ads.tool.Logger;
import com.beldedor.ads.wrapper.video.BeldedorRewardVideoAdListener;
import com.beldedor.ads.wrapper.video.BeldedorRewardVideoDebugActivity;

import java.lang.ref.WeakReference;

/**
 * The rewarded video placement ("rewarded_video"): its strategy's loaded adapters and show rules.
 * The reward is decided on close by the watch time, as the video debug screen does.
 */
public class BeldedorRewardVideoAd {
    private static BeldedorRewardVideoAd sInstance;
    private WeakReference<Activity> mActivity;
    private BeldedorRewardVideoAdListener mListener;

    private BeldedorRewardVideoAd(Activity activity) {
        mActivity = new WeakReference<Activity>(activity);
    }

    /**
     * One instance serves the whole app. A non-null activity replaces the one held, and null keeps
     * the old one.
     */
    public static synchronized BeldedorRewardVideoAd getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new BeldedorRewardVideoAd(activity);
        } else if (activity != null) {
            sInstance.mActivity = new WeakReference<Activity>(activity);
        }
        BeldedorAdsSdk.setActivity(activity);
        return sInstance;
    }

    private RewardVideoConfigItem getConfig() {
        // Reads "local_default" instead of "rewarded_video" when useLocalDefault is set.
        String placement = OnlineConfig.useLocalDefault ? "local_default" : "rewarded_video";
        return OnlineConfig.getInstance().getRewardConfig(AdType.REWARDVIDEO + "_" + placement);
    }

    private Context getContext() {
        Activity activity = mActivity.get();
        return activity != null ? activity : BeldedorAdsSdk.getContext();
    }

    public void setBeldedorVideoAdListener(BeldedorRewardVideoAdListener listener) {
        mListener = listener;
    }

    public boolean isReady() {
        RewardVideoConfigItem config = getConfig();
        if (config == null) {
            Logger.debug("BeldedorRewardVideoAd has no config");
            return false;
        }
        return !StrategyManager.getStrategy(config).getReadyAds().isEmpty();
    }

    /**
     * Shows the first loaded adapter when the show rules allow it; mark names the game's scene in
     * the log.
     */
    public void show(String mark) {
        // Final because the close callback reads the reward seconds from it.
        final RewardVideoConfigItem config = getConfig();
        if (config == null || !TriggerHelper.canShow(config)) {
            return;
        }
        final Context context = getContext();
        final RequestStrategy strategy = StrategyManager.getStrategy(config);
        // Unlike the interstitial, this passes the trigger's main platform, not its fallback one.
        // It is null without a trigger.
        String platform = config.getTrigger() != null ? config.getTrigger().getPlatform() : null;
        final RewardVideoAd ad = (RewardVideoAd) strategy.peek(context, true, platform, true);
        if (ad == null) {
            Logger.debug("BeldedorRewardVideoAd: " + mark + " no ad ready");
            return;
        }
        Logger.debug("BeldedorRewardVideoAd: " + mark + " show " + ad.getType());
        ad.setRewardListener(new RewardVideoListener() {
            // Each show gets its own listener, so each show measures its own time; 0 means not
            // opened.
            private long openTime = 0;

            @Override
            public void onRewardedVideoAdOpened() {
                openTime = System.currentTimeMillis();
                if (mListener != null) {
                    mListener.onVideoAdDisplayed();
                }
            }

            @Override
            public void onRewardedVideoAdClosed() {
                // A close with no open before it leaves watchTime at 0, which rewards only when
                // the reward seconds are 0 or less.
                long watchTime = 0;
                if (openTime > 0) {
                    // The cast truncates. Opened 14,999 ms before close gives 14.999, which
                    // becomes 14 s, so a 15 s threshold gives no reward.
                    watchTime = (long) ((System.currentTimeMillis() - openTime) * 0.001);
                    openTime = 0;
                }
                // The reward decision is made only when a listener is set; the reload below runs
                // regardless.
                if (mListener != null) {
                    if (watchTime >= config.getRewardSeconds()) {
                        mListener.onVideoAdReward();
                    } else {
                        mListener.onVideoAdDontReward("watched " + watchTime + "s of " + config.getRewardSeconds() + "s");
                    }
                    // Always after the reward or no-reward call.
                    mListener.onVideoAdClosed();
                }
                strategy.load(context);
            }

            @Override
            public void onRewardedVideoAdClick() {
                if (mListener != null) {
                    mListener.onVideoAdClicked();
                }
            }

            @Override
            public void onRewardedVideoAdRewarded() {
            }
        });
        ad.showAd();
        TriggerHelper.recordShown(config);
        strategy.doAfterAdapterShowed(ad);
    }

    public void showVideoDebugActivity(Activity activity) {
        activity.startActivity(new Intent(activity, BeldedorRewardVideoDebugActivity.class));
    }
}
