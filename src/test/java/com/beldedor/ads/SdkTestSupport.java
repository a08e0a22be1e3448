package com.beldedor.ads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.beldedor.ads.manager.config.ConfigItem;
import com.beldedor.ads.manager.config.OnlineConfig;
import com.beldedor.ads.manager.settings.AdSettings;
import com.beldedor.ads.manager.strategy.StrategyManager;
import com.beldedor.ads.tool.Helper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Shared by the start and config tests: the SDK keeps its state in statics, which outlive a test
 * in Robolectric's reused sandbox, so each start begins from a reset.
 */
public final class SdkTestSupport {

    /** Forgets a previous start (files and preferences of the running test stay). */
    public static void resetSdk() throws Exception {
        set(BeldedorAdsSdk.class, "sInitTimestamp", 0L);
        set(BeldedorAdsSdk.class, "mActivity", null);
        set(BeldedorBaseSdk.class, "sInited", false);
        set(OnlineConfig.class, "instance", null);
        // Static flags of the config's version check. A true left over from an earlier start could
        // change how the new start checks its config.
        for (String flag : new String[]{"checkingVersion", "networkDown", "pendingCheckOnNetwork", "hasCachedConfig", "useLocalDefault"}) {
            set(OnlineConfig.class, flag, false);
        }
        set(AdSettings.class, "instance", null);
        // Strategies hold the ads loaded by the earlier start.
        StrategyManager.strategies.clear();
        // an earlier start's version checks and retries would still run on the shared threads
        for (String name : new String[]{"workHandler", "timerHandler"}) {
            Field f = Helper.class.getDeclaredField(name);
            f.setAccessible(true);
            // The handlers exist only once some earlier start has created them.
            if (f.get(null) != null) {
                ((Handler) f.get(null)).removeCallbacksAndMessages(null);
            }
        }
    }

    /** True once the placement's strategy holds an ad an adapter reported loaded. */
    public static boolean loaded(ConfigItem item) {
        return item != null && !StrategyManager.getStrategy(item).getReadyAds().isEmpty();
    }

    /** Requests the back end got for the path, with or without a trailing slash. */
    public static long requests(backend.BackendServer server, String path) {
        // Query and trailing slash are dropped: "/config/?v=7" counts as "/config".
        return server.requests().stream().filter(r -> r[0].split("\\?")[0].replaceAll("/$", "").equals(path)).count();
    }

    public static void write(File file, String json) throws Exception {
        // Tests write JSON with single quotes to avoid escaping, so served values can't contain an
        // apostrophe.
        Files.write(file.toPath(), json.replace('\'', '"').getBytes("UTF-8"));
    }

    /**
     * Runs the main looper (where the ad stand-ins answer) until done, at most 30 s; the clock
     * that delayed work waits on goes 4x real time.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        await(done, Duration.ofMillis(200));
    }

    /** As await, moving the clock by step per round. */
    public static void await(BooleanSupplier done, Duration step) throws InterruptedException {
        // 600 rounds of 50 ms sleep is the 30 s limit. Each round moves the clock 200 ms by
        // default, which makes it 4x.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            Thread.sleep(50);
        }
        // Checked once more after the loop, so a condition met in the last round still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Waits for what the SDK's work thread is doing now (a request and its answer) to end. */
    public static void drainWorkThread() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The latch opens only when the work thread reaches this task.
        Helper.runOnWorkThread(done::countDown);
        assertTrue("work thread busy", done.await(30, TimeUnit.SECONDS));
    }

    public static void set(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        // Static fields only: the target object is null.
        f.set(null, value);
    }
}
