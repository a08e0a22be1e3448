// Stand-in for the maio SDK (not available here).
package jp.maio.sdk.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Zones live on maio's server, which is not here: the stand-in knows the default zone (reported
 * with an empty id) and every zone the app has named in canShow/show. Once initialised with a
 * non-empty media id, every zone can show. A run plays the server's part by naming its zones
 * (canShow) before the app loads; otherwise the first load of a named zone gets no answer.
 */
public class MaioAds {

    private static final Set<String> zones = new LinkedHashSet<>();
    private static String mediaId;
    private static MaioAdsListener listener;

    static {
        zones.add("");
    }

    public static void init(Activity activity, final String mediaId, final MaioAdsListener listener) {
        MaioAds.mediaId = mediaId;
        MaioAds.listener = listener;
        final String[] known = zones.toArray(new String[0]);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mediaId)) {
                    for (String zone : known) {
                        listener.onFailed(FailNotificationReason.NO_MEDIA_ID, zone);
                    }
                    return;
                }
                listener.onInitialized();
                for (String zone : known) {
                    listener.onChangedCanShow(zone, true);
                }
            }
        });
    }

    public static boolean canShow() {
        return canShow("");
    }

    public static boolean canShow(String zoneId) {
        if (!TextUtils.isEmpty(zoneId)) {
            zones.add(zoneId);
        }
        return listener != null && !TextUtils.isEmpty(mediaId);
    }

    public static void show() {
        show("");
    }

    public static void show(final String zoneId) {
        if (!canShow(zoneId)) {
            return;
        }
        final MaioAdsListener l = listener;
        // Nothing appears on screen, unlike maio, which plays a full-screen ad; these callbacks
        // fire at once, with zero playtime and duration.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onOpenAd(zoneId);
                l.onStartedAd(zoneId);
                l.onFinishedAd(0, false, 0, zoneId);
                l.onClosedAd(zoneId);
            }
        });
    }

    public static String getSdkVersion() {
        return "";
    }
}
