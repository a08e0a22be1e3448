package com.beldedor.ads;

import static com.beldedor.ads.SdkTestSupport.await;
import static com.beldedor.ads.SdkTestSupport.loaded;
import static com.beldedor.ads.SdkTestSupport.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import backend.BackendServer;

import com.beldedor.ads.manager.config.OnlineConfig;
import com.norvofen.SdkApplication;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The start job against the back end: the app's start runs the region check, the SDK init, the
 * config download, the placement parse and the preload through the adapters.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SdkStartTest.App.class)
public class SdkStartTest {
    /** The app, with no Play services to bind for the advertising id. */
    public static class App extends SdkApplication {
        @Override
        public void onCreate() {
            // Declared before super.onCreate, which starts the SDK that binds the service.
            shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
            super.onCreate();
        }
    }

    @ClassRule public static TemporaryFolder tmp = new TemporaryFolder();
    private static BackendServer server;

    // Runs before Robolectric creates the application, whose onCreate starts the SDK.
    @BeforeClass
    public static void backEnd() throws Exception {
        // Statics left by an earlier test class would otherwise make this start look already done.
        SdkTestSupport.resetSdk();
        File config = tmp.newFile("backend.json");
        // The full interstitial names two networks, so the preload runs through more than one
        // adapter.
        SdkTestSupport.write(config, "{'region':'us','config_ver':'7','online_config':{'ver':'7','ads_config':{"
                + "'banner':{'banner':{'affs':[{'aff_name':'admob','aff_key':'b1','aff_ttl':3600}]}},"
                + "'interstitial':{'full':{'affs':[{'aff_name':'admob','aff_key':'i1','aff_ttl':3600},"
                + "{'aff_name':'facebook','aff_key':'i2','aff_ttl':3600}]}},"
                + "'rewarded_video':{'affs':[{'aff_name':'facebook','aff_key':'v1','aff_ttl':3600}]}}}}");
        server = BackendServer.start(config);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void appStartLoadsRemoteConfigAndPreloadsAds() throws Exception {
        OnlineConfig config = OnlineConfig.getInstance();
        await(() -> loaded(config.getInterstitialConfig("INTERSTITIAL_full"))
                && loaded(config.getRewardConfig("REWARDVIDEO_rewarded_video")));
        // The region check only has to have run; the config must be fetched exactly once.
        assertTrue(requests(server, "/region") > 0);
        assertTrue(BeldedorAdsSdk.isInited() && BeldedorAdsSdk.sIsIpForeign);
        assertEquals(1, requests(server, "/config"));
        // The remote config was used, not the built-in fallback.
        assertFalse(OnlineConfig.useLocalDefault);
        assertNotNull(config.getBannerConfig("BANNER_banner"));
    }
}
