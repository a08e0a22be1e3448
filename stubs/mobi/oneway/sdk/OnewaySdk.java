// Stand-in for the OneWay SDK (not available here).
package mobi.oneway.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Placements live on OneWay's server, which is not here: the stand-in knows the default placement
 * (reported with an empty id) and every placement the app has named. Once initialised with a
 * non-empty publish id, every placement is playable. A run plays the server's part by naming its
 * placements (isPlacementAdPlayable) before the app loads; otherwise the first load of a named
 * placement gets no answer.
 */
public class OnewaySdk {

    private static final Set<String> placements = new LinkedHashSet<>();
    private static String publishId;
    private static OnewaySdkListener listener;

    static {
        placements.add("");
    }

    public static void init(Activity activity, final String publishId, final OnewaySdkListener listener) {
        OnewaySdk.publishId = publishId;
        OnewaySdk.listener = listener;
        final String[] known = placements.toArray(new String[0]);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(publishId)) {
                    listener.onSdkError(OnewaySdkError.INVALID_ARGUMENT, "empty publish id");
                    return;
                }
                for (String placement : known) {
                    listener.onAdReady(placement);
                }
            }
        });
    }

    public static boolean isPlacementAdPlayable() {
        return isPlacementAdPlayable("");
    }

    public static boolean isPlacementAdPlayable(String placementId) {
        if (!TextUtils.isEmpty(placementId)) {
            placements.add(placementId);
        }
        return listener != null && !TextUtils.isEmpty(publishId);
    }

    public static void showAdVideo(Activity activity) {
        showAdVideo(activity, "");
    }

    public static void showAdVideo(Activity activity, final String placementId) {
        if (!isPlacementAdPlayable(placementId)) {
            return;
        }
        final OnewaySdkListener l = listener;
        // No video appears, unlike OneWay, which plays a full-screen ad; start and a completed
        // finish are reported at once.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onAdStart(placementId);
                l.onAdFinish(placementId, OnewayVideoFinishType.COMPLETED);
            }
        });
    }

    public static String getVersion() {
        return "";
    }
}
