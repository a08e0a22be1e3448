package com.beldedor.ads.manager.config;

import static com.beldedor.ads.SdkTestSupport.await;
import static com.beldedor.ads.SdkTestSupport.drainWorkThread;
import static com.beldedor.ads.SdkTestSupport.loaded;
import static com.beldedor.ads.SdkTestSupport.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import backend.BackendServer;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.SdkTestSupport;
import com.beldedor.ads.manager.settings.AdSettings;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * Rules of the config parse and download that the start rests on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigRulesTest {
    /**
     * One well-formed network entry, reused so that only the entry under test differs between
     * configs.
     */
    private static final String AFF = "{'aff_name':'admob','aff_key':'k','aff_ttl':3600}";
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private BackendServer server;
    private File file;

    /**
     * Every test must call start(), or server is still null here and stop() fails.
     */
    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void malformedEntryDropsOnlyTheRestOfItsSection() throws Exception {
        start("{'online_config':{'retry_times':{'times':3,'limit':[2,5]},'ads_config':{'interstitial':{"
                + "'a':{'affs':[" + AFF + "]},'b':{'affs':['oops']},'c':{'affs':[" + AFF + "]}},"
                + "'rewarded_video':{'affs':[" + AFF + "]}}}}");
        OnlineConfig config = OnlineConfig.getInstance();
        // Waits on the other section, so the nulls below can't pass just because the parse hasn't
        // run yet.
        await(() -> config.getRewardConfig("REWARDVIDEO_rewarded_video") != null);
        assertNotNull(config.getInterstitialConfig("INTERSTITIAL_a"));
        // The bad entry in 'b' drops 'b' and 'c' after it, but 'a' before it and the
        // rewarded_video section survive.
        assertNull(config.getInterstitialConfig("INTERSTITIAL_b"));
        assertNull(config.getInterstitialConfig("INTERSTITIAL_c"));
        // retry intervals: "times" of them, seconds to ms, the last limit repeated
        assertEquals(2000, AdSettings.getInstance().pickRetryInterval(0));
        // With times 3 the intervals are 2000, 5000 and 5000 ms; index 2 is the repeated last
        // limit.
        assertEquals(5000, AdSettings.getInstance().pickRetryInterval(2));
    }

    @Test
    public void failedDownloadUsesBuiltInConfigUntilARetrySucceeds() throws Exception {
        String online = "'online_config':{'ads_config':{'interstitial':{'full':{'affs':[" + AFF + "]}}}}";
        // The 'fail' list makes the backend fail /config until the file is rewritten without it.
        start("{'fail':['/config']," + online + "}");
        OnlineConfig config = OnlineConfig.getInstance();
        await(() -> OnlineConfig.useLocalDefault && config.getInterstitialConfig("INTERSTITIAL_local_default") != null);
        // Lets the failed attempt finish, so the success below can only come from a retry.
        drainWorkThread();

        // Same config without 'fail', so the next scheduled retry succeeds.
        SdkTestSupport.write(file, "{" + online + "}");
        await(() -> config.getInterstitialConfig("INTERSTITIAL_full") != null);
        assertFalse(OnlineConfig.useLocalDefault);
    }

    @Test
    public void withPluginLoadingSwitchedOffTheNextStartPreloadsTheCachedConfig() throws Exception {
        // disable_load_dex_opt 1 switches plugin loading off.
        start("{'config_ver':'1','online_config':{'ver':'1','disable_load_dex_opt':1,"
                + "'ads_config':{'interstitial':{'full':{'affs':[" + AFF + "]}}}}}");
        await(() -> OnlineConfig.getInstance().getInterstitialConfig("INTERSTITIAL_full") != null);
        // Lets the work thread store the config before the restart reads it.
        drainWorkThread();
        assertFalse(OnlineConfig.getInstance().canLoadDexOpt());

        restart();
        await(() -> loaded(OnlineConfig.getInstance().getInterstitialConfig("INTERSTITIAL_full")));
        drainWorkThread();
        // Two starts but one download: the second start ran on the cached config.
        assertEquals(1, requests(server, "/config"));
    }

    /**
     * TemporaryFolder.newFile throws if the file already exists, so call this once per test and
     * use restart() after.
     */
    private void start(String backend) throws Exception {
        file = tmp.newFile("backend.json");
        SdkTestSupport.write(file, backend);
        server = BackendServer.start(file);
        restart();
    }

    private static void restart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric refuses to bind this action, so the advertising-id service is never reached.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // Clears SDK state so each init behaves like a start in a fresh process.
        SdkTestSupport.resetSdk();
        BeldedorAdsSdk.init(app, BeldedorAdsSdk.BeldedorAdsGlobalZone.BeldedorAdsGlobalZoneForeign);
    }

    @Test
    public void withNoRetryTableRetriesWaitTheDefault300Seconds() throws Exception {
        start("{'online_config':{'ads_config':{'interstitial':{'full':{'affs':[" + AFF + "]}}}}}");
        await(() -> OnlineConfig.getInstance().getInterstitialConfig("INTERSTITIAL_full") != null);
        // No retry_times in the config, so every index gets 300 s.
        assertEquals(300 * 1000, AdSettings.getInstance().pickRetryInterval(0));
    }
}
