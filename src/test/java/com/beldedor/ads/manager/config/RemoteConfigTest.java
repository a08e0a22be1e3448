package com.beldedor.ads.manager.config;

import static com.beldedor.ads.SdkTestSupport.await;
import static com.beldedor.ads.SdkTestSupport.drainWorkThread;
import static com.beldedor.ads.SdkTestSupport.loaded;
import static com.beldedor.ads.SdkTestSupport.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import backend.BackendServer;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.BeldedorBaseSdk;
import com.beldedor.ads.SdkTestSupport;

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
 * The remote-config job over three starts: download, the cache used on the next start with only
 * a version check, and a new version downloaded; a download that succeeds on a retry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemoteConfigTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private BackendServer server;

    @After
    public void stop() {
        server.stop();
        // The flag is static and the retry test turns it on through 'open_reporting', so it must
        // not carry into the next test.
        BeldedorBaseSdk.setIsOpenReporting(false);
    }

    @Test
    public void downloadThenCacheThenVersionCheck() throws Exception {
        File file = tmp.newFile("backend.json");
        SdkTestSupport.write(file, config("1", "full"));
        server = BackendServer.start(file);

        start();
        await(() -> loaded(OnlineConfig.getInstance().getInterstitialConfig("INTERSTITIAL_full")));
        // The first start has no cache and downloads once.
        assertEquals(1, requests(server, "/config"));

        start();
        // The second start sends only the version check.
        await(() -> requests(server, "/config/check") == 1);
        // Lets any download the check might start run before the count is read.
        drainWorkThread();
        assertEquals(1, requests(server, "/config"));
        await(() -> loaded(OnlineConfig.getInstance().getInterstitialConfig("INTERSTITIAL_full")));

        // A new version with another placement, so the third start must download again.
        SdkTestSupport.write(file, config("2", "pause"));
        start();
        await(() -> OnlineConfig.getInstance().getInterstitialConfig("INTERSTITIAL_pause") != null);
        assertEquals(2, requests(server, "/config"));
    }

    @Test
    public void downloadOnARetryReportsItsCount() throws Exception {
        File file = tmp.newFile("backend.json");
        SdkTestSupport.write(file, "{'fail':['/config']}");
        server = BackendServer.start(file);
        start();
        // Waits for the failed first request before the success is written, so the download
        // succeeds on a retry.
        await(() -> requests(server, "/config") == 1);
        // open_reporting 1 inside online_config makes the SDK send the report checked below.
        SdkTestSupport.write(file, config("1", "full").replace("'ver':'1',", "'ver':'1','open_reporting':1,"));
        await(() -> server.requests().stream().anyMatch(r -> r[2].contains("__act=_NEW_CFG_DLDOK")));
        // One retry came before the success, so __count reads 1.
        assertTrue(server.requests().stream().anyMatch(r -> r[2].contains("__act=_NEW_CFG_DLDOK") && r[2].contains("__count=1")));
    }

    /**
     * config_ver and ver are kept equal; the one admob entry goes under the given placement.
     */
    private static String config(String ver, String placement) {
        return "{'config_ver':'" + ver + "','online_config':{'ver':'" + ver + "','ads_config':{'interstitial':{'"
                + placement + "':{'affs':[{'aff_name':'admob','aff_key':'i1','aff_ttl':3600}]}}}}}";
    }

    private static void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        SdkTestSupport.resetSdk();
        BeldedorAdsSdk.init(app, BeldedorAdsSdk.BeldedorAdsGlobalZone.BeldedorAdsGlobalZoneForeign);
    }
}
