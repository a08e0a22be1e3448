package com.lorlelio.LtPaySdk2.util;

import android.app.AlertDialog;
import android.content.Context;

import com.beldedor.ads.tool.utils.StringUtils;

/**
 * Reads the payment config asset and shows configuration alerts.
 */
public class LtGetAssetUtil {
    //支付配置文件 (assets)
    public static final String CONFIG_FILE = "ltpay_config.json";

    private static LtGetAssetUtil instance = null;

    /**
     * The instance is created on first call and then kept for the life of the process.
     */
    public static LtGetAssetUtil getInstance() {
        if (instance == null) {
            instance = new LtGetAssetUtil();
        }
        return instance;
    }

    /**
     * The config file's text, or null if it can't be read.
     */
    public String readFromAssets(Context context) {
        try {
            return StringUtils.readString(context.getAssets().open(CONFIG_FILE));
        } catch (Throwable e) {
            return null;
        }
    }

    public void showAlertDialog(Context context, String msg) {
        // The OK button has no listener, so tapping it only dismisses the dialog.
        new AlertDialog.Builder(context).setMessage(msg).setPositiveButton(android.R.string.ok, null).show();
    }
}
