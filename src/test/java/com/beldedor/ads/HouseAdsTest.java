package com.beldedor.ads;

import static com.beldedor.ads.SdkTestSupport.await;
import static com.beldedor.ads.SdkTestSupport.requests;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import backend.BackendServer;

import com.beldedor.ads.adapter.exit.inner.AppsAdsActivity;
import com.beldedor.ads.adapter.exit.inner.single.InnerSingleExitAdActivity;
import com.beldedor.ads.adapter.interstitial.fbn.FbnInterstitialAdActivity;
import com.beldedor.ads.adapter.interstitial.inner.InnerInterstitialAd;
import com.beldedor.ads.adapter.interstitial.inner.InnerInterstitialAdActivity;
import com.beldedor.ads.adapter.interstitial.inner.InnerInterstitialListener;
import com.beldedor.ads.adapter.network.InnerAdConfig;
import com.beldedor.ads.manager.settings.AdSettings;
import com.beldedor.ads.resource.ResourceDownloader;
import com.beldedor.ads.resource.ResourceFiles;
import com.beldedor.ads.tool.Helper;
import com.beldedor.ads.wrapper.exit.BeldedorExitAdListener;
import com.beldedor.ads.wrapper.interstitial.BeldedorInterstitialAdListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * House ads from a served config: the zip and the offers' images download from the back end's
 * /files/ (loading waits through delay_loading), each ad shows them and its events reach the
 * host's listener. The second offer's button has a wrong md5.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HouseAdsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private BackendServer server;
    private String files;
    private Activity host;
    private final List<String> events = new ArrayList<>();

    @Before
    public void start() throws Exception {
        GameTestSupport.reset();
        // The downloader is a singleton. Dropping it makes this start download everything afresh.
        SdkTestSupport.set(ResourceDownloader.class, "instance", null);
        // entry writes the served files here, and the back end serves them under /files/.
        new File(tmp.getRoot(), "files").mkdir();
        server = BackendServer.start(new File(tmp.getRoot(), "backend.json"));
        files = server.url() + "/files/";
        // The views are told apart by size: 6x3 horizontal image, 3x6 vertical image, 2x2 button.
        String h = entry("img_h", "h.png", png(6, 3)), v = entry("img_v", "v.png", png(3, 6));
        // Same image as the good button, but its md5 no longer matches the file, so every check of
        // it fails.
        String bad = entry("button", "bad.png", png(2, 2)).replaceAll("_md5':'\\w+", "_md5':'" + "0".repeat(32));
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // One-entry archive. Setup then checks that r/a.txt exists, which shows the archive was
        // unpacked.
        try (ZipOutputStream z = new ZipOutputStream(zip)) {
            z.putNextEntry(new ZipEntry("r/a.txt"));
            z.write('a');
        }
        String inner = "[{'aff_name':'inner','aff_ttl':3600}]";
        // delay_loading holds interstitial and exit loads for 60 s. retry_times gives three tries
        // per download, which the md5 tests count.
        SdkTestSupport.write(new File(tmp.getRoot(), "backend.json"), "{'config_ver':'1','online_config':{'ver':'1',"
                + "'delay_loading':{'interstitial':60,'exit_ads':60},'retry_times':{'times':3,'limit':[1]},"
                + entry("inner_ads_resource", "res.zip", zip.toByteArray()) + ",'inner_ads_list':[{" + h + "," + v + ","
                + entry("button", "b.png", png(2, 2)) + ",'title':'Good','market_url':'market://details?id=good',"
                + "'click_callback':'" + server.url() + "/click'},{" + h + "," + v + "," + bad + ",'title':'Bad'}],"
                + "'ads_config':{'interstitial':{'house':{'affs':" + inner + "},'fb':{'affs':[{'aff_name':'fbn',"
                + "'aff_key':'fb1','aff_ttl':3600}]}},'exit_ads':{'show_more':1,'affs':" + inner + "}}}}");
        host = Robolectric.buildActivity(Activity.class).setup().get();
        BeldedorAdsSdk.init(host, BeldedorAdsSdk.BeldedorAdsGlobalZone.BeldedorAdsGlobalZoneForeign);
        // Waits only for the good files, since bad.png is never cached.
        await(() -> ResourceFiles.isCached(files + "h.png") && ResourceFiles.isCached(files + "v.png")
                && ResourceFiles.isCached(files + "b.png"));
        assertTrue(ResourceFiles.getResFile("r/a.txt").exists());
        // Moves the main looper's clock past delay_loading's 60 s, so the ads start loading.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
    }

    @After
    public void stop() throws Exception {
        server.stop();
        GameTestSupport.leave();
    }

    @Test
    public void innerInterstitialShowsTheDownloadedOffer() throws Exception {
        showInterstitial("house");
        Activity shown = open(InnerInterstitialAdActivity.class);
        // 3x6 is the vertical image, the one this activity shows.
        assertImage(shown, "ad_inner_image", 3, 6);
        assertImage(shown, "ad_inner_play", 2, 2);
        view(shown, "ad_inner_play").performClick();
        // Tapping play opens the offer's market_url and reports the click to click_callback.
        assertEquals("market://details?id=good", next().getDataString());
        await(() -> requests(server, "/click") == 1);
        view(shown, "ad_inner_close").performClick();
        assertEquals(asList("onDisplayed", "onClicked", "onClosed"), events);
    }

    @Test
    public void fbnInterstitialShowsTheNativeAd() throws Exception {
        showInterstitial("fb");
        Activity shown = open(FbnInterstitialAdActivity.class);
        assertTrue(((android.widget.ImageView) view(shown, "ad_fbn_image")).getDrawable() != null);
        view(shown, "ad_fbn_yes").performClick();
        view(shown, "ad_fbn_close").performClick();
        assertEquals(asList("onDisplayed", "onClicked", "onClosed"), events);
    }

    @Test
    public void exitAdShowsTheDownloadedOffer() throws Exception {
        BeldedorExitAd exit = BeldedorExitAd.getInstance(host);
        exit.setBeldedorExitAdListener(recorder(BeldedorExitAdListener.class));
        await(exit::isReady);
        exit.show();
        Activity shown = open(InnerSingleExitAdActivity.class);
        assertImage(shown, "ad_inner_exit_single_image", 3, 6);
        view(shown, "ad_inner_exit_single_image").performClick();
        assertEquals("market://details?id=good", next().getDataString());
        // "more" opens the apps list, and "yes" finishes the exit ad and reports onExit.
        view(shown, "ad_inner_exit_single_button_more").performClick();
        open(AppsAdsActivity.class);
        view(shown, "ad_inner_exit_single_button_yes").performClick();
        assertTrue(shown.isFinishing());
        assertEquals(asList("onDisplayed", "onClicked", "onClickedMore", "onExit"), events);
    }

    @Test
    public void downloadWithWrongMd5IsRetriedThenNotUsed() throws Exception {
        // Three tries, each failing the md5 check.
        await(() -> requests(server, "/files/bad.png") == 3);
        // Runs about 20 more seconds of looper time, to show that no fourth request follows.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
        }
        assertEquals(3, requests(server, "/files/bad.png"));
        assertFalse(ResourceFiles.isCached(files + "bad.png"));
    }

    private void showInterstitial(String placement) throws Exception {
        BeldedorInterstitialAd ad = new BeldedorInterstitialAd(host, placement);
        ad.setBeldedorInterstitialAdListener(recorder(BeldedorInterstitialAdListener.class));
        await(ad::isReady);
        ad.show();
    }

    /** A listener that records the names of the events it gets. */
    private <T> T recorder(Class<T> type) {
        // Each call on the proxy records only the method's name.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> events.add(m.getName())));
    }

    /** Writes a file the back end serves; gives its url, size and md5 under the config's keys. */
    private String entry(String key, String name, byte[] bytes) throws Exception {
        Files.write(new File(tmp.getRoot(), "files/" + name).toPath(), bytes);
        // %032x pads to 32 hex digits, since BigInteger drops leading zeros: a digest starting
        // 0x0f would otherwise print one digit short.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        // For key img_h this gives 'img_h':'<files>h.png','img_h_size':<n>,'img_h_md5':'<md5>'.
        return "'" + key + "':'" + files + name + "','" + key + "_size':" + bytes.length + ",'" + key + "_md5':'" + md5 + "'";
    }

    private static byte[] png(int w, int h) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The pixels are all black; only the width and height matter.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Activity open(Class<? extends Activity> cls) {
        Intent intent = next();
        // Fails here if a different activity was started, before anything is built from the
        // intent.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static View view(Activity activity, String id) {
        return activity.findViewById(Helper.getResId(activity, "id", id));
    }

    /** The view shows the downloaded file, told apart by its size. */
    private static void assertImage(Activity activity, String id, int w, int h) {
        Bitmap bitmap = ((BitmapDrawable) ((android.widget.ImageView) view(activity, id)).getDrawable()).getBitmap();
        // Compared as "WxH", so a failure shows both sizes at once.
        assertEquals(w + "x" + h, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    @Test
    public void failedDownloadIsRetriedLater() throws Exception {
        byte[] png = png(4, 4);
        InnerAdConfig late = new InnerAdConfig();
        // One URL for all three images, so a single file on the server serves all of them.
        late.imageH = late.imageV = late.button = files + "late.png";
        late.imageHSize = late.imageVSize = late.buttonSize = png.length;
        AdSettings.getInstance().getAdapterList().add(late);
        ResourceDownloader.getInstance().refresh();
        // the first attempt's three tries find no file; it is there for the retry
        await(() -> requests(server, "/files/late.png") == 3);
        Files.write(new File(tmp.getRoot(), "files/late.png").toPath(), png);
        await(() -> ResourceFiles.isCached(files + "late.png"));
    }

    @Test
    public void archiveThatRanOutOfRetriesIsRequestedAfreshByTheNextRefresh() throws Exception {
        AdSettings.getInstance().setResourceUrl(files + "gone.zip");
        // Two retries after the first attempt: 3 attempts × 3 tries = 9 requests.
        AdSettings.getInstance().setMaxRetries(2);
        ResourceDownloader.getInstance().refresh();
        // three attempts of three tries each, then no more
        await(() -> requests(server, "/files/gone.zip") == 9);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
        assertEquals(9, requests(server, "/files/gone.zip"));
        // A new refresh starts the count again: nine more requests, 18 in all.
        ResourceDownloader.getInstance().refresh();
        await(() -> requests(server, "/files/gone.zip") == 18);
    }

    @Test
    public void archiveWithWrongMd5IsRetriedWhenNothingElseIsDownloading() throws Exception {
        await(() -> requests(server, "/files/bad.png") == 3);
        Files.write(new File(tmp.getRoot(), "files/res2.zip").toPath(), new byte[]{1, 2, 3});
        AdSettings settings = AdSettings.getInstance();
        // No offers left, so the archive is the only thing downloading.
        settings.getAdapterList().clear();
        settings.setResourceUrl(files + "res2.zip");
        settings.setResourceSize(3);
        settings.setResourceMd5("0".repeat(32));
        ResourceDownloader.getInstance().refresh();
        // retry_times 3: the third failed check drops it
        await(() -> requests(server, "/files/res2.zip") == 3);
    }

    @Test
    public void innerInterstitialWithoutOfferClosesUnshown() throws Exception {
        InnerInterstitialAd ad = new InnerInterstitialAd(host);
        ad.setListener(recorder(InnerInterstitialListener.class));
        // No offer has been loaded into this ad, so the activity finishes at once and reports only
        // onClose.
        ad.show("r");
        Activity shown = open(InnerInterstitialAdActivity.class);
        assertTrue(shown.isFinishing());
        assertEquals(asList("onClose"), events);
    }

    @Test
    public void innerInterstitialTapWithNoAppForTheLinkKeepsTheAd() throws Exception {
        showInterstitial("house");
        Activity shown = open(InnerInterstitialAdActivity.class);
        // Robolectric now throws when no activity resolves the intent. The finally switches that
        // off again for later tests.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        try {
            view(shown, "ad_inner_play").performClick();
        } finally {
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        }
        // The ad stays open, and no onClosed follows the click.
        assertFalse(shown.isFinishing());
        assertEquals(asList("onDisplayed", "onClicked"), events);
    }
}
