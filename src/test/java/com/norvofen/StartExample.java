package com.norvofen;

import com.beldedor.ads.BeldedorRewardVideoAd;
import com.beldedor.ads.GameTestSupport;
import com.beldedor.ads.SdkStartTest;
import com.beldedor.ads.SdkTestSupport;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The start example (README): plays the Unity game's part. The back end serves the config this
 * run writes; the app starts (SdkApplication starts the SDK, on a device without Play services'
 * advertising id), and the game's scripts call
 * Sdk4Unity. Prints what Unity receives and what the SDK's listeners report.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SdkStartTest.App.class)
public class StartExample {
    private static backend.BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = GameTestSupport.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    private static boolean reported(String text) {
        return ShadowLog.getLogsForTag("AD_Logger").stream().anyMatch(log -> log.msg.equals(text));
    }

    @Test
    public void play() throws Exception {
        // The activity is built before the config is awaited, because the app class starts the SDK
        // itself.
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        GameTestSupport.awaitConfig();
        Logger.openLogging();
        Sdk4Unity.init(game);
        SdkTestSupport.await(() -> reported("Banner onDisplayed"));
        // The same banner call the game's scripts make, here with position 8.
        Sdk4Unity.showBanner(game, "8");
        SdkTestSupport.await(() -> {
            // Full ads show on only some calls, so this repeats until one has closed.
            Sdk4Unity.showFullAd(game, "1");
            return reported("Ad onClosed");
        });
        Sdk4Unity.setHandleName(game, "GameHandler");
        SdkTestSupport.await(() -> BeldedorRewardVideoAd.getInstance(game).isReady());
        Sdk4Unity.showVideo(game, "1");
        // Waits for the reward text to reach Unity's handler before closing the banner.
        SdkTestSupport.await(() -> GameTestSupport.received("handleResult|1"));
        Sdk4Unity.closeBannerAd(game);

        System.out.println("== the SDK's listeners reported:");
        ShadowLog.getLogsForTag("AD_Logger").forEach(log -> System.out.println("  " + log.msg));
        System.out.println("== Unity received:");
        UnityPlayer.MESSAGES.forEach(m -> System.out.println("  " + String.join(", ", m)));
    }
}
