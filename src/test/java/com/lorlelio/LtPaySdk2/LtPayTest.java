package com.lorlelio.LtPaySdk2;

import static com.beldedor.ads.SdkTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import backend.BackendServer;
import com.beldedor.ads.SdkTestSupport;
import com.lorlelio.LtPaySdk2.CheckOut.GpPay.LtGpPayAct;
import com.lorlelio.LtPaySdk2.CheckOut.GpPay.util.IabHelper;
import com.lorlelio.LtPaySdk2.biz.LtPayBiz;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric runs the test on the main looper, so activities built here run their onCreate in the
 * same thread.
 */
@RunWith(RobolectricTestRunner.class)
public class LtPayTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Callbacks may add entries while await polls the list, so it must be safe to read during
     * writes.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    /**
     * Each result reads "state,point,order", e.g. "2,1,order-7". In these tests 2 follows an
     * unpaid charge and 1 a bought one.
     */
    private final LtPayCb gameCb = (state, p) -> results.add(state + "," + p[0] + "," + p[1]);
    private BackendServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        // LtPayBiz is a singleton, so without this an earlier test's initCharge would carry over.
        freshBiz();
        File conf = tmp.newFile("backend.json");
        // An empty config makes every endpoint answer with its default.
        Files.write(conf.toPath(), "{}".getBytes());
        server = BackendServer.start(conf);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        LtPayJoy.PayStr = "order-7";
        LtPayJoy.setPaymentCb(gameCb);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A new LtPayBiz, as in a new game session: no initCharge yet. */
    private static void freshBiz() throws Exception {
        // Clears the private singleton by reflection, so the next getInstance builds a new
        // LtPayBiz.
        SdkTestSupport.set(LtPayBiz.class, "instance", null);
    }

    /** doCharge, then runs the LtGpPayAct it started (null if it started none). */
    private Activity charge(int point) {
        LtPayBiz.getInstance().doCharge(game, gameCb, point, false);
        // getNextStartedActivity takes the intent off the queue, so each call sees only activities
        // started since the last one.
        Intent next = shadowOf(game).getNextStartedActivity();
        return next == null ? null : Robolectric.buildActivity(LtGpPayAct.class, next).create().get();
    }

    private boolean logged(String part) {
        return server.requests().stream().anyMatch(r -> r[0].startsWith("/pay/log") && r[1].contains(part));
    }

    @Test
    public void chargeEndsUnpaidUntilBoughtThenConsumesAndLogs() throws Exception {
        LtPayBiz.getInstance().initCharge(game);
        assertTrue(charge(1).isFinishing());
        assertEquals("2,1,order-7", results.get(0));

        freshBiz();
        LtPayBiz.getInstance().initCharge(game);
        IabHelper.recordPurchase("coins_100");
        assertTrue(charge(1).isFinishing());
        assertEquals("1,1,order-7", results.get(1));
        // The pay log is sent in the background, so the test waits for it rather than checking at
        // once.
        await(() -> logged("state=1") && logged("point=1"));
    }

    @Test
    public void repeatChargeWithin2sIsIgnored() throws Exception {
        LtPayBiz.getInstance().initCharge(game);
        LtPayBiz.getInstance().doCharge(game, gameCb, 1, false);
        LtPayBiz.getInstance().doCharge(game, gameCb, 1, false);
        assertNotNull(shadowOf(game).getNextStartedActivity());
        // The second doCharge, made at once, started no activity.
        assertNull(shadowOf(game).getNextStartedActivity());
        Activity[] again = new Activity[1];
        // Calls charge until it starts an activity again. The assignment stops await from charging
        // a third time once one has started.
        await(() -> again[0] != null || (again[0] = charge(1)) != null);
    }

    @Test
    public void leftoverPurchaseIsConsumedAtInit() throws Exception {
        IabHelper.recordPurchase("coins_100");
        LtPayBiz.getInstance().initCharge(game);
        // The leftover purchase is reported in the background after initCharge, not before it
        // returns.
        await(() -> !results.isEmpty());
        assertTrue(results.get(0).startsWith("1,1,"));
        await(() -> logged("state=1"));
        charge(1);
        // Once the leftover is consumed, a new charge with nothing bought ends unpaid at once.
        assertEquals("2,1,order-7", results.get(1));
    }

    @Test
    public void chargeWithoutInitFailsAtOnceAndUnityGetsTheText() {
        int sent = UnityPlayer.MESSAGES.size();
        LtPayBiz.getInstance().doCharge(game, LtPayBiz.unityCb, 1, false);
        // With no handle name, unityCb sends Unity nothing.
        assertEquals(sent, UnityPlayer.MESSAGES.size());
        LtPayBiz.HANDLE_NAME = "PayHandler";
        try {
            LtPayBiz.getInstance().doCharge(game, LtPayBiz.unityCb, 1, false);
        } finally {
            // HANDLE_NAME is static, so it is reset even if the charge throws, to keep other tests
            // unaffected.
            LtPayBiz.HANDLE_NAME = null;
        }
        assertArrayEquals(new String[]{"PayHandler", "handleResult", "2,1,order-7"}, UnityPlayer.MESSAGES.get(sent));
    }
}
