package com.beldedor.ads.tool.down;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import backend.BackendServer;

import com.beldedor.ads.BeldedorBaseSdk;
import com.beldedor.ads.SdkTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The download queue against the back end's files: ranged requests, resume, and what counts as failure. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRulesTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private BackendServer server;
    private final byte[] data = new byte[20000];
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
    private volatile long received;

    @Before
    public void setUp() throws Exception {
        // Sets the SDK's static context directly, so DownQueue has a context without
        // BeldedorBaseSdk.init.
        Field context = BeldedorBaseSdk.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        // A fixed seed gives the same 20000 bytes each run, so a byte landing in the wrong place
        // fails the array compare.
        new Random(7).nextBytes(data);
        new File(tmp.getRoot(), "files").mkdir();
        Files.write(new File(tmp.getRoot(), "files/f.bin").toPath(), data);
        Files.write(new File(tmp.getRoot(), "files/whole.bin").toPath(), data);
        // whole.bin is served without range support: a ranged request for it gets the whole file
        // back.
        SdkTestSupport.write(tmp.newFile("backend.json"), "{'no_range':['/files/whole.bin']}");
        server = BackendServer.start(new File(tmp.getRoot(), "backend.json"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ResQuest request(String name) {
        ResQuest quest = new ResQuest();
        quest.url = server.url() + "/files/" + name;
        quest.savepath = new File(tmp.getRoot(), "out/" + name).getPath();
        quest.fileSize = data.length;
        quest.processCallback = new DownQueue.DownCallback() {
            public void onDownFail(Exception error, int errorCode, ResQuest request) { results.add(errorCode); }
            public void onDownSuccess(ResQuest request) { results.add("ok"); }
            // Written on the download thread and read by the test thread, hence volatile.
            public void onReceive(long curlen, long contentLength, long speed) { received = curlen; }
        };
        return quest;
    }

    @Test
    public void partialDownloadResumesFromItsRecord() throws Exception {
        ResQuest quest = request("f.bin");
        // A download stopped at byte 5000: its file and its record. The kept part is not fetched
        // again, so it stays as it is (zeros here).
        File out = new File(quest.savepath);
        out.getParentFile().mkdirs();
        Files.write(out.toPath(), new byte[5000]);
        PieceRecord record = new PieceRecord(quest.url, quest.savepath);
        // One piece covering bytes 0 to 19999, with 5000 bytes already done. The download asks
        // only for 5000 to 19999.
        record.addPiece(0, data.length - 1, 0);
        record.setTotalLength(data.length);
        record.addProgress(5000, 0);
        record.save();

        new DownQueue().start(quest);
        assertEquals("ok", results.poll(20, TimeUnit.SECONDS));
        byte[] expected = data.clone();
        // Expected file: zeros at 0 to 4999 as written above, the served bytes from 5000 on.
        Arrays.fill(expected, 0, 5000, (byte) 0);
        assertArrayEquals(expected, Files.readAllBytes(out.toPath()));
        // No .tmp file is left once the download succeeds.
        assertFalse(new File(quest.savepath + ".tmp").exists());
    }

    @Test
    public void wholeFileAnswerToARangedRequestFailsAfterThreeTries() throws Exception {
        ResQuest quest = request("whole.bin");
        new DownQueue().start(quest);
        // The failure is reported with code 200, the status of the whole-file answer, and only
        // after three requests.
        assertEquals(200, results.poll(20, TimeUnit.SECONDS));
        assertEquals(3, SdkTestSupport.requests(server, "/files/whole.bin"));
    }

    @Test
    public void oneByteFileIsDownloaded() throws Exception {
        Files.write(new File(tmp.getRoot(), "files/one.bin").toPath(), new byte[]{7});
        ResQuest quest = request("one.bin");
        // Size 1 means a range from byte 0 to byte 0.
        quest.fileSize = 1;
        new DownQueue().start(quest);
        assertEquals("ok", results.poll(20, TimeUnit.SECONDS));
        assertArrayEquals(new byte[]{7}, Files.readAllBytes(new File(quest.savepath).toPath()));
    }

    @Test
    public void eachPieceOfARecordFetchesOnlyItsRange() throws Exception {
        ResQuest quest = request("f.bin");
        PieceRecord record = new PieceRecord(quest.url, quest.savepath);
        // Two pieces, 0 to 9999 and 10000 to 19999. Each must ask only for its own range, or bytes
        // would be written twice or missed.
        record.addPiece(0, 9999, 0);
        record.addPiece(10000, data.length - 1, 1);
        record.setTotalLength(data.length);
        record.save();

        new DownQueue().start(quest);
        assertEquals("ok", results.poll(20, TimeUnit.SECONDS));
        SdkTestSupport.await(() -> received >= data.length);
        // A wait for late progress calls. The reported total must be exactly 20000, so no byte is
        // counted twice.
        Thread.sleep(500);
        assertEquals(data.length, received);
        assertArrayEquals(data, Files.readAllBytes(new File(quest.savepath).toPath()));
    }

    @Test
    public void answerWithoutLengthIsDownloaded() throws Exception {
        // f.bin is now served with no length in the answer.
        SdkTestSupport.write(new File(tmp.getRoot(), "backend.json"), "{'no_length':['/files/f.bin']}");
        ResQuest quest = request("f.bin");
        new DownQueue().start(quest);
        assertEquals("ok", results.poll(20, TimeUnit.SECONDS));
        assertArrayEquals(data, Files.readAllBytes(new File(quest.savepath).toPath()));
    }

    @Test
    public void requestThatCannotStartEndsAndTheQueueGoesOn() throws Exception {
        ResQuest bare = request("whole.bin");
        // A path with no parent folder cannot be started. It must end with 1002, and the next
        // request in the queue must still run.
        bare.savepath = "whole.bin"; // no parent folder
        DownQueue queue = new DownQueue();
        queue.addDownResQuest(bare);
        queue.start(request("f.bin"));
        assertEquals(1002, results.poll(20, TimeUnit.SECONDS));
        assertEquals("ok", results.poll(20, TimeUnit.SECONDS));
    }
}
