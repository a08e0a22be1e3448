package com.beldedor.ads;

import static com.beldedor.ads.SdkTestSupport.set;
import static org.robolectric.Shadows.shadowOf;

import com.beldedor.ads.adapter.MediationTest;
import com.beldedor.ads.manager.config.OnlineConfig;
import com.beldedor.ads.resource.ResourceFiles;
import com.unity3d.player.UnityPlayer;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/**
 * Shared by the game-side tests (Sdk4Unity, PolyProxy): a back end serving one config with the
 * placements the game uses, and a fresh start of the SDK and the game-side singletons.
 */
public final class GameTestSupport {
    /**
     * Images of the exit ad's house offer. reset puts a file in the cache for each, so that ad
     * needs no download.
     */
    public static final String[] EXIT_IMAGES = {"http://h/files/eh.png", "http://h/files/ev.png", "http://h/files/eb.png"};

    public static backend.BackendServer startBackend() throws Exception {
        File dir = Files.createTempDirectory("game").toFile();
        // A version unique to this call, so it never equals the version of a config an earlier
        // test served.
        String ver = "game-" + System.nanoTime();
        // One entry reused by every placement below except the "vg" interstitial and the exit ad.
        String admob = "[{'aff_name':'admob','aff_key':'ca-app-1','ad_unit_id':'ca-app-2','aff_ttl':3600}]";
        SdkTestSupport.write(new File(dir, "backend.json"), "{'region':'us','config_ver':'" + ver + "','online_config':{"
                + "'ver':'" + ver + "','inner_ads_list':[{'id':'1','img_h':'" + EXIT_IMAGES[0] + "','img_v':'"
                + EXIT_IMAGES[1] + "','button':'" + EXIT_IMAGES[2] + "','market_url':'market://details?id=x'}],"
                + "'ads_config':{'banner':{'banner':{'affs':" + admob + "},'b1':{'affs':" + admob + "}},"
                + "'interstitial':{'full':{'affs':" + admob + "},"
                + "'vg':{'affs':" + MediationTest.affs(Collections.singletonList("vungle"), "21") + "}},"
                + "'rewarded_video':{'min_reward_time':0,'affs':" + admob + "},"
                + "'exit_ads':{'exit_ads_type':'single','affs':[{'aff_name':'inner','aff_ttl':3600}]}}}}");
        return backend.BackendServer.start(new File(dir, "backend.json"));
    }

    /**
     * Forgets earlier starts (the advertising id service stays unbound as on a device without it) and game-side singletons, puts the house-ad images of the exit ad in
     * the cache (their download is another job) and clears what Unity received.
     */
    public static void reset() throws Exception {
        // bindService fails for the advertising id action, as on a device without the service.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        SdkTestSupport.resetSdk();
        set(BeldedorAdsSdk.class, "sContext", RuntimeEnvironment.getApplication());
        set(BeldedorRewardVideoAd.class, "sInstance", null);
        // the video adapter is a singleton, which an earlier test may have left on a finished activity
        set(com.beldedor.ads.adapter.video.network.AdMobRewardVideoAdapter.class, "instance", null);
        set(BeldedorExitAd.class, "sInstance", null);
        set(com.norvofen.UpSdkManager.class, "instance", null);
        // The game-side wrappers are singletons too. A left-over one would still hold an earlier
        // test's activity and listeners.
        for (String name : new String[]{"BeldedorAdSDKUnityBannerImpl", "BeldedorAdSDKUnityInterstitialImpl", "BeldedorAdSDKUnityVideoImpl"}) {
            set(Class.forName("com.beldedor.ads.unity." + name), "instance", null);
        }
        set(com.beldedor.ads.unity.ExitAdManager.class, "sInstance", null);
        set(com.beldedor.ads.wrapper.banner.BeldedorGameEasyBannerWrapper.class, "instance", null);
        for (String url : EXIT_IMAGES) {
            File file = ResourceFiles.getCacheFile(url);
            // mkdirs, so the write below does not fail while the cache folder is missing.
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[]{1});
        }
        // Cleared, so received() sees only the messages of the running test.
        UnityPlayer.MESSAGES.clear();
    }

    /** Drops the game activity the SDK holds, so later tests don't read this test's files. */
    public static void leave() throws Exception {
        set(BeldedorAdsSdk.class, "mActivity", null);
    }

    /** Waits until the config the back end serves has been parsed. */
    public static void awaitConfig() throws InterruptedException {
        // "full" is one of the placements startBackend serves, so its presence means that config
        // has been parsed.
        SdkTestSupport.await(() -> OnlineConfig.getInstance().getInterstitialConfig("INTERSTITIAL_full") != null);
    }

    public static boolean received(String text) {
        // A message's parts are joined with "|", so text can span parts: {"Obj","onLoaded","x"}
        // reads "Obj|onLoaded|x".
        return UnityPlayer.MESSAGES.stream().anyMatch(m -> String.join("|", m).contains(text));
    }
}
