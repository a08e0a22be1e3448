/*
 * Shows a debug screen listing a fixed set of rewarded-video ad networks, with columns for whether
 * each SDK is present (and its version), whether the online placement config includes it, and
 * whether the request strategy holds a ready ad for it. onCreate looks up the placement config and
 * its request strategy, binds the list, then starts a refresh loop and a one-off status fetch.
 * refreshAds re-reads config and ready ads, notifies the adapter and re-posts refreshTask on the
 * work thread every 10 seconds until onDestroy. Tapping a ready row shows that ad, logs reward or
 * no-reward from the watch time, then destroys it and asks the strategy to load again.
 */
package com.beldedor.ads.wrapper.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.adcolony.sdk.AdColony;
import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.adapter.network.AdType;
import com.beldedor.ads.adapter.network.AffInfo;
import com.beldedor.ads.adapter.video.RewardVideoListener;
import com.beldedor.ads.adapter.video.network.RewardVideoAd;
import com.beldedor.ads.helper.AdsHelper;
import com.beldedor.ads.manager.config.OnlineConfig;
import com.beldedor.ads.manager.config.RewardVideoConfigItem;
import com.beldedor.ads.manager.strategy.RequestStrategy;
import com.beldedor.ads.manager.strategy.StrategyManager;
import com.beldedor.ads.tool.Helper;
import com.beldedor.ads.tool.Logger;
import com.beldedor.ads.tool.http.HttpUtils;
import com.chartboost.sdk.Chartboost;
import com.ironsource.mediationsdk.utils.IronSourceUtils;
import com.youappi.ai.sdk.YouAPPi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jp.maio.sdk.android.MaioAds;

import mobi.oneway.sdk.OnewaySdk;

import org.json.JSONObject;

/**
 * onCreate must find both the placement config and its strategy, or the activity finishes before
 * the refresh loop or status fetch starts.
 */
public class BeldedorRewardVideoDebugActivity extends Activity {

    /**
     * Looked up in onCreate and again on every refresh; the close listener reads its reward
     * seconds, so a config change shows up in the next close.
     */
    private RewardVideoConfigItem placementConfig;
    /**
     * Supplies the ready-ads map on each refresh and is asked to load again after a shown ad
     * closes.
     */
    private RequestStrategy<RewardVideoAd> requestStrategy;
    private ListView listView;
    private TextView statusView;
    private NetworkAdapter adapter;
    /**
     * Network names from the placement's AffInfo list, rebuilt on each refresh; backs the server
     * column through isConfigured.
     */
    private ArrayList<String> configuredNetworks = new ArrayList<>();
    // set in onDestroy; refreshTask reads it on the main thread
    private boolean destroyed;

    /**
     * Keyed by network name; this empty map is replaced by the strategy's map in onCreate, so
     * until then every row reads as not ready.
     */
    private Map<String, RewardVideoAd> readyAds = new ConcurrentHashMap<>();

    // Waits on the work thread, then refreshes on the main thread, where the rows are bound and
    // onDestroy runs; a run handed on after onDestroy refreshes nothing.
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            Helper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed) {
                        refreshAds();
                    }
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is locked to portrait, and the orientation is set only when it differs.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Layouts and view ids are resolved by name through Helper.getResId rather than compiled
        // resource constants.
        setContentView(Helper.getResId(this, "layout", "ad_activity_video_debug"));


        // The placement key is the reward-video ad type joined to the fixed placement name with an
        // underscore; refreshAds builds the same key.
        placementConfig = OnlineConfig.getInstance().getConfigItem(AdType.REWARDVIDEO + "_" + "rewarded_video");
        // With no config yet, a toast is shown and the activity finishes without binding views or
        // starting the refresh loop.
        if (placementConfig == null) {
            Toast.makeText(BeldedorRewardVideoDebugActivity.this, "配置还没有加载完成，请稍后再试", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            requestStrategy = StrategyManager.getStrategy(placementConfig);
            listView = (ListView) findViewById(Helper.getResId(this, "id", "ad_video_debug_listView"));
            statusView = (TextView) findViewById(Helper.getResId(this, "id", "ad_video_debug_status"));
            // The adapter is built from the fixed name list, not from the config, so every known
            // network gets a row even when it is not configured.
            adapter = new NetworkAdapter(this, getNetworkNames());
            listView.setAdapter(adapter);
            if (requestStrategy == null) {
                Toast.makeText(BeldedorRewardVideoDebugActivity.this, "request is null", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                // readyAds is taken before the first refresh; refreshAds then starts the 10-second
                // loop and loadDebugStatus fills the status view independently.
                readyAds = requestStrategy.getReadyAds();
                refreshAds();
                loadDebugStatus();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        Helper.removeOnWorkThread(refreshTask);
    }

    /**
     * Row order follows this list; each name must match, exactly, the strings tested in
     * isNetworkAvailable and getSdkVersion, the AffInfo network names and the readyAds keys, or
     * its columns show ✘.
     */
    private List<String> getNetworkNames() {
        List<String> keys = new ArrayList<>();

        keys.add("admob");
        keys.add("adcolony");
        keys.add("mobvista");
        keys.add("unity");
        keys.add("vungle");
        keys.add("appnext");
        keys.add("applovin");
        keys.add("chartboost");
        keys.add("playableads");
        keys.add("facebook");
        keys.add("ironsource");
        keys.add("vk");
        keys.add("playable_inner_promotion");
        keys.add("dap");
        keys.add("maio");
        keys.add("nend");
        keys.add("oneway");
        keys.add("domob");
        keys.add("youappi");
        keys.add("tapjoy");

        return keys;
    }

    /**
     * The checks are separate ifs, but since the names differ at most one matches; a name not
     * listed here returns false.
     */
    private boolean isNetworkAvailable(String network) {
        boolean result = false;
        if (network.equals("admob")) {
            result = AdsHelper.isAdmobAvailable();
        }
        if (network.equals("adcolony")) {
            result = AdsHelper.isAdColonyAvailable();
        }
        if (network.equals("mobvista")) {
            result = AdsHelper.isMobvistaAvailable();
        }
        if (network.equals("unity")) {
            result = AdsHelper.isUnityAvailable();
        }
        if (network.equals("vungle")) {
            result = AdsHelper.isVungleAvailable();
        }
        if (network.equals("appnext")) {
            result = AdsHelper.isAppnextAvailable();
        }
        if (network.equals("applovin")) {
            result = AdsHelper.isApplovinAvailable();
        }
        if (network.equals("chartboost")) {
            result = AdsHelper.isChartboostAvailable();
        }
        if (network.equals("playableads")) {
            result = AdsHelper.isPlayableAdsAvailable();
        }
        if (network.equals("facebook")) {
            result = AdsHelper.isFacebookAvailable();
        }
        if (network.equals("ironsource")) {
            result = AdsHelper.isIronSourceAvailable();
        }
        if (network.equals("vk")) {
            result = AdsHelper.isVkAvailable();
        }
        if (network.equals("playable_inner_promotion")) {
            result = AdsHelper.isPlayableInnerPromotionAvailable();
        }
        if (network.equals("dap")) {
            result = AdsHelper.isDapAvailable();
        }
        if (network.equals("maio")) {
            result = AdsHelper.isMaioAvailable();
        }
        if (network.equals("nend")) {
            result = AdsHelper.isNendAvailable();
        }
        if (network.equals("oneway")) {
            result = AdsHelper.isOnewayAvailable();
        }
        if (network.equals("domob")) {
            result = AdsHelper.isDomobAvailable();
        }
        if (network.equals("youappi")) {
            result = AdsHelper.isYouappiAvailable();
        }
        if (network.equals("tapjoy")) {
            result = AdsHelper.isTapjoyAvailable();
        }
        return result;
    }

    /**
     * Returns ✘ when the SDK is unavailable; otherwise the version comes from the SDK itself or a
     * fixed literal, and an empty result becomes ✔. For example, an available "appnext" yields ""
     * and then ✔.
     */
    private String getSdkVersion(String network) {
        String result = "✘";
        if (isNetworkAvailable(network)) {
            try {
                if (network.equals("admob")) {
                    // The resource id is resolved against the SDK context but read through this
                    // activity's resources, and the integer is shown as the version text.
                    int resId = Helper.getResId(BeldedorAdsSdk.getContext(), "integer", "google_play_services_version");
                    result = "" + getResources().getInteger(resId);
                }
                if (network.equals("adcolony")) {
                    result = AdColony.getSDKVersion();
                }
                if (network.equals("mobvista")) {
                    result = "MAL_8.3.10";
                }
                if (network.equals("unity")) {
                    result = "2.1.0";
                }
                if (network.equals("vungle")) {
                    result = "5.3.2";
                }
                if (network.equals("appnext")) {
                    result = "";
                }
                if (network.equals("applovin")) {
                    result = "7.2.0";
                }
                if (network.equals("chartboost")) {
                    result = Chartboost.getSDKVersion();
                }
                if (network.equals("playableads")) {
                    result = "1.0.9";
                }
                if (network.equals("facebook")) {
                    result = "4.26.1";
                }
                if (network.equals("ironsource")) {
                    result = IronSourceUtils.getSDKVersion();
                }
                if (network.equals("vk")) {
                    result = "4.6.21";
                }
                if (network.equals("playable_inner_promotion")) {
                    result = "1.0.9";
                }
                if (network.equals("dap")) {
                    result = "";
                }
                if (network.equals("maio")) {
                    result = MaioAds.getSdkVersion();
                }
                if (network.equals("nend")) {
                    result = "";
                }
                if (network.equals("oneway")) {
                    result = OnewaySdk.getVersion();
                }
                if (network.equals("domob")) {
                    result = "";
                }
                if (network.equals("youappi")) {
                    result = YouAPPi.getVersionStr();
                }
                if (network.equals("tapjoy")) {
                    result = "11.11.1";
                }
            } catch (Throwable ignored) {
                // Any Throwable, including an error raised while loading an SDK class, blanks the
                // result, which the finally block then turns into ✔.
                result = "";
            } finally {
                // An available SDK without a known version is shown as a check mark
                if (TextUtils.isEmpty(result)) {
                    result = "✔";
                }
            }
        }
        return result;
    }

    // Fetches the app's review status from the server and shows it in the status view
    private void loadDebugStatus() {
        // The HTTP request runs on the work thread and the view is changed only on the main
        // thread.
        Helper.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                // An empty response, as checked below, hides the status view.
                String jsonData = HttpUtils.get("http://www.adstatus.example/app/status?package_name="
                        + getPackageName() + "&platform=android", null);
                Helper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (TextUtils.isEmpty(jsonData)) {
                                statusView.setVisibility(View.GONE);
                            } else {
                                JSONObject currentJson = new JSONObject(jsonData);
                                // optInt gives 0 when "code" is missing, which also hides the
                                // view.
                                int code = currentJson.optInt("code");
                                if (code != 200) {
                                    statusView.setVisibility(View.GONE);
                                } else {
                                    statusView.setVisibility(View.VISIBLE);
                                    // A missing "data" object makes optJSONObject return null, and
                                    // the resulting exception is caught below, hiding the view; a
                                    // missing "status" gives "", which falls to the hiding else
                                    // branch.
                                    String status = currentJson.optJSONObject("data").optString("status");
                                    // Each of the three known statuses gets its own label and
                                    // colour: TEST uses the test colour, PENDING the pending
                                    // colour, APPROVED the approved colour.
                                    if (status.equals("TEST")) {
                                        statusView.setText("测试");
                                        statusView.setTextColor(getTestColor());
                                    } else if (status.equals("PENDING")) {
                                        statusView.setText("审核");
                                        statusView.setTextColor(getPendingColor());
                                    } else if (status.equals("APPROVED")) {
                                        statusView.setText("正式");
                                        statusView.setTextColor(getApprovedColor());
                                    } else {
                                        statusView.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } catch (Throwable t) {
                            // Any parse or view error hides the status view instead of leaving
                            // stale text.
                            statusView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    // Reloads the configured networks and ready ads, then schedules itself again in 10 seconds
    private void refreshAds() {
        // Re-read on every refresh so the server column follows config changes while the screen is
        // open.
        placementConfig = OnlineConfig.getInstance().getConfigItem(AdType.REWARDVIDEO + "_" + "rewarded_video");

        if (placementConfig == null) {
            // A missing config skips the reschedule below, so the 10-second loop stops here until
            // a click calls refreshAds again.
            Toast.makeText(BeldedorRewardVideoDebugActivity.this, "config is null", Toast.LENGTH_SHORT).show();
        } else {
            ArrayList<AffInfo> infos = placementConfig.getAffInfos();
            // The list is cleared before refilling, so a null or empty AffInfo list leaves every
            // row showing ✘ in the server column.
            configuredNetworks.clear();
            if (infos != null && !infos.isEmpty()) {
                for (AffInfo info : infos) {
                    String network = info.getNetworkName();
                    configuredNetworks.add(network);
                }
            }

            if (requestStrategy == null) {
                // A null strategy also ends the loop, since the task is re-posted only in the else
                // branch.
                Toast.makeText(BeldedorRewardVideoDebugActivity.this, "request is null", Toast.LENGTH_SHORT).show();
            } else {
                // The field points at the strategy's current map, so isReady sees the latest ready
                // ads when rows are rebound.
                readyAds = requestStrategy.getReadyAds();
                // The adapter is notified on the main thread, where list views must be updated and
                // refreshAds runs.
                Helper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
                // Each refresh re-posts this same task 10 seconds later, so refreshes repeat every
                // 10 seconds until onDestroy removes the pending task. A click also calls
                // refreshAds, which adds a second chain; removeOnWorkThread in onDestroy, and the
                // destroyed check of refreshTask, stop every chain.
                Helper.runOnWorkThread(refreshTask, 10000);
            }
        }
    }

    private int getTestColor() {
        // Opaque ARGB colour used for every ✘ column and for the TEST status.
        return 0xFFCC0000;
    }

    private int getPendingColor() {
        // Opaque ARGB colour used only for the PENDING status.
        return 0xFFFFFF00;
    }

    private int getApprovedColor() {
        // Opaque ARGB colour used for every ✔ column and for the APPROVED status.
        return 0xFF669900;
    }

    private boolean isConfigured(String network) {
        // An exact, case-sensitive match against the names collected in the last refresh.
        return configuredNetworks.contains(network);
    }

    private boolean isReady(String network) {
        // True only when the map holds a non-null ad for the name and that ad itself reports
        // ready; a key present with a not-ready ad gives false.
        if (readyAds != null && !readyAds.isEmpty() && readyAds.containsKey(network)) {
            RewardVideoAd ad = readyAds.get(network);
            if (ad != null && ad.isReady()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Rows are rebuilt on each notifyDataSetChanged and pull their state from the activity's
     * methods, so the adapter keeps no status of its own.
     */
    class NetworkAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<String> networks;

        public NetworkAdapter(Context context, List<String> networks) {
            this.inflater = LayoutInflater.from(context);
            this.networks = networks;
        }

        /**
         * Throws IndexOutOfBoundsException for a position outside the fixed list.
         */
        public String getNetworkName(int position) {
            return networks.get(position);
        }

        @Override
        public int getCount() {
            return networks.size();
        }

        @Override
        public Object getItem(int i) {
            return getNetworkName(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0.
            return 0;
        }

        private int getResIdFor(String type, String name) {
            return Helper.getResId(BeldedorRewardVideoDebugActivity.this, type, name);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated once and its child views are cached in the tag; a recycled row
            // reuses the holder and only rebinds text, colours and the click listener.
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated with a null parent.
                convertView = this.inflater.inflate(getResIdFor("layout", "ad_activity_video_debug_item"), null);
                holder.layout = (LinearLayout) convertView.findViewById(getResIdFor("id", "ad_video_debug_layout"));
                holder.unionView = (TextView) convertView.findViewById(getResIdFor("id", "ad_video_debug_union"));
                holder.sdkView = (TextView) convertView.findViewById(getResIdFor("id", "ad_video_debug_sdk"));
                holder.serverView = (TextView) convertView.findViewById(getResIdFor("id", "ad_video_debug_server"));
                holder.readyView = (TextView) convertView.findViewById(getResIdFor("id", "ad_video_debug_ready"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final String networkName = getNetworkName(position);
            holder.unionView.setText(networkName);
            // getSdkVersion checks availability itself, so an unavailable SDK shows ✘ with the
            // test colour, matching the next line.
            holder.sdkView.setText(getSdkVersion(networkName));
            holder.sdkView.setTextColor(isNetworkAvailable(networkName) ? getApprovedColor() : getTestColor());

            // isConfigured reflects the list as of the last refresh, not the live config.
            holder.serverView.setText(isConfigured(networkName) ? "✔" : "✘");
            holder.serverView.setTextColor(isConfigured(networkName) ? getApprovedColor() : getTestColor());

            // Readiness is read when the row is bound, so it changes on screen only at the next
            // refresh or click.
            holder.readyView.setText(isReady(networkName) ? "✔" : "✘");
            holder.readyView.setTextColor(isReady(networkName) ? getApprovedColor() : getTestColor());

            // The listener is replaced on every bind and captures this position's name, so a
            // recycled row acts on the network it now shows.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isReady(networkName)) {
                        // The ad is fetched from the current map, which isReady just checked; a
                        // refresh runs on this same main thread, so it cannot swap the map between.
                        final RewardVideoAd ad = readyAds.get(networkName);
                        // The listener is set before show so the open time is recorded before
                        // close is reported.
                        ad.setListener(new RewardVideoListener() {
                            // Set on open and cleared on close; each click creates a fresh
                            // listener, so times from different shows do not mix.
                            private long openTime = 0;

                            @Override
                            public void onRewardedVideoAdOpened() {
                                Logger.log("BeldedorRewardVideoDebugActivity " + networkName + " onVideoAdDisplayed");
                                openTime = System.currentTimeMillis();
                            }

                            @Override
                            public void onRewardedVideoAdClosed() {
                                // Without a config, close does nothing: no reward log, no destroy
                                // and no reload.
                                if (placementConfig != null) {
                                    // Watch time in seconds decides whether a reward would be granted
                                    long watchTime = 0;
                                    if (openTime > 0) {
                                        // Milliseconds are scaled to seconds and truncated, e.g.
                                        // 15500 ms gives 15.5 and then 15. With no open event,
                                        // watchTime stays 0.
                                        watchTime = (long) ((System.currentTimeMillis() - openTime) * 0.001);
                                        openTime = 0;
                                    }
                                    // With 15 watched seconds and a reward threshold of 15, the
                                    // reward line is logged; 14 seconds would log the no-reward
                                    // line.
                                    if (watchTime >= placementConfig.getRewardSeconds()) {
                                        Logger.log("BeldedorRewardVideoDebugActivity " + networkName + " onVideoAdReward");
                                    } else {
                                        Logger.log("BeldedorRewardVideoDebugActivity " + networkName + " onVideoAdDontReward");
                                    }
                                    Logger.log("BeldedorRewardVideoDebugActivity " + networkName + " onVideoAdClosed");
                                    if (ad != null) {
                                        try {
                                            // The shown ad is destroyed after closing, and errors
                                            // from destroy are swallowed so the reload below still
                                            // runs.
                                            ad.destroy();
                                        } catch (Throwable ignored) {

                                        }
                                    }

                                    if (requestStrategy != null) {
                                        // The strategy is asked to load new ads; a new ready ad
                                        // appears on a later refresh.
                                        requestStrategy.load(BeldedorRewardVideoDebugActivity.this);
                                    }
                                }
                            }

                            @Override
                            public void onRewardedVideoAdClick() {
                                Logger.log("BeldedorRewardVideoDebugActivity " + networkName + " onVideoAdClicked");
                            }

                            @Override
                            public void onRewardedVideoAdRewarded() {
                            }
                        });
                        // The ad's AffInfo gets a fixed appKey just before show.
                        ad.getAffInfo().appKey = "debug_activity";
                        ad.show();

                        // Refreshing right after show rebinds the rows.
                        refreshAds();
                    } else {
                        // A row that is not ready just shows a toast and does nothing else.
                        Toast.makeText(BeldedorRewardVideoDebugActivity.this, networkName + " not ready", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return convertView;
        }

        /**
         * Cached child views of one row, filled once when the row is inflated.
         */
        class ViewHolder {
            LinearLayout layout;
            TextView unionView;
            TextView sdkView;
            TextView serverView;
            TextView readyView;
        }
    }
}
