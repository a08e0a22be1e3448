package com.beldedor.ads.adapter;

import static com.beldedor.ads.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.BeldedorBannerAd;
import com.beldedor.ads.BeldedorInterstitialAd;
import com.beldedor.ads.BeldedorRewardVideoAd;
import com.beldedor.ads.GameTestSupport;
import com.beldedor.ads.SdkTestSupport;
import com.beldedor.ads.adapter.banner.impl.BatmobiBannerAdapter;
import com.beldedor.ads.adapter.banner.impl.GdtBannerAdapter;
import com.beldedor.ads.adapter.interstitial.InterstitialAdapterFactory;
import com.beldedor.ads.adapter.interstitial.networks.AdMobRewardedAdapter;
import com.beldedor.ads.adapter.interstitial.networks.BatmobiInterstitialAdapter;
import com.beldedor.ads.adapter.interstitial.networks.MobvistaInterstitialAdapter;
import com.beldedor.ads.adapter.interstitial.networks.TapjoyInterstitialAdapter;
import com.beldedor.ads.adapter.interstitial.networks.UnityInterstitialAdapter;
import com.beldedor.ads.adapter.interstitial.networks.VungleInterstitialAdapter;
import com.beldedor.ads.adapter.network.AdType;
import com.beldedor.ads.adapter.network.AdapterFactory;
import com.beldedor.ads.adapter.network.AffInfo;
import com.beldedor.ads.adapter.video.RewardVideoAdFactory;
import com.beldedor.ads.adapter.video.network.AdColonyRewardVideoAdapter;
import com.beldedor.ads.adapter.video.network.MobvistaRewardVideoAdapter;
import com.beldedor.ads.adapter.video.network.UnityRewardedVideoAdapter;
import com.beldedor.ads.manager.config.ConfigItem;
import com.beldedor.ads.manager.config.OnlineConfig;
import com.beldedor.ads.manager.strategy.StrategyManager;
import com.beldedor.ads.wrapper.banner.BeldedorBannerAdListener;
import com.beldedor.ads.wrapper.interstitial.BeldedorInterstitialAdListener;
import com.beldedor.ads.wrapper.video.BeldedorRewardVideoAdListener;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.mobvista.msdk.out.MVRewardVideoHandler;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.UnityAds;
import com.vungle.publisher.VunglePub;

import jp.maio.sdk.android.MaioAds;
import mobi.oneway.sdk.OnewaySdk;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Every network the factories name, through the SDK: the served config names all networks of an
 * ad type in one placement; each loads, is shown in turn and its events reach the SDK's listener
 * (the stand-ins raise no clicks). The SDK starts from the game's activity, not the app's start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediationTest {
    /**
     * Parallel to BANNER_VIEWS by index.
     */
    static final String[] BANNER = {"admob", "facebook", "vk", "batmobi", "inmobi", "gdt"};
    // the view each banner network puts in the placement's container
    static final String[] BANNER_VIEWS = {"com.google.android.gms.ads.AdView", "com.facebook.ads.AdView",
            "com.my.target.ads.MyTargetView", "android.view.View", "android.widget.RelativeLayout", "com.qq.e.ads.banner.BannerView"};
    /**
     * Names as the factories accept them. forgetSingletons skips those the factory does not build.
     */
    static final String[] INTERSTITIAL = {"admob", "facebook", "vungle", "playableads", "unity", "mobvista",
            "admob_reward_interstitial", "vk", "applovin", "batmobi", "inmobi", "ironsource", "ironsource_reward_interstitial",
            "playable_inner_promotion", "dap", "nend", "gdt", "youappi", "youappi_reward_interstitial", "tapjoy"};
    static final String[] VIDEO = {"admob", "adcolony", "mobvista", "vungle", "unity", "appnext", "applovin", "chartboost",
            "playableads", "facebook", "ironsource", "vk", "playable_inner_promotion", "dap", "maio", "nend", "oneway",
            "domob", "youappi", "tapjoy"};
    private static backend.BackendServer server;
    private static File file;
    /**
     * Written by the listener callbacks and read by the waiting test.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private Activity act;

    /** Each entry carries every key some adapter reads; ids are numeric where one is parsed. */
    public static String affs(List<String> nets, String placement) {
        StringBuilder b = new StringBuilder();
        for (String n : nets) {
            // Every entry gets the same keys and values. vungle_ids 21,22 are the placements
            // serve() marks ready.
            b.append(b.length() > 0 ? "," : "").append("{'aff_name':'").append(n).append("','aff_key':'7','app_key':'k',")
                    .append("'placement_id':'").append(placement).append("','app_id':'a','ad_unit_id':'u','reward_id':'r',")
                    .append("'api_key':'p','spot_id':3,'account_id':'c','vungle_ids':'21,22','zone_id':'z','media_id':'m',")
                    .append("'publisher_id':'s','app_sign':'g','aff_ttl':3600}");
        }
        return "[" + b + "]";
    }

    /** show_order: network -> the number of the day's show it takes. */
    static String order(String[] nets) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < nets.length; i++) {
            // order({"a","b"}) gives {'a':'1','b':'2'}.
            b.append(i > 0 ? "," : "").append("'").append(nets[i]).append("':'").append(i + 1).append("'");
        }
        return "{" + b + "}";
    }

    @BeforeClass
    public static void serve() throws Exception {
        file = new File(Files.createTempDirectory("mediation").toFile(), "backend.json");
        server = backend.BackendServer.start(file);
        // The placements these networks' servers would announce after init (see UnityAds).
        UnityAds.isReady("21");
        UnityAds.isReady("22");
        MaioAds.canShow("z");
        OnewaySdk.isPlacementAdPlayable("22");
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    private void start(String placements) throws Exception {
        // The config becomes online_config's body next to its version.
        act = start(file, "{'ads_config':{" + placements + "}}");
    }

    /**
     * Serves the config (the online_config object without its version) and starts the SDK from a
     * new game activity, which it returns; shared with the strategy's rule tests.
     */
    public static Activity start(File file, String config) throws Exception {
        // substring(1) drops the leading "{": {'ads_config':{}} becomes
        // ...'ver':'m1','ads_config':{}}, and the last "}" closes the outer object.
        SdkTestSupport.write(file, "{'region':'us','config_ver':'m1','online_config':{'ver':'m1'," + config.substring(1) + "}");
        // Reset comes before the activity is built, because reset clears the singletons that would
        // hold an earlier activity.
        GameTestSupport.reset();
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        forgetSingletons(act, new InterstitialAdapterFactory(), INTERSTITIAL);
        forgetSingletons(act, new RewardVideoAdFactory(), VIDEO);
        // Started with the Auto zone, unlike the other tests.
        BeldedorAdsSdk.init(act, BeldedorAdsSdk.BeldedorAdsGlobalZone.BeldedorAdsGlobalZoneAuto);
        // Any one of these is enough: banner tests serve b0, interstitial tests some interstitial,
        // video tests rewarded_video.
        await(() -> OnlineConfig.getInstance().getBannerConfig("BANNER_b0") != null
                || !OnlineConfig.getInstance().getInterstitialConfigs().isEmpty()
                || OnlineConfig.getInstance().getRewardConfig("REWARDVIDEO_rewarded_video") != null);
        return act;
    }

    /** Drops the adapters' singletons, which an earlier test may have left waiting on a load. */
    private static void forgetSingletons(Activity act, AdapterFactory factory, String[] nets) throws Exception {
        for (String net : nets) {
            Object adapter = factory.createAdapter(act, net);
            // The factory builds no adapter for this network, so there is no singleton to drop.
            if (adapter == null) {
                continue;
            }
            Class<?> cls = adapter.getClass();
            for (Field f : cls.getDeclaredFields()) {
                // A static field of the adapter's own type is taken as its singleton.
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == cls) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** The networks of the placement's loaded adapters. */
    public static Set<String> ready(ConfigItem item) {
        Set<String> types = new TreeSet<>();
        for (Object a : StrategyManager.getStrategy(item).getReadyAds().values()) {
            types.add(((BaseAdAdapter) a).getType());
        }
        return types;
    }

    /** Shows the placement once per network; show_order picks network i for the i-th show. */
    private void showInTurn(ConfigItem item, String[] nets, Runnable show, List<String> perShow) throws Exception {
        try {
            // Rethrown, so the message names the networks that did load.
            await(() -> ready(item).size() == nets.length);
        } catch (AssertionError e) {
            throw new AssertionError("loaded only " + ready(item));
        }
        for (int i = 0; i < nets.length; i++) {
            assertTrue(nets[i] + " ready", ready(item).contains(nets[i]));
            show.run();
            // With two events per show, the third show (i = 2) waits for 6 events and checks
            // events 4 and 5.
            int n = (i + 1) * perShow.size();
            try {
                await(() -> events.size() >= n);
            } catch (AssertionError e) {
                throw new AssertionError(nets[i] + " not shown: " + events);
            }
            assertEquals(nets[i], perShow, events.subList(n - perShow.size(), n));
        }
    }

    @Test
    public void bannerNetworksEachShowWhenFirst() throws Exception {
        StringBuilder banners = new StringBuilder();
        List<String> rotated = new ArrayList<>(Arrays.asList(BANNER));
        // Each round moves the first network to the end, so placement b<i> starts with BANNER[i].
        for (int i = 0; i < BANNER.length; i++, rotated.add(rotated.remove(0))) {
            // placement b<i> names all networks, network i first: its view is the one kept on show
            banners.append(i > 0 ? "," : "").append("'b").append(i).append("':{'affs':").append(affs(rotated, "23")).append("}");
        }
        start("'banner':{" + banners + "}");
        for (int i = 0; i < BANNER.length; i++) {
            BeldedorBannerAd banner = new BeldedorBannerAd(act, "b" + i);
            banner.setBeldedorBannerAdListener(new BeldedorBannerAdListener() {
                public void onClicked() { events.add("clicked"); }
                public void onDisplayed() { events.add("displayed"); }
            });
            // Waits for this banner's own display event, which comes after the earlier banners'
            // events.
            int shown = events.size();
            await(() -> events.size() > shown);
            ViewGroup view = (ViewGroup) banner.getBannerView();
            String expected = BANNER_VIEWS[i];
            // Exactly one child, and it is the first network's view.
            await(() -> view.getChildCount() == 1 && view.getChildAt(0).getClass().getName().equals(expected));
        }
        // The networks raise no clicks here, so only display events may appear.
        assertTrue(events.stream().allMatch("displayed"::equals));
    }

    @Test
    public void interstitialNetworksLoadAndShowInTurn() throws Exception {
        start("'interstitial':{'all':{'show_order':" + order(INTERSTITIAL) + ",'affs':" + affs(Arrays.asList(INTERSTITIAL), "21") + "}}");
        BeldedorInterstitialAd ad = new BeldedorInterstitialAd(act, "all");
        ad.setBeldedorInterstitialAdListener(new BeldedorInterstitialAdListener() {
            public void onClicked() { events.add("clicked"); }
            public void onClosed() { events.add("closed"); }
            public void onDisplayed() { events.add("displayed"); }
        });
        showInTurn(OnlineConfig.getInstance().getInterstitialConfig("INTERSTITIAL_all"), INTERSTITIAL, ad::show,
                Arrays.asList("displayed", "closed"));
    }

    @Test
    public void activityOnlyNetworkLoadsOnceTheGamePlacementIsMade() throws Exception {
        SdkTestSupport.write(file, "{'config_ver':'m1','online_config':{'ver':'m1','log_level':1,'ads_config':{'interstitial':{'act':{'affs':"
                + affs(Collections.singletonList("ironsource"), "21") + "}}}}}");
        GameTestSupport.reset();
        // as SdkApplication does: the start's preload has only the application context
        BeldedorAdsSdk.init(RuntimeEnvironment.getApplication());
        await(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("context is not activity")));
        // Making the placement with an activity is what lets the waiting network load.
        new BeldedorInterstitialAd(Robolectric.buildActivity(Activity.class).setup().get(), "act");
        await(() -> ready(OnlineConfig.getInstance().getInterstitialConfig("INTERSTITIAL_act")).contains("ironsource"));
    }

    @Test
    public void videoNetworksLoadShowAndReward() throws Exception {
        // min_reward_time 0, so every show has to reward.
        start("'rewarded_video':{'min_reward_time':0,'show_order':" + order(VIDEO) + ",'affs':" + affs(Arrays.asList(VIDEO), "22") + "}");
        BeldedorRewardVideoAd ad = BeldedorRewardVideoAd.getInstance(act);
        ad.setBeldedorVideoAdListener(new BeldedorRewardVideoAdListener() {
            public void onVideoAdClicked() { events.add("clicked"); }
            public void onVideoAdClosed() { events.add("closed"); }
            public void onVideoAdDisplayed() { events.add("displayed"); }
            public void onVideoAdReward() { events.add("reward"); }
            public void onVideoAdDontReward(String reason) { events.add("no reward"); }
        });
        showInTurn(OnlineConfig.getInstance().getRewardConfig("REWARDVIDEO_rewarded_video"), VIDEO, () -> ad.show("m"),
                Arrays.asList("displayed", "reward", "closed"));
    }

    @Test
    public void videoLoadErrorsReachTheCallback() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // AdColony configured without an app id
        AdColonyRewardVideoAdapter adColony = new AdColonyRewardVideoAdapter(activity);
        AffInfo info = new AffInfo(AdType.REWARDVIDEO);
        // An empty app id is what makes this load fail.
        info.appId = "";
        info.zoneId = "z";
        adColony.setAffInfo(info);
        adColony.load(loadResult("adcolony"));
        await(() -> events.equals(Collections.singletonList("adcolony error")));
        // Unity initialised without a game id: its error names no placement
        SdkTestSupport.set(UnityRewardedVideoAdapter.class, "instance", null);
        UnityRewardedVideoAdapter unity = UnityRewardedVideoAdapter.getInstance(activity);
        info = new AffInfo(AdType.REWARDVIDEO);
        info.slotId = "";
        info.sdkSlotId = "21";
        unity.setAffInfo(info);
        unity.load(loadResult("unity"));
        await(() -> events.equals(Arrays.asList("adcolony error", "unity error")));
        // Dropped again, so later tests don't get this adapter.
        SdkTestSupport.set(UnityRewardedVideoAdapter.class, "instance", null);
    }

    @Test
    public void mobvistaLoadsAgainAfterAFailedOrReleasedLoad() throws Exception {
        SdkTestSupport.set(MobvistaRewardVideoAdapter.class, "instance", null);
        MobvistaRewardVideoAdapter ad = MobvistaRewardVideoAdapter.getInstance(Robolectric.buildActivity(Activity.class).setup().get());
        AffInfo info = new AffInfo(AdType.REWARDVIDEO);
        info.appId = "";
        info.mobSlotId = "u";
        ad.setAffInfo(info);
        // the SDK's init throws without an app id
        ad.load(loadResult("first"));
        // Same AffInfo the adapter holds, so the second load sees the app id.
        info.appId = "a";
        ad.load(loadResult("second"));
        await(() -> events.equals(Arrays.asList("first error", "second loaded")));
        // released while its next load is in flight, whose answer no longer reaches the adapter
        ad.releaseAd();
        ad.load(loadResult("released"));
        ad.releaseAd();
        ad.load(loadResult("third"));
        await(() -> events.equals(Arrays.asList("first error", "second loaded", "third loaded")));
        SdkTestSupport.set(MobvistaRewardVideoAdapter.class, "instance", null);
    }

    @Test
    public void videoAdaptersTakeTheLaterActivity() throws Exception {
        String[] nets = {"adcolony", "chartboost", "ironsource", "oneway", "unity", "dap", "domob", "maio", "mobvista", "nend"};
        RewardVideoAdFactory factory = new RewardVideoAdFactory();
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        for (String net : nets) {
            factory.createAdapter(first.get(), net);
        }
        // The first activity is destroyed, so every adapter must hold the second one.
        first.destroy();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        for (String net : nets) {
            Object adapter = factory.createAdapter(second, net);
            Field context = adapter.getClass().getDeclaredField("context");
            context.setAccessible(true);
            assertSame(net, second, context.get(adapter));
        }
        // The adapters now hold the second activity; dropping them keeps it out of later tests.
        forgetSingletons(second, factory, VIDEO);
    }

    @Test
    public void wifiOnlyBannerWaitsThroughOtherNetworksAndADestroyedOneStopsWaiting() throws Exception {
        // only_wifi: neither banner may show until the network is wifi.
        String wifiOnly = "{'only_wifi':1,'affs':" + affs(Collections.singletonList("admob"), "23") + "}";
        start("'banner':{'b0':" + wifiOnly + ",'b1':" + wifiOnly + "}");
        BeldedorBannerAd kept = new BeldedorBannerAd(act, "b0");
        BeldedorBannerAd destroyed = new BeldedorBannerAd(act, "b1");
        for (BeldedorBannerAd banner : new BeldedorBannerAd[]{kept, destroyed}) {
            String name = banner == kept ? "b0" : "b1";
            banner.setBeldedorBannerAdListener(new BeldedorBannerAdListener() {
                public void onClicked() { events.add(name + " clicked"); }
                public void onDisplayed() { events.add(name + " displayed"); }
            });
        }
        Field field = OnlineConfig.class.getDeclaredField("networkListeners");
        field.setAccessible(true);
        // Banners waiting for a network change are registered here.
        List<?> listeners = (List<?>) field.get(OnlineConfig.getInstance());
        // on the mobile network both wait for wifi
        await(() -> listeners.contains(kept) && listeners.contains(destroyed));
        // Destroyed before wifi arrives, so it must leave that wait and never show.
        destroyed.destroy();

        Application app = RuntimeEnvironment.getApplication();
        // This first broadcast still reports the mobile network, so nothing may display yet.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> events.contains("b0 displayed"));
        // Two more seconds in which the destroyed banner could show, if it had stayed registered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(events.toString(), events.contains("b1 displayed"));
    }

    /** Records what a load reports, under the given name. */
    private LoadCallback loadResult(String name) {
        return new LoadCallback() {
            public void onLoaded() { events.add(name + " loaded"); }
            public void onError(int errorCode) { events.add(name + " error"); }
        };
    }

    private static AffInfo aff(AdType type) {
        AffInfo info = new AffInfo(type);
        info.appId = "a";
        info.slotId = "k";
        info.playableSlotId = "k";
        info.sdkSlotId = "s";
        info.mobSlotId = "u";
        // One hour, so no load times out while a test waits.
        info.timeoutMillis = 3600000;
        return info;
    }

    private static void setField(Object target, String name, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    @Test
    public void batmobiBannerWithoutSizeLoadsTheBanner() throws Exception {
        GameTestSupport.reset();
        BatmobiBannerAdapter banner = new BatmobiBannerAdapter();
        banner.setAffInfo(aff(AdType.BANNER));
        banner.load(loadResult("batmobi"));
        await(() -> !events.isEmpty());
        assertEquals(Collections.singletonList("batmobi loaded"), events);
        assertTrue(banner.getView() != null);
    }

    @Test
    public void laterLoadReportsToItsOwnCallback() throws Exception {
        GameTestSupport.reset();
        GdtBannerAdapter gdt = GdtBannerAdapter.getInstance(
                Robolectric.buildActivity(Activity.class).setup().get());
        gdt.setAffInfo(aff(AdType.BANNER));
        gdt.load(loadResult("gdt first"));
        await(() -> events.size() == 1);
        gdt.load(loadResult("gdt second"));
        await(() -> events.size() == 2);
        // a loaded interstitial that is destroyed unshown loads anew
        BatmobiInterstitialAdapter batmobi = new BatmobiInterstitialAdapter();
        batmobi.setAffInfo(aff(AdType.INTERSTITIAL));
        batmobi.load(loadResult("batmobi first"));
        await(() -> events.size() == 3);
        // Destroyed while loaded but not shown, so the next load has to reach its own callback.
        batmobi.destroy();
        batmobi.load(loadResult("batmobi second"));
        await(() -> events.size() == 4);
        assertEquals(Arrays.asList("gdt first loaded", "gdt second loaded", "batmobi first loaded", "batmobi second loaded"), events);
        assertTrue(batmobi.isReady());
    }

    @Test
    public void networkStartFailureIsReportedToTheLoad() throws Exception {
        GameTestSupport.reset();
        // Tapjoy not connected, so its start fails.
        SdkTestSupport.set(Tapjoy.class, "connected", false);
        AffInfo tapjoyInfo = aff(AdType.INTERSTITIAL);
        // Empty slot id for this load.
        tapjoyInfo.playableSlotId = "";
        TapjoyInterstitialAdapter tapjoy = new TapjoyInterstitialAdapter(RuntimeEnvironment.getApplication());
        tapjoy.setAffInfo(tapjoyInfo);
        tapjoy.load(loadResult("tapjoy"));
        await(() -> events.size() == 1);
        // Vungle not initialised, with an empty app id, so its start fails.
        setField(VunglePub.getInstance(), "initialized", false);
        AffInfo vungleInfo = aff(AdType.INTERSTITIAL);
        vungleInfo.appId = "";
        VungleInterstitialAdapter vungle = new VungleInterstitialAdapter();
        vungle.setAffInfo(vungleInfo);
        vungle.load(loadResult("vungle"));
        await(() -> events.size() == 2);
        // Unity initialised without a game id: its error names no placement
        AffInfo unityInfo = aff(AdType.INTERSTITIAL);
        unityInfo.slotId = "";
        UnityInterstitialAdapter unity = UnityInterstitialAdapter.getInstance(Robolectric.buildActivity(Activity.class).setup().get());
        unity.setAffInfo(unityInfo);
        unity.load(loadResult("unity"));
        await(() -> events.size() == 3);
        assertEquals(Arrays.asList("tapjoy error", "vungle error", "unity error"), events);
    }

    @Test
    public void loadThatThrowsLetsALaterLoadRun() throws Exception {
        GameTestSupport.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkTestSupport.set(AdMobRewardedAdapter.class, "instance", null);
        AdMobRewardedAdapter admob = AdMobRewardedAdapter.getInstance();
        admob.setAffInfo(aff(AdType.INTERSTITIAL));
        // the network's ad object throws when asked to load
        setField(admob, "rewardedVideoAd", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{RewardedVideoAd.class}, (p, m, a) -> {
                    if (m.getName().equals("loadAd")) {
                        throw new IllegalStateException("cannot load");
                    }
                    return null;
                }));
        admob.load(loadResult("admob first"));
        await(() -> events.size() == 1);
        // With the throwing object gone, the second load must succeed.
        setField(admob, "rewardedVideoAd", null);
        admob.load(loadResult("admob second"));
        await(() -> events.size() == 2);
        SdkTestSupport.set(AdMobRewardedAdapter.class, "instance", null);
        MobvistaInterstitialAdapter mobvista = MobvistaInterstitialAdapter.getInstance(activity);
        mobvista.setAffInfo(aff(AdType.INTERSTITIAL));
        // The handler throws on load, as the admob object did above.
        setField(mobvista, "videoHandler", new MVRewardVideoHandler(activity, "u") {
            @Override
            public void load() {
                throw new IllegalStateException("cannot load");
            }
        });
        mobvista.load(loadResult("mobvista first"));
        await(() -> events.size() == 3);
        setField(mobvista, "videoHandler", null);
        mobvista.load(loadResult("mobvista second"));
        await(() -> events.size() == 4);
        assertEquals(Arrays.asList("admob first error", "admob second loaded", "mobvista first error", "mobvista second loaded"), events);
    }
}
