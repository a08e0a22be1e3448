package com.beldedor.ads.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.beldedor.ads.GameTestSupport;
import com.beldedor.ads.SdkTestSupport;
import com.beldedor.ads.adapter.exit.inner.single.InnerSingleExitAdActivity;
import com.beldedor.ads.manager.config.OnlineConfig;
import com.beldedor.ads.tool.Helper;
import com.beldedor.ads.wrapper.banner.BeldedorBannerAdListener;
import com.beldedor.ads.wrapper.banner.BeldedorGameEasyBannerWrapper;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The game's calls through PolyProxy from the game's activity; events reach UnitySendMessage as JSON. */
@RunWith(RobolectricTestRunner.class)
public class PolyProxyTest {
    /**
     * One back end for the whole class, started and stopped once.
     */
    private static backend.BackendServer server;
    private UnityPlayerActivity game;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = GameTestSupport.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Before
    public void init() throws Exception {
        GameTestSupport.reset();
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // The exact string iniSDK returns is asserted.
        assertEquals("---- iniAndroidSDK(2) Susscess-----", PolyProxy.iniSDK("GameObj", "OnAdEvent"));
        // Tests start only after the online config has arrived.
        GameTestSupport.awaitConfig();
    }

    @After
    public void leave() throws Exception {
        GameTestSupport.leave();
    }

    private static boolean sent(String function, String cpadsid) {
        return count(function, cpadsid) > 0;
    }

    /**
     * Counts messages to GameObj.OnAdEvent whose JSON has this function and cpadsid. Messages that
     * are not JSON are skipped.
     */
    private static long count(String function, String cpadsid) {
        return UnityPlayer.MESSAGES.stream().filter(m -> {
            try {
                JSONObject json = new JSONObject(m[2]);
                return m[0].equals("GameObj") && m[1].equals("OnAdEvent")
                        && json.optString("function").equals(function) && json.optString("cpadsid").equals(cpadsid);
            } catch (JSONException e) {
                return false;
            }
        }).count();
    }

    @Test
    public void initStartsTheSdkForTheGame() {
        assertTrue(PolyProxy.isUnityGame());
        // An unknown key gives an empty JSON object, not null.
        assertEquals("{}", PolyProxy.getAbtConfig("no_such_key"));
        assertTrue(com.beldedor.ads.BeldedorAdsSdk.isInited());
    }

    @Test
    public void bannerShowsAndIsRemoved() throws Exception {
        PolyProxy.showBottomBanner("b1");
        SdkTestSupport.await(() -> sent("banner_didshow", "b1"));
        PolyProxy.removeBanner("b1");
        // Removal is reported at once, so there is no await here.
        assertTrue(sent("banner_didremove", "b1"));
    }

    @Test
    public void easyBannerReachesItsListener() throws Exception {
        // An array, so the anonymous listener can set it.
        boolean[] shown = {false};
        BeldedorGameEasyBannerWrapper wrapper = BeldedorGameEasyBannerWrapper.getInstance();
        wrapper.initGameBannerWithActivity(game);
        wrapper.addBannerCallbackAtADPlaceId("b1", new BeldedorBannerAdListener() {
            @Override
            public void onClicked() {
            }

            @Override
            public void onDisplayed() {
                shown[0] = true;
            }
        });
        wrapper.showTopBannerAtADPlaceId("b1");
        SdkTestSupport.await(() -> shown[0]);
    }

    @Test
    public void interstitialShowsAndCloses() throws Exception {
        PolyProxy.setInterstitialCallbackAt("full");
        SdkTestSupport.await(() -> PolyProxy.isInterstitialReady("full"));
        PolyProxy.showInterstitial("full");
        SdkTestSupport.await(() -> sent("interstitial_didclose", "full"));
        assertTrue(sent("interstitial_didshow", "full"));
    }

    @Test
    public void eachVungleShowSendsOnePair() throws Exception {
        PolyProxy.setInterstitialCallbackAt("vg");
        // Three shows in a row. After each, exactly one didshow and one didclose per show, with no
        // repeats from earlier shows.
        for (int i = 1; i <= 3; i++) {
            SdkTestSupport.await(() -> PolyProxy.isInterstitialReady("vg"));
            PolyProxy.showInterstitial("vg");
            // Copied into an effectively final local for the lambda.
            int shows = i;
            SdkTestSupport.await(() -> count("interstitial_didclose", "vg") >= shows);
            // Runs pending main-thread tasks, so a late duplicate message would be counted.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(shows, count("interstitial_didshow", "vg"));
            assertEquals(shows, count("interstitial_didclose", "vg"));
        }
    }

    @Test
    public void unregisteredOrNotReadyInterstitialShowsNothing() throws Exception {
        // The full placement's config is loaded, but no callback is registered for it, so it is
        // not ready. no_config has a callback but no config. Neither show may send anything.
        SdkTestSupport.await(() -> SdkTestSupport.loaded(OnlineConfig.getInstance().getInterstitialConfig("INTERSTITIAL_full")));
        assertFalse(PolyProxy.isInterstitialReady("full"));
        PolyProxy.showInterstitial("full");
        PolyProxy.setInterstitialCallbackAt("no_config");
        assertFalse(PolyProxy.isInterstitialReady("no_config"));
        PolyProxy.showInterstitial("no_config");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UnityPlayer.MESSAGES.isEmpty());
    }

    @Test
    public void rewardVideoRewardsTheGame() throws Exception {
        PolyProxy.setRewardVideoLoadCallback();
        SdkTestSupport.await(PolyProxy::isRewardReady);
        PolyProxy.showRewardVideo("v1");
        SdkTestSupport.await(() -> sent("reward_didclose", "v1"));
        assertTrue(sent("reward_didshow", "v1") && sent("reward_didgiven", "v1"));
    }

    @Test
    public void backPressShowsTheExitAd() throws Exception {
        // Runs main-thread tasks due in the next 3 seconds before the first back press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The back press is repeated until it starts an activity.
        SdkTestSupport.await(() -> {
            PolyProxy.onBackPressed();
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Robolectric records started activities without launching them, so the exit screen is
        // built from the intent here.
        InnerSingleExitAdActivity exit = Robolectric.buildActivity(InnerSingleExitAdActivity.class, intent).setup().get();
        // Exit ad events carry an empty cpadsid.
        assertTrue(sent("exitad_didshow", ""));
        exit.findViewById(Helper.getResId(exit, "id", "ad_inner_exit_single_button_cancel")).performClick();
        assertTrue(sent("exitad_oncancel", ""));
    }

    @Test
    public void removingABannerKeepsTheOneThatTookOverItsFrame() throws Exception {
        PolyProxy.showTopBanner("banner");
        SdkTestSupport.await(() -> sent("banner_didshow", "banner"));
        // b1 takes over the top frame that "banner" was shown in.
        PolyProxy.showTopBanner("b1");
        SdkTestSupport.await(() -> sent("banner_didshow", "b1"));
        // Removing the earlier banner must not hide the frame or take out b1's view.
        PolyProxy.removeBanner("banner");
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the private top frame by reflection.
        java.lang.reflect.Field field = BeldedorAdSDKUnityBannerImpl.class.getDeclaredField("topFrameLayout");
        field.setAccessible(true);
        FrameLayout top = (FrameLayout) field.get(BeldedorAdSDKUnityBannerImpl.getInstance());
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals(1, top.getChildCount());
    }
}
