package com.beldedor.ads.wrapper;

import static com.beldedor.ads.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beldedor.ads.GameTestSupport;
import com.beldedor.ads.SdkTestSupport;
import com.beldedor.ads.helper.BeldedorCheatActivity;
import com.beldedor.ads.manager.config.OnlineConfig;
import com.beldedor.ads.tool.Helper;
import com.beldedor.ads.unity.PolyProxy;
import com.beldedor.ads.wrapper.interstitial.BeldedorInterstitialDebugActivity;
import com.beldedor.ads.wrapper.video.BeldedorRewardVideoDebugActivity;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The debug screens the game opens through PolyProxy: a row per placement (or network) with each
 * network's state, the status line hidden when its request fails, and the rows following a new
 * config that the SDK's version check (ttl) brings in while the screen is open.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {
    /**
     * Single-quoted JSON for one admob network, as the back end config is written elsewhere in
     * these tests.
     */
    private static final String ADMOB = "{'aff_name':'admob','aff_key':'ca-app-1','ad_unit_id':'ca-app-2','aff_ttl':3600}";
    private static File config;
    private static backend.BackendServer server;
    private ActivityController<? extends Activity> screen;

    @BeforeClass
    public static void startBackend() throws Exception {
        // A fresh folder per run. The file is shared by the back end and serve() for the whole
        // class.
        config = new File(Files.createTempDirectory("debug").toFile(), "backend.json");
        server = backend.BackendServer.start(config);
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    /** A new config version (ttl: seconds to the SDK's next version check), moved in whole. */
    private static void serve(String interstitials, String videoAffs, int ttl) throws Exception {
        // A new version string each call, so the SDK sees a changed config.
        String ver = "debug-" + System.nanoTime();
        File next = new File(config.getParentFile(), "next.json");
        SdkTestSupport.write(next, "{'config_ver':'" + ver + "','online_config':{'ver':'" + ver + "','ttl':" + ttl
                + ",'ads_config':{'interstitial':" + interstitials + ",'rewarded_video':{'min_reward_time':0,'affs':["
                + videoAffs + "]}}}}");
        // Written aside and then moved, so the running back end never reads a half-written file.
        Files.move(next.toPath(), config.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    @Before
    public void init() throws Exception {
        // ttl 5 here; the tests serve again with ttl 0 so the SDK checks at once.
        serve("{'full':{'affs':[" + ADMOB + "]}}", ADMOB, 5);
        GameTestSupport.reset();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        PolyProxy.iniSDK("GameObj", "OnAdEvent");
        GameTestSupport.awaitConfig();
    }

    @After
    public void leave() throws Exception {
        // Null when a test failed before a screen was opened.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        GameTestSupport.leave();
    }

    private ListView open(Class<? extends Activity> cls, String prefix) throws Exception {
        // The screen the PolyProxy call asked for is only recorded; it is built from that intent
        // below.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(cls, intent).setup();
        View root = screen.get().getWindow().getDecorView();
        // Lets the work thread and then the main thread finish, so the rows and the status line
        // are final before the checks.
        SdkTestSupport.drainWorkThread();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, view(root, prefix + "_status").getVisibility());
        return (ListView) view(root, prefix + "_listView");
    }

    private static View view(View parent, String id) {
        return parent.findViewById(Helper.getResId(parent.getContext(), "id", id));
    }

    /** The row's cells as a person reads them, left to right. */
    private static String texts(View row, String... ids) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids) {
            sb.append(' ').append(((TextView) view(row, id)).getText());
        }
        return sb.toString().trim();
    }

    /**
     * A network's cells: SDK version, present in the server config, ready.
     */
    private static String network(View row, String n) {
        String p = "ad_interstitial_debug_";
        return texts(row, p + "sdk_" + n, p + "server_" + n, p + "ready_" + n);
    }

    @Test
    public void interstitialScreenShowsEachPlacementAndFollowsTheConfig() throws Exception {
        await(() -> SdkTestSupport.loaded(OnlineConfig.getInstance().getInterstitialConfig("INTERSTITIAL_full")));
        PolyProxy.showInterstitialDebugActivity();
        ListView list = open(BeldedorInterstitialDebugActivity.class, "ad_interstitial_debug");
        // One placement in the config, so one row.
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("广告位：full", texts(row, "ad_interstitial_debug_placement"));
        assertEquals("12451000 ✔ ✔", network(row, "admob"));
        // facebook is not in the config, so it is neither configured nor ready.
        assertEquals("4.26.1 ✘ ✘", network(row, "facebook"));

        // Adds facebook with ttl 0. The row already on screen must update without reopening.
        serve("{'full':{'affs':[" + ADMOB + ",{'aff_name':'facebook','aff_key':'f1','aff_ttl':3600}]}}", ADMOB, 0);
        await(() -> network(row, "facebook").startsWith("4.26.1 ✔"));
    }

    @Test
    public void videoScreenShowsEachNetworkAndFollowsTheConfig() throws Exception {
        await(PolyProxy::isRewardReady);
        PolyProxy.showVideoDebugActivity();
        ListView list = open(BeldedorRewardVideoDebugActivity.class, "ad_video_debug");
        String[] cells = {"ad_video_debug_union", "ad_video_debug_sdk", "ad_video_debug_server", "ad_video_debug_ready"};
        assertEquals("admob 12451000 ✔ ✔", texts(list.getChildAt(0), cells));
        // Row 3 is unity, not in the config at first.
        assertEquals("unity 2.1.0 ✘ ✘", texts(list.getChildAt(3), cells));

        serve("{'full':{'affs':[" + ADMOB + "]}}", ADMOB + ",{'aff_name':'unity','aff_key':'u1','aff_ttl':3600}", 0);
        await(() -> texts(list.getChildAt(3), cells).startsWith("unity 2.1.0 ✔"));

        // The cheat screen finishes as soon as it is created here.
        assertTrue(Robolectric.buildActivity(BeldedorCheatActivity.class).setup().get().isFinishing());
    }
}
