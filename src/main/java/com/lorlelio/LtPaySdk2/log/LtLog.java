package com.lorlelio.LtPaySdk2.log;

import android.content.Context;
import android.util.Log;

import com.beldedor.ads.tool.http.HttpUtils;
import com.beldedor.ads.tool.http.UrlQuery;
import com.beldedor.channel.ChannelConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the payment log to the back end ({server}/pay/log) off the main thread.
 */
public class LtLog {
    private static LtLog instance = null;

    private final Context context;

    private LtLog(Context context) {
        // Keeps only the application context, so the singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; later ones are ignored.
     */
    public static synchronized LtLog getInstance(Context context) {
        if (instance == null) {
            instance = new LtLog(context);
        }
        return instance;
    }

    /**
     * type: pay channel (2 = Google Play); state: 1 paid, 0 not paid.
     */
    public void sendLog(int type, int point, String price, int state) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pkg", context.getPackageName());
        params.put("type", String.valueOf(type));
        params.put("point", String.valueOf(point));
        params.put("price", price == null ? "" : price);
        params.put("state", String.valueOf(state));
        // A plain form body; unlike AdsChannelHttp, it is not Base64-encoded.
        final String body = new UrlQuery().addParams(params).toString();
        // A new thread per call. The answer is only logged, and a failed send is not retried.
        new Thread() {
            public void run() {
                String res = HttpUtils.post(ChannelConfig.getServerUrl() + "/pay/log", body, null);
                Log.i("PaymentGpPay", "pay log " + body + " -> " + res);
            }
        }.start();
    }
}
