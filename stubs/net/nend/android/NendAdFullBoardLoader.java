// Stand-in for the nend SDK (not available here).
package net.nend.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/** Fills when given a positive spot id and a non-empty api key. */
public class NendAdFullBoardLoader {

    public interface Callback {
        void onSuccess(NendAdFullBoard ad);

        void onFailure(FullBoardAdError error);
    }

    public enum FullBoardAdError {
        INVALID_ID
    }

    private final int spotId;
    private final String apiKey;

    public NendAdFullBoardLoader(Context context, int spotId, String apiKey) {
        this.spotId = spotId;
        this.apiKey = apiKey;
    }

    public void loadAd(final Callback callback) {
        // No network request is made, unlike nend; the arguments alone decide the result.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (spotId > 0 && !TextUtils.isEmpty(apiKey)) {
                    callback.onSuccess(new NendAdFullBoard());
                } else {
                    callback.onFailure(FullBoardAdError.INVALID_ID);
                }
            }
        });
    }
}
