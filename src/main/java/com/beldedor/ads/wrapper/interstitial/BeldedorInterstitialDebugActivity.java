/*
 * Shows a debug screen for interstitial ads, with one list row per placement key found in the
 * online interstitial config. Each row covers 22 network keys and shows, for each one, whether
 * that network's SDK is present (with a version string), whether the placement's config lists the
 * network, and whether a loaded ad for it is ready. onCreate reads and sorts the keys into
 * placementKeys, binds PlacementAdapter to that same list object, then calls refreshPlacements.
 * refreshPlacements refills the list in place and reschedules itself through refreshTask every
 * 10000 ms until onDestroy stops it. Tapping a network's area in a row shows its ready ad through
 * showAd, and loadStatus fetches an app status over HTTP off the main thread and shows it as a
 * coloured label.
 */
package com.beldedor.ads.wrapper.interstitial;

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

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.adapter.interstitial.InterstitialListener;
import com.beldedor.ads.adapter.interstitial.networks.BaseInterstitialAdapter;
import com.beldedor.ads.adapter.network.AffInfo;
import com.beldedor.ads.helper.AdsHelper;
import com.beldedor.ads.manager.config.InterstitialConfigItem;
import com.beldedor.ads.manager.config.OnlineConfig;
import com.beldedor.ads.manager.strategy.RequestStrategy;
import com.beldedor.ads.manager.strategy.StrategyManager;
import com.beldedor.ads.tool.Helper;
import com.beldedor.ads.tool.Logger;
import com.beldedor.ads.tool.http.HttpUtils;
import com.batmobi.BatmobiLib;
import com.inmobi.sdk.InMobiSdk;
import com.ironsource.mediationsdk.utils.IronSourceUtils;
import com.qq.e.comm.managers.status.SDKStatus;
import com.youappi.ai.sdk.YouAPPi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Runs in portrait and closes itself as soon as the interstitial config map is null. The list,
 * status view and adapter are therefore set, and the refresh loop and status request are started,
 * only when onCreate passes its config check.
 */
public class BeldedorInterstitialDebugActivity extends Activity {

    /**
     * Looked up only when the config map exists in onCreate; it is used once, to attach the
     * adapter.
     */
    private ListView listView;
    /**
     * Stays in the state the layout gives it until the status reply arrives; loadStatus then
     * either hides it or fills in text and colour.
     */
    private TextView statusView;
    /**
     * Created in onCreate with placementKeys; refreshPlacements uses it to notify the list after
     * the keys change.
     */
    private PlacementAdapter adapter;
    /**
     * The adapter keeps a reference to this same list, so the list is cleared and refilled in
     * place and never replaced. Assigning a new list here would leave the adapter reading the old
     * keys.
     */
    private ArrayList<String> placementKeys = new ArrayList<>();
    // set in onDestroy; refreshTask reads it on the main thread
    private boolean destroyed;

    /**
     * Serves one row per entry of the list passed in. It reads that list directly on every call,
     * so getCount and getView follow any change to placementKeys once notifyDataSetChanged has
     * been called.
     */
    class PlacementAdapter extends BaseAdapter {

        /**
         * Holds the placement label plus, for each of the 22 networks, the area that receives taps
         * and three cells: SDK, server config and ready state. It is filled once when a row view
         * is inflated and kept on the view as its tag, so a recycled row skips the 89 view
         * lookups.
         */
        class ViewHolder {
            public TextView placement;
            public LinearLayout admobLayout;
            public TextView admobSdk;
            public TextView admobServer;
            public TextView admobReady;
            public LinearLayout facebookLayout;
            public TextView facebookSdk;
            public TextView facebookServer;
            public TextView facebookReady;
            public LinearLayout innerLayout;
            public TextView innerSdk;
            public TextView innerServer;
            public TextView innerReady;
            public LinearLayout fbnLayout;
            public TextView fbnSdk;
            public TextView fbnServer;
            public TextView fbnReady;
            public LinearLayout vungleLayout;
            public TextView vungleSdk;
            public TextView vungleServer;
            public TextView vungleReady;
            public LinearLayout playableLayout;
            public TextView playableSdk;
            public TextView playableServer;
            public TextView playableReady;
            public LinearLayout unityLayout;
            public TextView unitySdk;
            public TextView unityServer;
            public TextView unityReady;
            public LinearLayout mobvistaLayout;
            public TextView mobvistaSdk;
            public TextView mobvistaServer;
            public TextView mobvistaReady;
            public LinearLayout admobRewardLayout;
            public TextView admobRewardSdk;
            public TextView admobRewardServer;
            public TextView admobRewardReady;
            public LinearLayout vkLayout;
            public TextView vkSdk;
            public TextView vkServer;
            public TextView vkReady;
            public LinearLayout batmobiLayout;
            public TextView batmobiSdk;
            public TextView batmobiServer;
            public TextView batmobiReady;
            public LinearLayout applovinLayout;
            public TextView applovinSdk;
            public TextView applovinServer;
            public TextView applovinReady;
            public LinearLayout inmobiLayout;
            public TextView inmobiSdk;
            public TextView inmobiServer;
            public TextView inmobiReady;
            public LinearLayout ironsourceLayout;
            public TextView ironsourceSdk;
            public TextView ironsourceServer;
            public TextView ironsourceReady;
            public LinearLayout playableInnerLayout;
            public TextView playableInnerSdk;
            public TextView playableInnerServer;
            public TextView playableInnerReady;
            public LinearLayout dapLayout;
            public TextView dapSdk;
            public TextView dapServer;
            public TextView dapReady;
            public LinearLayout nendLayout;
            public TextView nendSdk;
            public TextView nendServer;
            public TextView nendReady;
            public LinearLayout gdtLayout;
            public TextView gdtSdk;
            public TextView gdtServer;
            public TextView gdtReady;
            public LinearLayout ironsourceRewardLayout;
            public TextView ironsourceRewardSdk;
            public TextView ironsourceRewardServer;
            public TextView ironsourceRewardReady;
            public LinearLayout youappiLayout;
            public TextView youappiSdk;
            public TextView youappiServer;
            public TextView youappiReady;
            public LinearLayout youappiRewardLayout;
            public TextView youappiRewardSdk;
            public TextView youappiRewardServer;
            public TextView youappiRewardReady;
            public LinearLayout tapjoyLayout;
            public TextView tapjoySdk;
            public TextView tapjoyServer;
            public TextView tapjoyReady;
        }

        /**
         * Built once from the context given to the constructor and reused for every row inflated.
         */
        private LayoutInflater inflater;
        /**
         * The caller's list, stored as is and not copied, so the adapter sees any later change to
         * it.
         */
        private List<String> placements;

        public PlacementAdapter(Context context, List<String> list) {
            inflater = LayoutInflater.from(context);
            placements = list;
        }

        /**
         * Resolves a resource id from its type and name at run time through Helper, with the
         * activity as context, instead of using compile-time constants. Every layout and view id
         * used in getView goes through here.
         */
        private int getResId(String resIdentity, String name) {
            return Helper.getResId(BeldedorInterstitialDebugActivity.this, resIdentity, name);
        }

        /**
         * The index is a list position; an index outside 0 to size minus 1 makes List.get throw
         * IndexOutOfBoundsException.
         */
        public String getPlacement(int index) {
            return placements.get(index);
        }

        @Override
        public int getCount() {
            // Counts the current entries, so after the list is cleared and refilled the row count
            // follows on the next notify.
            return placements.size();
        }

        @Override
        public Object getItem(int index) {
            return getPlacement(index);
        }

        /**
         * Every row reports id 0, so the adapter does not use ids to tell rows apart.
         */
        @Override
        public long getItemId(int index) {
            return 0;
        }

        /**
         * Binds one placement row. It reuses a recycled view when the ListView passes one and
         * otherwise inflates a new one. It then recomputes every cell from the current config and
         * ready state, so each bind shows the state at the moment it runs.
         */
        @Override
        public View getView(final int index, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A null convertView means no recycled row is available, so the item layout is
            // inflated and all views are looked up once.
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated with no parent here; the ListView attaches the returned view to itself.
                convertView = inflater.inflate(getResId("layout", "ad_activity_interstitial_debug_item"), null);
                holder.placement = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_placement"));
                holder.admobLayout = (LinearLayout) convertView.findViewById(getResId("id", "ad_interstitial_debug_layout_admob"));
                holder.admobSdk = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_sdk_admob"));
                holder.admobServer = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_server_admob"));
                holder.admobReady = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_ready_admob"));
                holder.facebookLayout = (LinearLayout) convertView.findViewById(getResId("id", "ad_interstitial_debug_layout_facebook"));
                holder.facebookSdk = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_sdk_facebook"));
                holder.facebookServer = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_server_facebook"));
                holder.facebookReady = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_ready_facebook"));
                holder.innerLayout = (LinearLayout) convertView.findViewById(getResId("id", "ad_interstitial_debug_layout_inner"));
                holder.innerSdk = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_sdk_inner"));
                holder.innerServer = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_server_inner"));
                holder.innerReady = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_ready_inner"));
                holder.fbnLayout = (LinearLayout) convertView.findViewById(getResId("id", "ad_interstitial_debug_layout_fbn"));
                holder.fbnSdk = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_sdk_fbn"));
                holder.fbnServer = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_server_fbn"));
                holder.fbnReady = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_ready_fbn"));
                holder.vungleLayout = (LinearLayout) convertView.findViewById(getResId("id", "ad_interstitial_debug_layout_vungle"));
                holder.vungleSdk = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_sdk_vungle"));
                holder.vungleServer = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_server_vungle"));
                holder.vungleReady = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_ready_vungle"));
                holder.playableLayout = (LinearLayout) convertView.findViewById(getResId("id", "ad_interstitial_debug_layout_playable"));
                holder.playableSdk = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_sdk_playable"));
                holder.playableServer = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_server_playable"));
                holder.playableReady = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_ready_playable"));
                holder.unityLayout = (LinearLayout) convertView.findViewById(getResId("id", "ad_interstitial_debug_layout_unity"));
                holder.unitySdk = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_sdk_unity"));
                holder.unityServer = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_server_unity"));
                holder.unityReady = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_ready_unity"));
                holder.mobvistaLayout = (LinearLayout) convertView.findViewById(getResId("id", "ad_interstitial_debug_layout_mobvista"));
                holder.mobvistaSdk = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_sdk_mobvista"));
                holder.mobvistaServer = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_server_mobvista"));
                holder.mobvistaReady = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_ready_mobvista"));
                holder.admobRewardLayout = (LinearLayout) convertView.findViewById(getResId("id", "ad_interstitial_debug_layout_admob_r"));
                holder.admobRewardSdk = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_sdk_admob_r"));
                holder.admobRewardServer = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_server_admob_r"));
                holder.admobRewardReady = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_ready_admob_r"));
                holder.vkLayout = (LinearLayout) convertView.findViewById(getResId("id", "ad_interstitial_debug_layout_vk"));
                holder.vkSdk = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_sdk_vk"));
                holder.vkServer = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_server_vk"));
                holder.vkReady = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_ready_vk"));
                holder.batmobiLayout = (LinearLayout) convertView.findViewById(getResId("id", "ad_interstitial_debug_layout_batmobi"));
                holder.batmobiSdk = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_sdk_batmobi"));
                holder.batmobiServer = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_server_batmobi"));
                holder.batmobiReady = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_ready_batmobi"));
                holder.applovinLayout = (LinearLayout) convertView.findViewById(getResId("id", "ad_interstitial_debug_layout_applovin"));
                holder.applovinSdk = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_sdk_applovin"));
                holder.applovinServer = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_server_applovin"));
                holder.applovinReady = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_ready_applovin"));
                holder.inmobiLayout = (LinearLayout) convertView.findViewById(getResId("id", "ad_interstitial_debug_layout_inmobi"));
                holder.inmobiSdk = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_sdk_inmobi"));
                holder.inmobiServer = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_server_inmobi"));
                holder.inmobiReady = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_ready_inmobi"));
                holder.ironsourceLayout = (LinearLayout) convertView.findViewById(getResId("id", "ad_interstitial_debug_layout_ironsource"));
                holder.ironsourceSdk = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_sdk_ironsource"));
                holder.ironsourceServer = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_server_ironsource"));
                holder.ironsourceReady = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_ready_ironsource"));
                holder.playableInnerLayout = (LinearLayout) convertView.findViewById(getResId("id", "ad_interstitial_debug_layout_playable_inner"));
                holder.playableInnerSdk = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_sdk_playable_inner"));
                holder.playableInnerServer = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_server_playable_inner"));
                holder.playableInnerReady = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_ready_playable_inner"));
                holder.dapLayout = (LinearLayout) convertView.findViewById(getResId("id", "ad_interstitial_debug_layout_dap"));
                holder.dapSdk = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_sdk_dap"));
                holder.dapServer = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_server_dap"));
                holder.dapReady = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_ready_dap"));
                holder.nendLayout = (LinearLayout) convertView.findViewById(getResId("id", "ad_interstitial_debug_layout_nend"));
                holder.nendSdk = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_sdk_nend"));
                holder.nendServer = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_server_nend"));
                holder.nendReady = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_ready_nend"));
                holder.gdtLayout = (LinearLayout) convertView.findViewById(getResId("id", "ad_interstitial_debug_layout_gdt"));
                holder.gdtSdk = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_sdk_gdt"));
                holder.gdtServer = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_server_gdt"));
                holder.gdtReady = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_ready_gdt"));
                holder.ironsourceRewardLayout = (LinearLayout) convertView.findViewById(getResId("id", "ad_interstitial_debug_layout_ironsource_r"));
                holder.ironsourceRewardSdk = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_sdk_ironsource_r"));
                holder.ironsourceRewardServer = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_server_ironsource_r"));
                holder.ironsourceRewardReady = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_ready_ironsource_r"));
                holder.youappiLayout = (LinearLayout) convertView.findViewById(getResId("id", "ad_interstitial_debug_layout_youappi"));
                holder.youappiSdk = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_sdk_youappi"));
                holder.youappiServer = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_server_youappi"));
                holder.youappiReady = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_ready_youappi"));
                holder.youappiRewardLayout = (LinearLayout) convertView.findViewById(getResId("id", "ad_interstitial_debug_layout_youappi_r"));
                holder.youappiRewardSdk = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_sdk_youappi_r"));
                holder.youappiRewardServer = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_server_youappi_r"));
                holder.youappiRewardReady = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_ready_youappi_r"));
                holder.tapjoyLayout = (LinearLayout) convertView.findViewById(getResId("id", "ad_interstitial_debug_layout_tapjoy"));
                holder.tapjoySdk = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_sdk_tapjoy"));
                holder.tapjoyServer = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_server_tapjoy"));
                holder.tapjoyReady = (TextView) convertView.findViewById(getResId("id", "ad_interstitial_debug_ready_tapjoy"));
                // Stores the holder on the view so that the else branch can fetch it when this
                // view is recycled for another position.
                convertView.setTag(holder);
            } else {
                // A recycled view keeps its old texts, colours and listeners until every setter
                // below overwrites them for the new placement.
                holder = (ViewHolder) convertView.getTag();
            }
            // Final so that each click listener below captures the placement of the row it was
            // bound for. A recycled row gets new listeners that carry its new placement.
            final String placement = getPlacement(index);
            // The label drops the first 13 characters of the key, so a 20-character key shows its
            // last 7. A key shorter than 13 characters makes substring throw
            // StringIndexOutOfBoundsException.
            holder.placement.setText("广告位：" + placement.substring(13));
            // Each network block sets its three cells the same way. The SDK cell gets
            // getSdkVersion text coloured by hasAdUnion, the server cell gets a check or a cross
            // from containsAdUnit, and the ready cell gets a check or a cross from isAdReady.
            // Green marks a true result and red a false one.
            holder.admobSdk.setText(getSdkVersion("admob"));
            holder.admobSdk.setTextColor(hasAdUnion("admob") ? getApprovedColor(): getTestColor());
            // Each predicate here is evaluated twice, once for the text and once for the colour,
            // so every cell costs two config lookups.
            holder.admobServer.setText(containsAdUnit(placement, "admob") ? "✔" : "✘");
            holder.admobServer.setTextColor(containsAdUnit(placement, "admob") ? getApprovedColor(): getTestColor());
            holder.admobReady.setText(isAdReady(placement, "admob") ? "✔" : "✘");
            holder.admobReady.setTextColor(isAdReady(placement, "admob") ? getApprovedColor(): getTestColor());
            holder.facebookSdk.setText(getSdkVersion("facebook"));
            holder.facebookSdk.setTextColor(hasAdUnion("facebook") ? getApprovedColor(): getTestColor());
            holder.facebookServer.setText(containsAdUnit(placement, "facebook") ? "✔" : "✘");
            holder.facebookServer.setTextColor(containsAdUnit(placement, "facebook") ? getApprovedColor(): getTestColor());
            holder.facebookReady.setText(isAdReady(placement, "facebook") ? "✔" : "✘");
            holder.facebookReady.setTextColor(isAdReady(placement, "facebook") ? getApprovedColor(): getTestColor());
            holder.innerSdk.setText(getSdkVersion("inner"));
            holder.innerSdk.setTextColor(hasAdUnion("inner") ? getApprovedColor(): getTestColor());
            holder.innerServer.setText(containsAdUnit(placement, "inner") ? "✔" : "✘");
            holder.innerServer.setTextColor(containsAdUnit(placement, "inner") ? getApprovedColor(): getTestColor());
            holder.innerReady.setText(isAdReady(placement, "inner") ? "✔" : "✘");
            holder.innerReady.setTextColor(isAdReady(placement, "inner") ? getApprovedColor(): getTestColor());

            // fbn reuses the Facebook presence check and version inside hasAdUnion and
            // getSdkVersion, but it is matched on its own in the config and ready checks.
            holder.fbnSdk.setText(getSdkVersion("fbn"));
            holder.fbnSdk.setTextColor(hasAdUnion("fbn") ? getApprovedColor(): getTestColor());
            holder.fbnServer.setText(containsAdUnit(placement, "fbn") ? "✔" : "✘");
            holder.fbnServer.setTextColor(containsAdUnit(placement, "fbn") ? getApprovedColor(): getTestColor());
            holder.fbnReady.setText(isAdReady(placement, "fbn") ? "✔" : "✘");
            holder.fbnReady.setTextColor(isAdReady(placement, "fbn") ? getApprovedColor(): getTestColor());

            holder.vungleSdk.setText(getSdkVersion("vungle"));
            holder.vungleSdk.setTextColor(hasAdUnion("vungle") ? getApprovedColor(): getTestColor());
            holder.vungleServer.setText(containsAdUnit(placement, "vungle") ? "✔" : "✘");
            holder.vungleServer.setTextColor(containsAdUnit(placement, "vungle") ? getApprovedColor(): getTestColor());
            holder.vungleReady.setText(isAdReady(placement, "vungle") ? "✔" : "✘");
            holder.vungleReady.setTextColor(isAdReady(placement, "vungle") ? getApprovedColor(): getTestColor());

            // The network key is "playableads", not the field name. It has to equal the network
            // value in the config entries for the server and ready cells to turn true.
            holder.playableSdk.setText(getSdkVersion("playableads"));
            holder.playableSdk.setTextColor(hasAdUnion("playableads") ? getApprovedColor(): getTestColor());
            holder.playableServer.setText(containsAdUnit(placement, "playableads") ? "✔" : "✘");
            holder.playableServer.setTextColor(containsAdUnit(placement, "playableads") ? getApprovedColor(): getTestColor());
            holder.playableReady.setText(isAdReady(placement, "playableads") ? "✔" : "✘");
            holder.playableReady.setTextColor(isAdReady(placement, "playableads") ? getApprovedColor(): getTestColor());

            holder.unitySdk.setText(getSdkVersion("unity"));
            holder.unitySdk.setTextColor(hasAdUnion("unity") ? getApprovedColor(): getTestColor());
            holder.unityServer.setText(containsAdUnit(placement, "unity") ? "✔" : "✘");
            holder.unityServer.setTextColor(containsAdUnit(placement, "unity") ? getApprovedColor(): getTestColor());
            holder.unityReady.setText(isAdReady(placement, "unity") ? "✔" : "✘");
            holder.unityReady.setTextColor(isAdReady(placement, "unity") ? getApprovedColor(): getTestColor());

            holder.mobvistaSdk.setText(getSdkVersion("mobvista"));
            holder.mobvistaSdk.setTextColor(hasAdUnion("mobvista") ? getApprovedColor(): getTestColor());
            holder.mobvistaServer.setText(containsAdUnit(placement, "mobvista") ? "✔" : "✘");
            holder.mobvistaServer.setTextColor(containsAdUnit(placement, "mobvista") ? getApprovedColor(): getTestColor());
            holder.mobvistaReady.setText(isAdReady(placement, "mobvista") ? "✔" : "✘");
            holder.mobvistaReady.setTextColor(isAdReady(placement, "mobvista") ? getApprovedColor(): getTestColor());

            // The reward interstitial key shares AdMob's presence check and version resource, but
            // it is matched separately in the placement config.
            holder.admobRewardSdk.setText(getSdkVersion("admob_reward_interstitial"));
            holder.admobRewardSdk.setTextColor(hasAdUnion("admob_reward_interstitial") ? getApprovedColor(): getTestColor());
            holder.admobRewardServer.setText(containsAdUnit(placement, "admob_reward_interstitial") ? "✔" : "✘");
            holder.admobRewardServer.setTextColor(containsAdUnit(placement, "admob_reward_interstitial") ? getApprovedColor(): getTestColor());
            holder.admobRewardReady.setText(isAdReady(placement, "admob_reward_interstitial") ? "✔" : "✘");
            holder.admobRewardReady.setTextColor(isAdReady(placement, "admob_reward_interstitial") ? getApprovedColor(): getTestColor());

            holder.vkSdk.setText(getSdkVersion("vk"));
            holder.vkSdk.setTextColor(hasAdUnion("vk") ? getApprovedColor(): getTestColor());
            holder.vkServer.setText(containsAdUnit(placement, "vk") ? "✔" : "✘");
            holder.vkServer.setTextColor(containsAdUnit(placement, "vk") ? getApprovedColor(): getTestColor());
            holder.vkReady.setText(isAdReady(placement, "vk") ? "✔" : "✘");
            holder.vkReady.setTextColor(isAdReady(placement, "vk") ? getApprovedColor(): getTestColor());

            holder.batmobiSdk.setText(getSdkVersion("batmobi"));
            holder.batmobiSdk.setTextColor(hasAdUnion("batmobi") ? getApprovedColor(): getTestColor());
            holder.batmobiServer.setText(containsAdUnit(placement, "batmobi") ? "✔" : "✘");
            holder.batmobiServer.setTextColor(containsAdUnit(placement, "batmobi") ? getApprovedColor(): getTestColor());
            holder.batmobiReady.setText(isAdReady(placement, "batmobi") ? "✔" : "✘");
            holder.batmobiReady.setTextColor(isAdReady(placement, "batmobi") ? getApprovedColor(): getTestColor());

            holder.applovinSdk.setText(getSdkVersion("applovin"));
            holder.applovinSdk.setTextColor(hasAdUnion("applovin") ? getApprovedColor(): getTestColor());
            holder.applovinServer.setText(containsAdUnit(placement, "applovin") ? "✔" : "✘");
            holder.applovinServer.setTextColor(containsAdUnit(placement, "applovin") ? getApprovedColor(): getTestColor());
            holder.applovinReady.setText(isAdReady(placement, "applovin") ? "✔" : "✘");
            holder.applovinReady.setTextColor(isAdReady(placement, "applovin") ? getApprovedColor(): getTestColor());

            holder.inmobiSdk.setText(getSdkVersion("inmobi"));
            holder.inmobiSdk.setTextColor(hasAdUnion("inmobi") ? getApprovedColor(): getTestColor());
            holder.inmobiServer.setText(containsAdUnit(placement, "inmobi") ? "✔" : "✘");
            holder.inmobiServer.setTextColor(containsAdUnit(placement, "inmobi") ? getApprovedColor(): getTestColor());
            holder.inmobiReady.setText(isAdReady(placement, "inmobi") ? "✔" : "✘");
            holder.inmobiReady.setTextColor(isAdReady(placement, "inmobi") ? getApprovedColor(): getTestColor());

            holder.ironsourceSdk.setText(getSdkVersion("ironsource"));
            holder.ironsourceSdk.setTextColor(hasAdUnion("ironsource") ? getApprovedColor(): getTestColor());
            holder.ironsourceServer.setText(containsAdUnit(placement, "ironsource") ? "✔" : "✘");
            holder.ironsourceServer.setTextColor(containsAdUnit(placement, "ironsource") ? getApprovedColor(): getTestColor());
            holder.ironsourceReady.setText(isAdReady(placement, "ironsource") ? "✔" : "✘");
            holder.ironsourceReady.setTextColor(isAdReady(placement, "ironsource") ? getApprovedColor(): getTestColor());

            // playable_inner_promotion has its own presence check in hasAdUnion and a fixed
            // version string.
            holder.playableInnerSdk.setText(getSdkVersion("playable_inner_promotion"));
            holder.playableInnerSdk.setTextColor(hasAdUnion("playable_inner_promotion") ? getApprovedColor(): getTestColor());
            holder.playableInnerServer.setText(containsAdUnit(placement, "playable_inner_promotion") ? "✔" : "✘");
            holder.playableInnerServer.setTextColor(containsAdUnit(placement, "playable_inner_promotion") ? getApprovedColor(): getTestColor());
            holder.playableInnerReady.setText(isAdReady(placement, "playable_inner_promotion") ? "✔" : "✘");
            holder.playableInnerReady.setTextColor(isAdReady(placement, "playable_inner_promotion") ? getApprovedColor(): getTestColor());

            holder.dapSdk.setText(getSdkVersion("dap"));
            holder.dapSdk.setTextColor(hasAdUnion("dap") ? getApprovedColor(): getTestColor());
            holder.dapServer.setText(containsAdUnit(placement, "dap") ? "✔" : "✘");
            holder.dapServer.setTextColor(containsAdUnit(placement, "dap") ? getApprovedColor(): getTestColor());
            holder.dapReady.setText(isAdReady(placement, "dap") ? "✔" : "✘");
            holder.dapReady.setTextColor(isAdReady(placement, "dap") ? getApprovedColor(): getTestColor());

            holder.nendSdk.setText(getSdkVersion("nend"));
            holder.nendSdk.setTextColor(hasAdUnion("nend") ? getApprovedColor(): getTestColor());
            holder.nendServer.setText(containsAdUnit(placement, "nend") ? "✔" : "✘");
            holder.nendServer.setTextColor(containsAdUnit(placement, "nend") ? getApprovedColor(): getTestColor());
            holder.nendReady.setText(isAdReady(placement, "nend") ? "✔" : "✘");
            holder.nendReady.setTextColor(isAdReady(placement, "nend") ? getApprovedColor(): getTestColor());

            holder.gdtSdk.setText(getSdkVersion("gdt"));
            holder.gdtSdk.setTextColor(hasAdUnion("gdt") ? getApprovedColor(): getTestColor());
            holder.gdtServer.setText(containsAdUnit(placement, "gdt") ? "✔" : "✘");
            holder.gdtServer.setTextColor(containsAdUnit(placement, "gdt") ? getApprovedColor(): getTestColor());
            holder.gdtReady.setText(isAdReady(placement, "gdt") ? "✔" : "✘");
            holder.gdtReady.setTextColor(isAdReady(placement, "gdt") ? getApprovedColor(): getTestColor());

            // Shares IronSource's presence check and library version, with its own config and
            // ready matching.
            holder.ironsourceRewardSdk.setText(getSdkVersion("ironsource_reward_interstitial"));
            holder.ironsourceRewardSdk.setTextColor(hasAdUnion("ironsource_reward_interstitial") ? getApprovedColor(): getTestColor());
            holder.ironsourceRewardServer.setText(containsAdUnit(placement, "ironsource_reward_interstitial") ? "✔" : "✘");
            holder.ironsourceRewardServer.setTextColor(containsAdUnit(placement, "ironsource_reward_interstitial") ? getApprovedColor(): getTestColor());
            holder.ironsourceRewardReady.setText(isAdReady(placement, "ironsource_reward_interstitial") ? "✔" : "✘");
            holder.ironsourceRewardReady.setTextColor(isAdReady(placement, "ironsource_reward_interstitial") ? getApprovedColor(): getTestColor());

            holder.youappiSdk.setText(getSdkVersion("youappi"));
            holder.youappiSdk.setTextColor(hasAdUnion("youappi") ? getApprovedColor(): getTestColor());
            holder.youappiServer.setText(containsAdUnit(placement, "youappi") ? "✔" : "✘");
            holder.youappiServer.setTextColor(containsAdUnit(placement, "youappi") ? getApprovedColor(): getTestColor());
            holder.youappiReady.setText(isAdReady(placement, "youappi") ? "✔" : "✘");
            holder.youappiReady.setTextColor(isAdReady(placement, "youappi") ? getApprovedColor(): getTestColor());

            // Shares YouAppi's presence check and library version, with its own config and ready
            // matching.
            holder.youappiRewardSdk.setText(getSdkVersion("youappi_reward_interstitial"));
            holder.youappiRewardSdk.setTextColor(hasAdUnion("youappi_reward_interstitial") ? getApprovedColor(): getTestColor());
            holder.youappiRewardServer.setText(containsAdUnit(placement, "youappi_reward_interstitial") ? "✔" : "✘");
            holder.youappiRewardServer.setTextColor(containsAdUnit(placement, "youappi_reward_interstitial") ? getApprovedColor(): getTestColor());
            holder.youappiRewardReady.setText(isAdReady(placement, "youappi_reward_interstitial") ? "✔" : "✘");
            holder.youappiRewardReady.setTextColor(isAdReady(placement, "youappi_reward_interstitial") ? getApprovedColor(): getTestColor());

            holder.tapjoySdk.setText(getSdkVersion("tapjoy"));
            holder.tapjoySdk.setTextColor(hasAdUnion("tapjoy") ? getApprovedColor(): getTestColor());
            holder.tapjoyServer.setText(containsAdUnit(placement, "tapjoy") ? "✔" : "✘");
            holder.tapjoyServer.setTextColor(containsAdUnit(placement, "tapjoy") ? getApprovedColor(): getTestColor());
            holder.tapjoyReady.setText(isAdReady(placement, "tapjoy") ? "✔" : "✘");
            holder.tapjoyReady.setTextColor(isAdReady(placement, "tapjoy") ? getApprovedColor(): getTestColor());

            // Readiness is checked again at tap time instead of trusting the cell drawn at bind
            // time, because the ready map can change between the two. A tap on a network that is
            // no longer ready does nothing.
            holder.admobLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAdReady(placement, "admob")) {
                        showAd(placement, "admob");
                    }
                }
            });
            holder.facebookLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAdReady(placement, "facebook")) {
                        showAd(placement, "facebook");
                    }
                }
            });
            holder.innerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAdReady(placement, "inner")) {
                        showAd(placement, "inner");
                    }
                }
            });
            holder.fbnLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAdReady(placement, "fbn")) {
                        showAd(placement, "fbn");
                    }
                }
            });
            holder.vungleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAdReady(placement, "vungle")) {
                        showAd(placement, "vungle");
                    }
                }
            });
            holder.playableLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAdReady(placement, "playableads")) {
                        showAd(placement, "playableads");
                    }
                }
            });
            holder.unityLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAdReady(placement, "unity")) {
                        showAd(placement, "unity");
                    }
                }
            });
            holder.mobvistaLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAdReady(placement, "mobvista")) {
                        showAd(placement, "mobvista");
                    }
                }
            });
            holder.admobRewardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAdReady(placement, "admob_reward_interstitial")) {
                        showAd(placement, "admob_reward_interstitial");
                    }
                }
            });
            holder.vkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAdReady(placement, "vk")) {
                        showAd(placement, "vk");
                    }
                }
            });
            holder.batmobiLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAdReady(placement, "batmobi")) {
                        showAd(placement, "batmobi");
                    }
                }
            });
            holder.applovinLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAdReady(placement, "applovin")) {
                        showAd(placement, "applovin");
                    }
                }
            });
            holder.inmobiLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAdReady(placement, "inmobi")) {
                        showAd(placement, "inmobi");
                    }
                }
            });
            holder.ironsourceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAdReady(placement, "ironsource")) {
                        showAd(placement, "ironsource");
                    }
                }
            });
            holder.playableInnerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAdReady(placement, "playable_inner_promotion")) {
                        showAd(placement, "playable_inner_promotion");
                    }
                }
            });
            holder.dapLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAdReady(placement, "dap")) {
                        showAd(placement, "dap");
                    }
                }
            });
            holder.nendLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAdReady(placement, "nend")) {
                        showAd(placement, "nend");
                    }
                }
            });
            // Unlike the other networks, a tap that shows a gdt ad also finishes this activity
            // right after the show call.
            holder.gdtLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAdReady(placement, "gdt")) {
                        showAd(placement, "gdt");
                        finish();
                    }
                }
            });
            holder.ironsourceRewardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAdReady(placement, "ironsource_reward_interstitial")) {
                        showAd(placement, "ironsource_reward_interstitial");
                    }
                }
            });
            holder.youappiLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAdReady(placement, "youappi")) {
                        showAd(placement, "youappi");
                    }
                }
            });
            holder.youappiRewardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAdReady(placement, "youappi_reward_interstitial")) {
                        showAd(placement, "youappi_reward_interstitial");
                    }
                }
            });
            holder.tapjoyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAdReady(placement, "tapjoy")) {
                        showAd(placement, "tapjoy");
                    }
                }
            });
            // The same view object is returned whether it was inflated or recycled; the ListView
            // keeps it for later reuse.
            return convertView;
        }
    }

    /**
     * A self-rescheduling task. Each run of refreshPlacements posts this task again 10000 ms later
     * on the work thread, which hands the refresh to the main thread, where the list is read and
     * onDestroy runs. onDestroy removes it, and a run it hands on after that refreshes nothing.
     */
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // This outer run happens on the work thread. The refresh itself is handed to the main
            // thread because it touches the adapter and the list the adapter reads.
            Helper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Removing refreshTask from the work thread cannot withdraw a hand-off already
                    // queued on the main thread. Without this check, that late run would call
                    // refreshPlacements, which schedules refreshTask again and restarts the loop
                    // after the activity is gone.
                    if (!destroyed) {
                        refreshPlacements();
                    }
                }
            });
        }
    };

    /**
     * The unchecked warning comes from the raw Comparator used to sort placementKeys.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested only when another orientation is set. An orientation change can
        // make the platform recreate the activity, and on that pass this check is false and
        // onCreate continues.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(Helper.getResId(this, "layout", "ad_activity_interstitial_debug"));
        // A null map is taken to mean the config has not loaded yet, and the else branch then
        // closes the screen.
        Map<String, InterstitialConfigItem> map = OnlineConfig.getInstance().getInterstitialConfigs();
        // The list starts empty on a fresh instance; clearing keeps it from holding stale keys
        // before the fill below.
        placementKeys.clear();
        if (map != null) {
            placementKeys.addAll(map.keySet());
            // Returns 1 when the first key sorts after the second and -1 otherwise, never 0. Keys
            // from a map's key set are never equal, so the result is ascending String.compareTo
            // order. For "b" and "a", compareTo is positive, so 1 is returned and "a" is placed
            // first.
            Collections.sort(placementKeys, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    String id1 = (String) lhs;
                    String id2 = (String) rhs;
                    return id1.compareTo(id2) > 0 ? 1 : -1;
                }
            });
            // The views are looked up only on this branch, the one that keeps the activity open.
            listView = (ListView) findViewById(Helper.getResId(this, "id", "ad_interstitial_debug_listView"));
            statusView = (TextView) findViewById(Helper.getResId(this, "id", "ad_interstitial_debug_status"));
            // The adapter is handed placementKeys itself, which is the link that lets
            // refreshPlacements change the rows by editing the list.
            adapter = new PlacementAdapter(this, placementKeys);
            listView.setAdapter(adapter);
            // refreshPlacements reloads the keys that were just sorted and starts the 10000 ms
            // refresh loop. loadStatus then starts the status request, which runs alongside it.
            refreshPlacements();
            loadStatus();
        } else {
            // Shows a short toast asking to try again later and closes the screen, so neither a
            // refresh nor a status request is started.
            Toast.makeText(this, "配置还没有加载完成，请稍后再试", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Both steps run on the main thread, the same thread that performs each refresh. Once the flag
     * is set, no refresh runs and no new refreshTask is scheduled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Cancels a refreshTask still waiting on the work thread; the flag above covers a hand-off
        // it has already made.
        Helper.removeOnWorkThread(refreshTask);
    }

    /**
     * onRestart and onResume only log. Refreshing depends on refreshTask and not on the screen
     * becoming visible again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.info("BeldedorInterstitialDebugActivity onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info("BeldedorInterstitialDebugActivity onResume");
    }

    /**
     * Rebuilds the key list from the live config, then refreshes the list. It runs on the main
     * thread, first from onCreate and after that through refreshTask.
     */
    private void refreshPlacements() {
        // Reads the live config on each run, so placements added or removed since the last run
        // appear at this refresh.
        Map<String, InterstitialConfigItem> map = OnlineConfig.getInstance().getInterstitialConfigs();
        // When the map is now null, the list stays empty and the screen shows no rows, while the
        // activity stays open and keeps refreshing.
        placementKeys.clear();
        if (map != null) {
             placementKeys.addAll(map.keySet());
             // Same comparator and ordering as in onCreate, so rows keep their ascending key order
             // across refreshes.
             Collections.sort(placementKeys, new Comparator() {
                 @Override
                 public int compare(Object lhs, Object rhs) {
                     String id1 = (String) lhs;
                     String id2 = (String) rhs;
                     return id1.compareTo(id2) > 0 ? 1 : -1;
                 }
             });
        }
        // notifyDataSetChanged must run on the main thread, where this method runs.
        Helper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
        // Each refresh schedules exactly one follow-up. onCreate starts one, and each refreshTask
        // run makes one call here, so only one chain of refreshes runs at a time.
        Helper.runOnWorkThread(refreshTask, 10000);
    }

    /**
     * Maps a network key to whether its SDK is present. The checks are separate ifs, but the keys
     * are distinct strings, so at most one matches, and an unknown key leaves the result false.
     * fbn and the reward variants reuse their base network's check, and "inner" counts as present
     * with no check at all.
     */
    private boolean hasAdUnion(String name) {
        boolean result = false;
        if (name.equals("admob")) {
            result = AdsHelper.hasAdmob();
        }
        if (name.equals("facebook")) {
            result = AdsHelper.hasFacebook();
        }
        if (name.equals("inner")) {
            result = true;
        }
        if (name.equals("fbn")) {
            result = AdsHelper.hasFacebook();
        }
        if (name.equals("vungle")) {
            result = AdsHelper.hasVungle();
        }
        if (name.equals("playableads")) {
            result = AdsHelper.hasPlayableAds();
        }
        if (name.equals("unity")) {
            result = AdsHelper.hasUnity();
        }
        if (name.equals("mobvista")) {
            result = AdsHelper.hasMobvista();
        }
        if (name.equals("admob_reward_interstitial")) {
            result = AdsHelper.hasAdmob();
        }
        if (name.equals("vk")) {
            result = AdsHelper.hasVk();
        }
        if (name.equals("batmobi")) {
            result = AdsHelper.hasBatmobi();
        }
        if (name.equals("applovin")) {
            result = AdsHelper.hasAppLovin();
        }
        if (name.equals("inmobi")) {
            result = AdsHelper.hasInMobi();
        }
        if (name.equals("ironsource")) {
            result = AdsHelper.hasIronSource();
        }
        if (name.equals("playable_inner_promotion")) {
            result = AdsHelper.hasPlayableInnerPromotion();
        }
        if (name.equals("dap")) {
            result = AdsHelper.hasDap();
        }
        if (name.equals("nend")) {
            result = AdsHelper.hasNend();
        }
        if (name.equals("gdt")) {
            result = AdsHelper.hasGdt();
        }
        if (name.equals("ironsource_reward_interstitial")) {
            result = AdsHelper.hasIronSource();
        }
        if (name.equals("youappi")) {
            result = AdsHelper.hasYouAppi();
        }
        if (name.equals("youappi_reward_interstitial")) {
            result = AdsHelper.hasYouAppi();
        }
        if (name.equals("tapjoy")) {
            result = AdsHelper.hasTapjoy();
        }
        // getView reaches this twice per network, once directly and once through getSdkVersion, so
        // every row bind writes 44 of these debug lines.
        Logger.debug("hasAdUnion: " + name + " return: " + result);
        return result;
    }

    /**
     * Shows the first ready ad for one network in one placement, going through the config entries
     * whose network matches. It returns whether one was shown.
     */
    private boolean showAd(String placement, final String network) {
        // The config entry is looked up by the full placement key, not the trimmed text shown in
        // the row label.
        InterstitialConfigItem configItem = OnlineConfig.getInstance().getInterstitialConfig(placement);
        if (configItem != null) {
            final RequestStrategy strategy = StrategyManager.getStrategy(configItem);
            if (strategy == null) {
                // A missing strategy is reported with a toast, and the method falls through to
                // return false.
                Toast.makeText(BeldedorInterstitialDebugActivity.this, "request is null", Toast.LENGTH_SHORT).show();
            } else {
                // The ready map is keyed by each entry's placement key. Entries of other networks
                // are skipped, and the ad shown comes from the first matching entry whose adapter
                // is present and ready.
                final Map adapters = strategy.getReadyAds();
                ArrayList<AffInfo> affInfos = configItem.getAffInfos();
                if (adapters != null && affInfos != null && !affInfos.isEmpty()) {
                    for (final AffInfo affInfo : affInfos) {
                        if (affInfo.network.equals(network) == false) {
                            continue;
                        }
                        final String placementKey = affInfo.getPlacementKey();
                        // The placement key comes from the config entry, so an entry whose adapter
                        // has not loaded yet is simply not in the map and is passed over.
                        if (adapters.isEmpty() == false && adapters.containsKey(placementKey)) {
                            final BaseInterstitialAdapter adapter = (BaseInterstitialAdapter) adapters.get(placementKey);
                            if (adapter != null && adapter.isReady()) {
                                // The shown adapter's entry is taken out of the map returned by
                                // getReadyAds before the listener is set and the ad is shown.
                                adapters.remove(affInfo.getPlacementKey());
                                // The listener only logs display and click. On close it destroys
                                // the adapter, ignoring any Throwable, and then asks the strategy
                                // to load again with this activity as context.
                                adapter.setListener(new InterstitialListener() {
                                    @Override
                                    public void onDisplayed() {
                                        Logger.info("BeldedorInterstitialDebugActivity " + placementKey + " onDisplayed");
                                    }

                                    @Override
                                    public void onClicked() {
                                        Logger.info("BeldedorInterstitialDebugActivity " + placementKey + " onClicked");
                                    }

                                    @Override
                                    public void onClosed() {
                                        Logger.info("BeldedorInterstitialDebugActivity " + placementKey + " onClosed");
                                        if (adapter != null) {
                                            try {
                                                adapter.destroy();
                                            } catch (Throwable e) {}
                                        }
                                        if (strategy != null) {
                                            strategy.load(BeldedorInterstitialDebugActivity.this);
                                        }
                                    }
                                });
                                // Overwrites appKey on the adapter's AffInfo with the same trimmed
                                // key the row label shows, just before the show call. A key
                                // shorter than 13 characters throws here too.
                                adapter.getAffInfo().appKey = placement.substring(13);
                                adapter.show();
                                // Stops at the first ad shown; later matching entries in the same
                                // placement are not tried.
                                return true;
                            }
                        }
                    }
                }
            }
        }
        // Reached when the config, the strategy or the ready map is missing, when the placement
        // lists no entries, or when no matching entry has a ready adapter.
        return false;
    }

    /**
     * A config-only check: it returns true as soon as any entry of the placement names this
     * network, whether or not an ad has loaded. With entries for admob and facebook, "admob" gives
     * true and "vk" gives false; an unknown placement also gives false.
     */
    private boolean containsAdUnit(String placement, String network) {
        InterstitialConfigItem configItem = OnlineConfig.getInstance().getInterstitialConfig(placement);
        if (configItem != null) {
            ArrayList<AffInfo> affInfos = configItem.getAffInfos();
            // A null or empty entry list means the placement names no network, so the result is
            // false for every key.
            if (affInfos != null && affInfos.isEmpty() == false) {
                for (AffInfo affInfo : affInfos) {
                    if (affInfo.network.equals(network)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Walks the entries the same way as showAd but shows and removes nothing. It returns true at
     * the first entry of this network whose adapter is in the ready map and reports isReady.
     */
    private boolean isAdReady(String placement, String network) {
        InterstitialConfigItem configItem = OnlineConfig.getInstance().getInterstitialConfig(placement);
        if (configItem != null) {
            RequestStrategy strategy = StrategyManager.getStrategy(configItem);
            if (strategy == null) {
                // The toast appears on every call made while the strategy is missing, and getView
                // makes two calls per network for each row it binds.
                Toast.makeText(BeldedorInterstitialDebugActivity.this, "request is null", Toast.LENGTH_SHORT).show();
            } else {
                Map adapters = strategy.getReadyAds();
                ArrayList<AffInfo> affInfos = configItem.getAffInfos();
                if (adapters != null && affInfos != null && !affInfos.isEmpty()) {
                    for (AffInfo affInfo : affInfos) {
                        if (affInfo.network.equals(network) == false) {
                            continue;
                        }
                        final String placementKey = affInfo.getPlacementKey();
                        // An entry for the right network whose adapter is absent from the map, or
                        // present but not ready, is skipped, and the loop goes on to the next
                        // matching entry.
                        if (!adapters.isEmpty() && adapters.containsKey(placementKey)) {
                            BaseInterstitialAdapter adapter = (BaseInterstitialAdapter) adapters.get(placementKey);
                            if (adapter != null && adapter.isReady()) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Builds the SDK cell text. It returns a cross when hasAdUnion is false and otherwise the
     * version text for the key. AdMob and its reward key read the integer resource
     * google_play_services_version, several keys use fixed strings, and some ask the network
     * library for its version.
     */
    private String getSdkVersion(String network) {
        String sdk = "✘";
        if (hasAdUnion(network)) {
            sdk = "";
            // Any Throwable while building the text, such as a missing resource or class, resets
            // the text to empty, which the check after the try turns into a check mark.
            try {
                if (network.equals("admob")) {
                    // The id is resolved against the SDK's stored context, but the integer is read
                    // from this activity's resources, and the number is shown as plain text.
                    sdk += getResources().getInteger(Helper.getResId(BeldedorAdsSdk.getContext(),
                            "integer", "google_play_services_version"));
                }
                if (network.equals("facebook")) {
                    sdk += "4.26.1";
                }
                if (network.equals("inner")) {
                    sdk += "2.1.01";
                }
                if (network.equals("fbn")) {
                    sdk += "4.26.1";
                }
                if (network.equals("vungle")) {
                    sdk += "5.3.2";
                }
                if (network.equals("playableads")) {
                    sdk += "1.0.9";
                }
                if (network.equals("unity")) {
                    sdk += "2.1.0";
                }
                if (network.equals("mobvista")) {
                    sdk += "MAL_8.3.10";
                }
                if (network.equals("admob_reward_interstitial")) {
                    sdk += getResources().getInteger(Helper.getResId(BeldedorAdsSdk.getContext(),
                            "integer", "google_play_services_version"));
                }
                if (network.equals("vk")) {
                    sdk += "4.6.21";
                }
                if (network.equals("batmobi")) {
                    // Library calls like this run only after hasAdUnion has reported the SDK as
                    // present.
                    sdk += BatmobiLib.getSdkVersion();
                }
                if (network.equals("applovin")) {
                    sdk += "7.2.0";
                }
                if (network.equals("inmobi")) {
                    sdk += InMobiSdk.getVersion();
                }
                if (network.equals("ironsource")) {
                    sdk += IronSourceUtils.getSDKVersion();
                }
                if (network.equals("playable_inner_promotion")) {
                    sdk += "1.0.9";
                }
                if (network.equals("dap")) {
                    // dap and nend append nothing, so they fall through to the check mark below.
                    sdk += "";
                }
                if (network.equals("nend")) {
                    sdk += "";
                }
                if (network.equals("gdt")) {
                    sdk += SDKStatus.getSDKVersion();
                }
                if (network.equals("ironsource_reward_interstitial")) {
                    sdk += IronSourceUtils.getSDKVersion();
                }
                if (network.equals("youappi")) {
                    sdk += YouAPPi.getVersionStr();
                }
                if (network.equals("youappi_reward_interstitial")) {
                    sdk += YouAPPi.getVersionStr();
                }
                if (network.equals("tapjoy")) {
                    sdk += "11.11.1";
                }
            } catch (Throwable e) {
                sdk = "";
            }
            // Empty text for a present SDK becomes a check mark, so the cell is never blank for a
            // network that is present.
            if (TextUtils.isEmpty(sdk)) {
                sdk = "✔";
            }
        }
        return sdk;
    }

    /**
     * Colours are ARGB ints with full alpha. This red marks absent, unconfigured or not-ready
     * results and the TEST status.
     */
    private int getTestColor(){
        return 0xFFCC0000;
    }

    /**
     * Yellow, used only for the PENDING status label.
     */
    private int getPendingColor() {
        return 0xFFFFFF00;
    }

    /**
     * Green, used for present, configured and ready results and for the APPROVED status.
     */
    private int getApprovedColor() {
        return 0xFF669900;
    }

    /**
     * Fetches this app's status by package name over HTTP on the work thread, then updates
     * statusView on the main thread, the only thread allowed to touch views.
     */
    private void loadStatus(){
        Helper.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                String url = "http://www.status-service.example/app/status?" + "package_name=" +
                        getPackageName() + "&" + "platform=android";
                // The call waits for the reply, which is why it runs on the work thread and not
                // the main thread.
                final String response = HttpUtils.get(url, null);
                Helper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // An empty or missing reply hides the label.
                            if (TextUtils.isEmpty(response)) {
                                statusView.setVisibility(View.GONE);
                                return;
                            }
                            JSONObject json = new JSONObject(response);
                            // optInt gives 0 when "code" is absent, so a reply without it counts
                            // as a failure and hides the label.
                            int code = json.optInt("code");
                            if (code != 200) {
                                statusView.setVisibility(View.GONE);
                                return;
                            }
                            // The label is shown before the status is read, and the later branches
                            // hide it again when the status is not usable.
                            statusView.setVisibility(View.VISIBLE);
                            // When "data" is absent, optJSONObject returns null and the next line
                            // throws, and the catch below then hides the label.
                            JSONObject data = json.optJSONObject("data");
                            String status = data.optString("status");
                            // Only TEST, PENDING and APPROVED are shown, each with a short Chinese
                            // label and its own colour. Any other value hides the label, including
                            // the empty string optString returns for a missing field.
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
                        } catch (Throwable e) {
                            // A parse error or any other Throwable hides the label rather than
                            // leaving whatever text it held before.
                            statusView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }
}
