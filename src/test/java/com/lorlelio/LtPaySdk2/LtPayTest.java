package com.lorlelio.LtPaySdk2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import backend.BackendServer;
import com.lorlelio.LtPaySdk2.CheckOut.GpPay.LtGpPayAct;
import com.lorlelio.LtPaySdk2.CheckOut.GpPay.util.IabHelper;
import com.lorlelio.LtPaySdk2.biz.LtPayBiz;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LtPayTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final List<String> results = new CopyOnWriteArrayList<>();
    private final LtPayCb gameCb = (state, p) -> results.add(state + "," + p[0] + "," + p[1]);
    private BackendServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        freshBiz();
        File conf = tmp.newFile("backend.json");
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
        Field f = LtPayBiz.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** doCharge, then runs the LtGpPayAct it started (null if it started none). */
    private Activity charge(int point) {
        LtPayBiz.getInstance().doCharge(game, gameCb, point, false);
        Intent next = shadowOf(game).getNextStartedActivity();
        return next == null ? null : Robolectric.buildActivity(LtGpPayAct.class, next).create().get();
    }

    private boolean logged(String part) {
        for (String[] r : server.requests()) {
            if (r[0].startsWith("/pay/log") && r[1].contains(part)) return true;
        }
        return false;
    }

    private static void waitFor(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 250 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(cond.getAsBoolean());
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
        waitFor(() -> logged("state=1") && logged("point=1"));
    }

    @Test
    public void repeatChargeWithin2sIsIgnored() throws Exception {
        LtPayBiz.getInstance().initCharge(game);
        assertNotNull(charge(1));
        assertNull(charge(1));
        assertEquals(1, results.size());
        Thread.sleep(2500);
        assertNotNull(charge(1));
    }

    @Test
    public void leftoverPurchaseIsConsumedAtInit() throws Exception {
        IabHelper.recordPurchase("coins_100");
        LtPayBiz.getInstance().initCharge(game);
        waitFor(() -> !results.isEmpty());
        assertTrue(results.get(0).startsWith("1,1,"));
        waitFor(() -> logged("state=1"));
        charge(1);
        assertEquals("2,1,order-7", results.get(1));
    }

    @Test
    public void chargeWithoutInitFailsAtOnceAndUnityGetsTheText() {
        int sent = UnityPlayer.MESSAGES.size();
        LtPayBiz.getInstance().doCharge(game, LtPayBiz.unityCb, 1, false);
        assertEquals(sent, UnityPlayer.MESSAGES.size());
        LtPayBiz.HANDLE_NAME = "PayHandler";
        try {
            LtPayBiz.getInstance().doCharge(game, LtPayBiz.unityCb, 1, false);
        } finally {
            LtPayBiz.HANDLE_NAME = null;
        }
        assertArrayEquals(new String[]{"PayHandler", "handleResult", "2,1,order-7"}, UnityPlayer.MESSAGES.get(sent));
    }
}
