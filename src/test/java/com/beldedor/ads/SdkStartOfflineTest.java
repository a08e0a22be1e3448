package com.beldedor.ads;

import static com.beldedor.ads.SdkTestSupport.await;
import static com.beldedor.ads.SdkTestSupport.loaded;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.beldedor.ads.manager.config.OnlineConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;

/**
 * The start job with no back end: the region check gives up, the download fails and the built-in
 * default config is parsed and preloaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SdkStartTest.App.class)
public class SdkStartOfflineTest {

    /**
     * Runs before Robolectric creates the application, whose onCreate starts the SDK and reads the
     * server url.
     */
    @BeforeClass
    public static void noBackEnd() throws Exception {
        SdkTestSupport.resetSdk();
        // Takes a free port and closes it again, so every request to that url is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("beldedor.server.url", "http://127.0.0.1:" + closed.getLocalPort());
        }
    }

    @AfterClass
    public static void clear() {
        // Cleared, so later test classes use the default back end url.
        System.clearProperty("beldedor.server.url");
    }

    @Test
    public void appStartFallsBackToBuiltInConfig() throws Exception {
        OnlineConfig config = OnlineConfig.getInstance();
        // useLocalDefault is set once the built-in config has been taken. The two local_default
        // placements must each also have an ad loaded.
        await(() -> OnlineConfig.useLocalDefault
                && loaded(config.getInterstitialConfig("INTERSTITIAL_local_default"))
                && loaded(config.getRewardConfig("REWARDVIDEO_local_default")));
        assertTrue(BeldedorAdsSdk.isInited() && BeldedorAdsSdk.sIsIpForeign);
        assertNotNull(config.getBannerConfig("BANNER_local_default"));
        assertNotNull(config.getExitConfig("EXIT_local_default"));
    }
}
