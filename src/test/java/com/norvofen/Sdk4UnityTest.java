package com.norvofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.BeldedorRewardVideoAd;
import com.beldedor.ads.GameTestSupport;
import com.beldedor.ads.SdkTestSupport;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/** The game's calls through Sdk4Unity, from the game's activity, on ads the SDK loaded. */
@RunWith(RobolectricTestRunner.class)
public class Sdk4UnityTest {
    private static backend.BackendServer server;
    private UnityPlayerActivity act;

    @BeforeClass
    public static void startBackend() throws Exception {
        // One back end serves every test in the class, and it is stopped only after the last one.
        server = GameTestSupport.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Before
    public void start() throws Exception {
        GameTestSupport.reset();
        // as SdkApplication.onCreate does
        BeldedorAdsSdk.init(RuntimeEnvironment.getApplication());
        // The config is loaded before the game activity exists, as it is when the app starts
        // first.
        GameTestSupport.awaitConfig();
        act = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        Logger.openLogging();
        Sdk4Unity.init(act);
    }

    @After
    public void leave() throws Exception {
        GameTestSupport.leave();
    }

    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("AD_Logger").stream().anyMatch(l -> l.msg.equals(text));
    }

    @Test
    public void bannerShowsHidesAndShowsAgain() throws Exception {
        // A banner can only be shown once one has been loaded and displayed.
        SdkTestSupport.await(() -> logged("Banner onDisplayed"));
        // A position that is no number comes first, so the call after it shows it is not left
        // broken.
        Sdk4Unity.showBanner(act, "n");
        Sdk4Unity.showBanner(act, "3");
        ViewGroup content = act.findViewById(android.R.id.content);
        // The banner container is the last view added to the content frame.
        ViewGroup container = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        ViewGroup banner = (ViewGroup) container.getChildAt(0);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, banner.getChildCount());
        // position 3: top right
        assertEquals(Gravity.TOP | Gravity.RIGHT, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);

        Sdk4Unity.closeBannerAd(act);
        assertEquals(View.GONE, container.getVisibility());
        Sdk4Unity.showBanner(act, "1");
        assertEquals(View.VISIBLE, container.getVisibility());
        // Showing again reuses the hidden container rather than adding a second one.
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void fullAdShowsOnSomeCalls() throws Exception {
        // from the game's own thread, as Unity calls: a point that is no number is logged on the UI thread
        Thread game = new Thread(() -> {
            for (int i = 0; i < 50; i++) {
                Sdk4Unity.showFullAd(act, "n");
            }
        });
        game.start();
        game.join();
        // Runs the log lines the game thread posted to the UI thread.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        SdkTestSupport.await(() -> {
            // Only some calls show an ad, so it keeps calling until one is displayed.
            Sdk4Unity.showFullAd(act, "1");
            return logged("Ad onDisplayed");
        });
        // By the time displayed is logged, closed has been logged too.
        assertTrue(logged("Ad onClosed"));
    }

    @Test
    public void videoRewardReachesUnity() throws Exception {
        // The handle name must be set before the reward arrives, or Unity gets no message.
        Sdk4Unity.setHandleName(act, "GameHandler");
        // showVideo is called only once an ad is ready.
        SdkTestSupport.await(() -> BeldedorRewardVideoAd.getInstance(act).isReady());
        Sdk4Unity.showVideo(act, "1");
        SdkTestSupport.await(() -> UnityPlayer.MESSAGES.stream()
                .anyMatch(m -> Arrays.equals(m, new String[]{"GameHandler", "handleResult", "1"})));
    }

    @Test
    public void exitDialogCancelKeepsTheGame() {
        Sdk4Unity.showExitDialog(act, "Quit?");
        // The dialog is shown by a task posted to the main looper.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Quit?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Cancel only closes the dialog and leaves the activity running.
        assertFalse(act.isFinishing());
    }
}
