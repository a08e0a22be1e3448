package com.beldedor.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.beldedor.ads.adapter.interstitial.InterstitialListener;
import com.beldedor.ads.adapter.interstitial.networks.BaseInterstitialAdapter;
import com.beldedor.ads.adapter.network.AdType;
import com.beldedor.ads.manager.config.InterstitialConfigItem;
import com.beldedor.ads.manager.config.OnlineConfig;
import com.beldedor.ads.manager.strategy.RequestStrategy;
import com.beldedor.ads.manager.strategy.StrategyManager;
import com.beldedor.ads.manager.trigger.TriggerHelper;
import com.beldedor.ads.tool.Logger;
import com.beldedor.ads.wrapper.interstitial.BeldedorInterstitialAdListener;
import com.beldedor.ads.wrapper.interstitial.BeldedorInterstitialDebugActivity;

import java.lang.ref.WeakReference;

/**
 * Interstitial placement: the INTERSTITIAL config of the placement name, its strategy's loaded
 * adapters and the placement's show rules.
 */
public class BeldedorInterstitialAd {
    private WeakReference<Activity> mActivity;
    private String mPlacement;
    private BeldedorInterstitialAdListener mListener;

    public BeldedorInterstitialAd(Activity activity, String placement) {
        mActivity = new WeakReference<Activity>(activity);
        mPlacement = placement;
        // Later preloads and fills then run with the Activity.
        BeldedorAdsSdk.setActivity(activity);
    }

    private InterstitialConfigItem getConfig() {
        // The placement given to the constructor picks the config, unless useLocalDefault sends
        // every placement to "local_default".
        String placement = OnlineConfig.useLocalDefault ? "local_default" : mPlacement;
        return OnlineConfig.getInstance().getInterstitialConfig(AdType.INTERSTITIAL + "_" + placement);
    }

    private Context getContext() {
        // Once the activity has been collected, this falls back to the SDK context.
        Activity activity = mActivity.get();
        return activity != null ? activity : BeldedorAdsSdk.getContext();
    }

    public void setBeldedorInterstitialAdListener(BeldedorInterstitialAdListener listener) {
        mListener = listener;
    }

    public boolean isReady() {
        InterstitialConfigItem config = getConfig();
        if (config == null) {
            Logger.debug("BeldedorInterstitialAd: " + mPlacement + " has no config");
            return false;
        }
        // Ready means the strategy holds at least one loaded adapter; the show rules are not
        // checked here.
        return !StrategyManager.getStrategy(config).getReadyAds().isEmpty();
    }

    /**
     * Shows the first loaded adapter when the show rules allow it.
     */
    public void show() {
        InterstitialConfigItem config = getConfig();
        if (config == null || !TriggerHelper.canShow(config)) {
            return;
        }
        final Context context = getContext();
        final RequestStrategy strategy = StrategyManager.getStrategy(config);
        // The trigger's fallback platform is passed to peek. It is null when the config has no
        // trigger.
        String platform = config.getTrigger() != null ? config.getTrigger().getFallbackPlatform() : null;
        final BaseInterstitialAdapter adapter = (BaseInterstitialAdapter) strategy.peek(context, true, platform, true);
        if (adapter == null) {
            Logger.debug("BeldedorInterstitialAd: " + mPlacement + " no ad ready");
            return;
        }
        // The listener is set before show() so onDisplayed is not missed.
        adapter.setListener(new InterstitialListener() {
            @Override
            public void onDisplayed() {
                if (mListener != null) {
                    mListener.onDisplayed();
                }
            }

            @Override
            public void onClicked() {
                if (mListener != null) {
                    mListener.onClicked();
                }
            }

            @Override
            public void onClosed() {
                if (mListener != null) {
                    mListener.onClosed();
                }
                // Runs after the app's onClosed, and runs also when no listener is set, so the
                // placement refills either way.
                strategy.load(context);
            }
        });
        adapter.show();
        // Reached only when an adapter was shown; the early returns above record nothing.
        TriggerHelper.recordShown(config);
        strategy.doAfterAdapterShowed(adapter);
    }

    public void showInterstitialDebugActivity(Activity activity) {
        // Opens the debug screen without reading this placement's config.
        activity.startActivity(new Intent(activity, BeldedorInterstitialDebugActivity.class));
    }
}
