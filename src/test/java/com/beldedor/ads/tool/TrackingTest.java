package com.beldedor.ads.tool;

import static com.beldedor.ads.SdkTestSupport.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import backend.BackendServer;

import com.beldedor.ads.BeldedorBaseSdk;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    private static final Duration SECOND = Duration.ofSeconds(1);
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private File config;
    private BackendServer server;
    /**
     * Suffix for event keys, so a count only matches requests made by this test.
     */
    private final String nonce = String.valueOf(System.nanoTime());

    @Before
    public void setUp() throws Exception {
        config = tmp.newFile("backend.json");
        write("{}");
        server = BackendServer.start(config);
        Application app = RuntimeEnvironment.getApplication();
        // Binding to the advertising id service fails at once, so init does not wait on Play
        // services.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        BeldedorBaseSdk.init(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eventReachesLogEndpoint() throws Exception {
        TrackingHelper.build().setKey("trk" + nonce).addParams(Collections.singletonMap("k", "v")).log(true);
        await(() -> logged("trk" + nonce) == 1, SECOND);
        // The event goes to /log with the package in the query, and the form carries the key, the
        // extra parameter and the platform.
        assertTrue(server.requests().stream().anyMatch(r -> r[0].startsWith("/log?__pkg=")
                && r[2].contains("__act=trk" + nonce) && r[2].contains("k=v") && r[2].contains("__os=android")));
    }

    @Test
    public void badAnswerIsRetried() throws Exception {
        // The running back end now answers /log badly. The first try is still counted by logged().
        write("{\"fail\":[\"/log\"]}");
        TrackingHelper.build().setKey("retry" + nonce).log(true);
        await(() -> logged("retry" + nonce) == 1, SECOND);
        write("{}");
        // A second request for the same key once answers are good again shows the event was kept
        // and sent again, not dropped.
        await(() -> logged("retry" + nonce) == 2, SECOND);
    }

    private void write(String json) throws Exception {
        Files.write(config.toPath(), json.getBytes("UTF-8"));
    }

    private long logged(String act) {
        return server.requests().stream()
                .filter(r -> r[0].startsWith("/log") && r[2].contains("__act=" + act)).count();
    }
}
