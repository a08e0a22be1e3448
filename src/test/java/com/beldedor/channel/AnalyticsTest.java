package com.beldedor.channel;

import static com.beldedor.ads.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import backend.BackendServer;

import com.beldedor.ads.BeldedorBaseSdk;
import com.beldedor.channel.crypto.Crypto;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private static final Duration SECOND = Duration.ofSeconds(1);
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private File config;
    private BackendServer server;
    private Application app;
    /**
     * Suffix for event keys, so a lookup only matches what this test logged.
     */
    private final String nonce = String.valueOf(System.nanoTime());

    @Before
    public void setUp() throws Exception {
        config = tmp.newFile("backend.json");
        write("{}");
        server = BackendServer.start(config);
        app = RuntimeEnvironment.getApplication();
        // no Play services here: the GAID lookup fails at once
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        BeldedorBaseSdk.init(app);
        // The "p1" given here is checked as pid in the upload.
        BeldedorAnalysis.init(app, "p1", "c1");
        // Robolectric empties background loopers between tests: arm the upload timer as init does
        ContentValues call = new ContentValues();
        call.put("call", "call_handler_time");
        ChannelProvider.getInstance().insert(Util.getUri(app, "FileDataTable"), call);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eventsAreStoredAndUploaded() throws Exception {
        Map<String, String> params = Collections.singletonMap("k", "v");
        BeldedorAnalysis.log(app, "evt_a" + nonce, "va");
        BeldedorAnalysis.log(app, "evt_b" + nonce, params);
        BeldedorAnalysis.count(app, "cnt" + nonce);
        BeldedorAnalysis.count(app, "cnt" + nonce);
        // Counting twice stores the total, encrypted, not two rows.
        assertEquals("2", Crypto.decrypt(storedValue("cnt" + nonce)));

        // An event's form entry is its key, the encoded value, then ';'.
        String expectA = "evt_a" + nonce + Crypto.encode("va") + ";";
        String expectB = "evt_b" + nonce + Crypto.encode(Util.getStringByMaps(Collections.singletonList(params))) + ";";
        // Also waits for the user id, which can arrive after the upload.
        await(() -> dataSent(expectA) != null && dataSent(expectB) != null
                && !TextUtils.isEmpty(BeldedorAnalysis.getUserId(app)), SECOND);
        String userId = BeldedorAnalysis.getUserId(app);
        String sent = dataSent(expectA);
        assertTrue(sent, sent.contains("pid=p1") && sent.contains("uid=" + userId));
        // Uploaded events are removed from the store.
        await(() -> storedValue("evt_a" + nonce) == null, SECOND);
    }

    @Test
    public void failedUploadKeepsEventsForTheNextOne() throws Exception {
        // The running back end now fails /channel/data. The event is still sent once but stays
        // stored with its encoded value.
        write("{\"fail\":[\"/channel/data\"]}");
        String key = "keep" + nonce;
        BeldedorAnalysis.log(app, key, "v");
        await(() -> dataSent(key) != null, SECOND);
        assertEquals(Crypto.encode("v"), storedValue(key));

        write("{}");
        // Cleared so that dataSent only finds the next upload.
        server.requests().clear();
        await(() -> storedValue(key) == null, SECOND);
        assertNotNull(dataSent(key));
    }

    @Test
    public void eventOverTheBatchLimitIsUploadedAndTheNextOneToo() throws Exception {
        // 32768 characters of 3 UTF-8 bytes each: 131072 characters once encoded
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 32768; i++) {
            text.append('\u4e2d');
        }
        String big = "big" + nonce;
        String small = "small" + nonce;
        BeldedorAnalysis.log(app, big, text.toString());
        // The big event is stored before the small one is logged. The big one must not hold back
        // the small one.
        await(() -> storedValue(big) != null, SECOND);
        BeldedorAnalysis.log(app, small, "v");
        await(() -> storedValue(big) == null && storedValue(small) == null, SECOND);
        assertNotNull(dataSent(big));
        assertNotNull(dataSent(small));
    }

    @Test
    public void sendSingleStoresTheWholeClockOffset() throws Exception {
        // A stored offset of 600000 ms. After the send, the correction must be under 60000 ms, so
        // the server's answer replaces it rather than adding to it.
        EventStore.setFileData(app, "sql_offset_time", "600000");
        EventRecord event = new EventRecord();
        event.setEventType(4);
        event.setDate(System.currentTimeMillis());
        event.setKey("single" + nonce);
        event.setValue(Crypto.encode("v"));
        assertTrue(ChannelProvider.getInstance().sendSingle(app, event));
        assertNotNull(dataSent("single" + nonce));
        // the back end runs on this machine, so its clock and the local one agree
        assertTrue(Util.getCorrectionTime(app) + "", Math.abs(Util.getCorrectionTime(app)) < 60000);
    }

    private void write(String json) throws Exception {
        Files.write(config.toPath(), json.getBytes("UTF-8"));
    }

    /** The URL-decoded body of the first /channel/data request holding text, or null. */
    private String dataSent(String text) {
        for (String[] r : server.requests()) {
            if (r[0].startsWith("/channel/data")) {
                String form = URLDecoder.decode(r[2]);
                if (form.contains(text)) {
                    return form;
                }
            }
        }
        return null;
    }

    /**
     * The stored value for a key, or null when there is no row. The cursor is always closed.
     */
    private String storedValue(String key) {
        Cursor c = ChannelProvider.getInstance().query(Util.getUri(app, "EventTable"),
                new String[]{"value"}, "key=?", new String[]{key}, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
