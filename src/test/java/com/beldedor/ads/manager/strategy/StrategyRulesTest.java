package com.beldedor.ads.manager.strategy;

import static com.beldedor.ads.SdkTestSupport.await;
import static com.beldedor.ads.adapter.MediationTest.affs;
import static com.beldedor.ads.adapter.MediationTest.ready;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.beldedor.ads.SdkTestSupport;
import com.beldedor.ads.adapter.MediationTest;
import com.beldedor.ads.helper.AdsHelper;
import com.beldedor.ads.manager.config.ConfigItem;
import com.beldedor.ads.manager.config.OnlineConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/** ParallelRequestStrategy's rules on served interstitial placements: order, fallback, timeouts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StrategyRulesTest {
    /**
     * The 'fallback' admob entry has no aff_key, and the fallback test expects only facebook
     * ready, so its load fails and the next network takes over. The 'ttl' entry's 2 s lifetime is
     * what the sleep below waits out.
     */
    private static final String CONFIG = "{'log_level':1,'ads_config':{'interstitial':{"
            + "'order':{'affs':" + affs(Arrays.asList("vk", "facebook", "admob"), "21") + "},"
            // init_number 1: one network loads at a time, the next only after a failure
            + "'fallback':{'init_number':1,'affs':[{'aff_name':'admob','aff_ttl':3600}," + aff("facebook", 3600) + "]},"
            + "'single':{'init_number':1,'affs':[" + aff("vk", 3600) + "," + aff("facebook", 3600) + "]},"
            + "'ttl':{'affs':[" + aff("admob", 2) + "]},"
            // the Unity adapter takes placement 0 for none and never answers
            + "'stuck':{'affs':[{'aff_name':'unity','aff_key':'7','placement_id':'0','aff_ttl':3600}]}}}}";
    /**
     * One backend for the whole class; each test rewrites its file through MediationTest.start.
     */
    private static backend.BackendServer server;
    private static File file;
    private Activity act;

    static String aff(String net, int ttl) {
        return "{'aff_name':'" + net + "','aff_key':'7','aff_ttl':" + ttl + "}";
    }

    @BeforeClass
    public static void serve() throws Exception {
        file = new File(Files.createTempDirectory("strategy").toFile(), "backend.json");
        server = backend.BackendServer.start(file);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    private static ConfigItem item(String placement) {
        return OnlineConfig.getInstance().getInterstitialConfig("INTERSTITIAL_" + placement);
    }

    private static RequestStrategy strategy(String placement) {
        return StrategyManager.getStrategy(item(placement));
    }

    private static long logged(String text) {
        return ShadowLog.getLogs().stream().filter(l -> l.msg.contains(text)).count();
    }

    /**
     * Edits the static SDK_CLASSES map; the finally block restores vk so later tests see the SDK
     * again.
     */
    @Test
    public void configOrderDecidesAndAbsentSdkIsSkipped() throws Exception {
        // an app built without the myTarget SDK
        Field f = AdsHelper.class.getDeclaredField("SDK_CLASSES");
        f.setAccessible(true);
        @SuppressWarnings("unchecked") Map<String, String> sdks = (Map<String, String>) f.get(null);
        String vk = sdks.put("vk", "com.my.target.ads.Absent");
        try {
            act = MediationTest.start(file, CONFIG);
            await(() -> ready(item("order")).size() == 2);
            assertEquals("[admob, facebook]", ready(item("order")).toString());
        } finally {
            sdks.put("vk", vk);
        }
        RequestStrategy s = strategy("order");
        // A call with false asks for a named network and leaves it ready.
        assertEquals("admob", s.peek(act, false, "admob", false).getType());
        // Each call with true hands out the next ready ad in config order, facebook before admob,
        // and takes it, so the third finds none.
        assertEquals("facebook", s.peek(act, true, null, false).getType());
        assertEquals("admob", s.peek(act, true, null, false).getType());
        assertNull(s.peek(act, true, null, false));
    }

    @Test
    public void aChangedSlotOfTheSameNetworkIsNoLongerReady() throws Exception {
        act = MediationTest.start(file, lobby("lobby1"));
        await(() -> strategy("lobby").getReadyAds().containsKey("admob_lobby1"));
        // A new config_ver, so the check sees a change. substring(1) drops lobby()'s opening brace
        // so its body nests inside online_config.
        SdkTestSupport.write(file, "{'config_ver':'m2','online_config':{'ver':'m2'," + lobby("lobby2").substring(1) + "}");
        OnlineConfig.getInstance().checkOnlineConfig();
        // Waits until the new slot is applied before looking at the ready ads.
        await(() -> "lobby2".equals(item("lobby").getAdapterConfigs().get(0).slotId));
        assertFalse(strategy("lobby").getReadyAds().containsKey("admob_lobby1"));
    }

    private static String lobby(String slot) {
        return "{'ads_config':{'interstitial':{'lobby':{'affs':[{'aff_name':'admob','aff_key':'" + slot + "','aff_ttl':3600}]}}}}";
    }

    @Test
    public void failureOfTheLoadingNetworkBringsInTheNextOne() throws Exception {
        act = MediationTest.start(file, CONFIG);
        await(() -> ready(item("fallback")).contains("facebook") && ready(item("single")).contains("vk"));
        assertEquals(Collections.singleton("facebook"), ready(item("fallback")));
        // the first network loaded, so the second is never asked
        assertEquals(Collections.singleton("vk"), ready(item("single")));
    }

    @Test
    public void expiredAdsAndUnansweredLoadsAreDroppedAndLoadedAgain() throws Exception {
        act = MediationTest.start(file, CONFIG);
        // The Unity log line shows that the first 'stuck' load has reached the adapter once.
        await(() -> ready(item("ttl")).contains("admob") && logged("UnityInterstitialAdapter 广告位为空") == 1);
        Thread.sleep(2100); // aff_ttl 2 s, on the wall clock
        // The expired ad is gone, and nothing reloads it until load is called.
        assertTrue(strategy("ttl").getReadyAds().isEmpty());
        strategy("ttl").load(act);
        await(() -> ready(item("ttl")).contains("admob"));

        // a load that never answers keeps its network from loading again for 60 s
        strategy("stuck").load(act);
        // The second load is refused while unity_0 is still in the loading queue.
        await(() -> logged("stuck: unity_0: 此联盟在loading队列中") == 1);
        // The adapter was not asked again.
        assertEquals(1, logged("UnityInterstitialAdapter 广告位为空"));
        // The 60 s timeout runs on the main looper, so idling the looper past it is enough, unlike
        // aff_ttl.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        await(() -> logged("removeLoadingTimeout: unity_0") == 1);
        strategy("stuck").load(act);
        // Once the timeout removes it, a load reaches the adapter again.
        await(() -> logged("UnityInterstitialAdapter 广告位为空") == 2);
    }
}
