package com.beldedor.ads;

import android.app.Activity;
import android.content.Context;

import com.beldedor.ads.adapter.exit.inner.ExitAdListener;
import com.beldedor.ads.adapter.exit.inner.single.ExitAdLoader;
import com.beldedor.ads.adapter.network.AdType;
import com.beldedor.ads.manager.config.ExitConfig;
import com.beldedor.ads.manager.config.OnlineConfig;
import com.beldedor.ads.manager.strategy.RequestStrategy;
import com.beldedor.ads.manager.strategy.StrategyManager;
import com.beldedor.ads.manager.trigger.TriggerHelper;
import com.beldedor.ads.tool.Logger;
import com.beldedor.ads.wrapper.exit.BeldedorExitAdListener;

import java.lang.ref.WeakReference;

/**
 * The exit ad placement ("exit_ads"): its strategy's loaded adapters and show rules.
 */
public class BeldedorExitAd {
    private static BeldedorExitAd sInstance;
    private WeakReference<Activity> mActivity;
    private BeldedorExitAdListener mListener;

    private BeldedorExitAd(Activity activity) {
        mActivity = new WeakReference<Activity>(activity);
    }

    /**
     * One instance serves the whole app. A non-null activity replaces the one held, and null keeps
     * the old one. The activity is held weakly, so it can still be collected.
     */
    public static synchronized BeldedorExitAd getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new BeldedorExitAd(activity);
        } else if (activity != null) {
            sInstance.mActivity = new WeakReference<Activity>(activity);
        }
        BeldedorAdsSdk.setActivity(activity);
        return sInstance;
    }

    private ExitConfig getConfig() {
        // The key is the ad type, an underscore, then the placement. With useLocalDefault, every
        // placement reads the "local_default" entry.
        String placement = OnlineConfig.useLocalDefault ? "local_default" : "exit_ads";
        return OnlineConfig.getInstance().getExitConfig(AdType.EXIT + "_" + placement);
    }

    private Context getContext() {
        // Once the activity has been collected, this falls back to the SDK context.
        Activity activity = mActivity.get();
        return activity != null ? activity : BeldedorAdsSdk.getContext();
    }

    public void setBeldedorExitAdListener(BeldedorExitAdListener listener) {
        mListener = listener;
    }

    public boolean isReady() {
        ExitConfig config = getConfig();
        if (config == null) {
            Logger.debug("BeldedorExitAd has no config");
            return false;
        }
        // Ready means the strategy holds at least one loaded adapter; the show rules are not
        // checked here.
        return !StrategyManager.getStrategy(config).getReadyAds().isEmpty();
    }

    /**
     * Shows the first loaded exit ad when the show rules allow it; "yes" on it is onExit.
     */
    public void show() {
        ExitConfig config = getConfig();
        if (config == null || !TriggerHelper.canShow(config)) {
            return;
        }
        final Context context = getContext();
        final RequestStrategy strategy = StrategyManager.getStrategy(config);
        // Unlike the other placements, no preferred platform is passed.
        ExitAdLoader ad = (ExitAdLoader) strategy.peek(context, true, null, true);
        if (ad == null) {
            Logger.debug("BeldedorExitAd no ad ready");
            return;
        }
        // The listener is set before show() so the screen's first events reach it.
        ad.setListener(new ExitAdListener() {
            @Override
            public void onShow() {
                if (mListener != null) {
                    mListener.onDisplayed();
                }
            }

            @Override
            public void onClick() {
                if (mListener != null) {
                    mListener.onClicked();
                }
            }

            @Override
            public void onMoreClick() {
                if (mListener != null) {
                    mListener.onClickedMore();
                }
            }

            @Override
            public void onYesClick() {
                if (mListener != null) {
                    mListener.onExit();
                }
            }

            @Override
            public void onCancel() {
                if (mListener != null) {
                    mListener.onCancel();
                }
            }

            @Override
            public void onDestroy() {
                // Reloads the placement once the exit screen is gone, whether or not a listener is
                // set.
                strategy.load(context);
            }
        });
        ad.show();
        // Reached only when a loader was shown; the early returns above record nothing.
        TriggerHelper.recordShown(config);
        strategy.doAfterAdapterShowed(ad);
    }
}
