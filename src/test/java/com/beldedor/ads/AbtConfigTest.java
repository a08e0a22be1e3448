package com.beldedor.ads;

import static com.beldedor.ads.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.text.TextUtils;

import backend.BackendServer;

import com.beldedor.ads.request.HttpRequest;
import com.beldedor.ads.request.callback.Callback;
import com.beldedor.ads.tool.SpHelper;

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
 * The A/B config job: the game's initAbtConfigJson fetches the config, getAbtConfig reads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AbtConfigTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private BackendServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /** Starts the SDK against a back end that serves an A/B config. */
    private Application start() throws Exception {
        File file = tmp.newFile("backend.json");
        // write turns the single quotes into double quotes, so the back end serves the object
        // abt_config.level_1.difficulty = 3.
        SdkTestSupport.write(file, "{'abt_config':{'level_1':{'difficulty':3}}}");
        server = BackendServer.start(file);
        Application app = RuntimeEnvironment.getApplication();
        // bindService now fails for the advertising id action, as on a device without Play
        // services.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // The SDK keeps its state in statics that outlive earlier tests, so each start begins from
        // a reset.
        SdkTestSupport.resetSdk();
        BeldedorAdsSdk.init(app, BeldedorAdsSdk.BeldedorAdsGlobalZone.BeldedorAdsGlobalZoneForeign);
        return app;
    }

    @Test
    public void gameAbtConfigIsFetchedAndRead() throws Exception {
        Application app = start();

        BeldedorAdsSdk.initAbtConfigJson("player-1", true, 2, "male", "site", 18, null);
        // The fetched config is stored under this preference key, so a non-empty value means the
        // request has been answered.
        await(() -> !TextUtils.isEmpty(SpHelper.getString(app, "abt_config_forcp")));

        assertEquals(3, BeldedorAdsSdk.getAbtConfig("level_1").optInt("difficulty"));
        // The request has to go to /abt and carry the account id given to initAbtConfigJson.
        assertTrue(server.requests().stream().anyMatch(r -> r[0].equals("/abt") && r[1].contains("gameAccountId=player-1")));
    }

    @Test
    public void abtConfigReadBeforeAnyStartIsNull() throws Exception {
        SdkTestSupport.resetSdk();
        // With no context there is nothing to read from, so the getter must give null. The finally
        // puts the application back for later tests.
        SdkTestSupport.set(BeldedorAdsSdk.class, "sContext", null);
        try {
            assertNull(BeldedorAdsSdk.getAbtConfig("level_1"));
        } finally {
            SdkTestSupport.set(BeldedorAdsSdk.class, "sContext", RuntimeEnvironment.getApplication());
        }
    }

    @Test
    public void abtConfigRequestAnswersItsCaller() throws Exception {
        Application app = start();

        // One-element array, so the anonymous callback can hand its answer back to the test.
        String[] answer = {null};
        HttpRequest.getAbtConfig(app, "player-1", false, 0, "site", "", 0, null, new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                answer[0] = result;
            }

            @Override
            public void onFailed(Exception error) {
                // A failure also ends the wait, and the assertion below then prints "failed" as
                // its message.
                answer[0] = "failed";
            }
        });
        await(() -> answer[0] != null);
        assertTrue(answer[0], answer[0].contains("difficulty"));
    }
}
