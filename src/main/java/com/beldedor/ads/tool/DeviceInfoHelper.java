package com.beldedor.ads.tool;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;

import com.beldedor.ads.tool.utils.StringUtils;
import com.beldedor.channel.ChannelManager;
import com.beldedor.channel.Util;
import com.beldedor.channel.utils.NetUtils;

import java.util.Locale;

/**
 * Device and app facts sent with requests and tracking. The user id is the analytics
 * "sta token" from ChannelManager.
 */
public class DeviceInfoHelper {

    /**
     * Asset holding the built-in default config (encoded with Helper.getAppKey).
     */
    private static final String DEFAULT_CONFIG_ASSET = "default_config.txt";

    /**
     * Set by init. If init has not run, getAdsText throws inside its try and returns null.
     */
    private static Context appContext;

    public static void init(Context context) {
        // Keeps the application context, so no Activity is held by this static field.
        appContext = context.getApplicationContext();
    }

    /**
     * The built-in default config as shipped, still encoded; null when it is not shipped.
     */
    public static String getAdsText() {
        try {
            // Trimmed so that leading or trailing whitespace in the asset does not become part of
            // the text.
            String text = StringUtils.readString(appContext.getAssets().open(DEFAULT_CONFIG_ASSET));
            return text == null ? null : text.trim();
        } catch (Throwable t) {
            // A missing asset and a missing init both end here as null.
            return null;
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Throwable t) {
            // Returns an empty string rather than null when the package info cannot be read.
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        return Util.getVersionCode(context);
    }

    public static String getGaid(Context context) {
        return ChannelManager.getInstance().getAdvertisingId(context);
    }

    public static String getUserId(Context context) {
        return ChannelManager.getInstance().getUserId(context);
    }

    public static String getProductId(Context context) {
        return ChannelManager.getInstance().getProductId(context);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getLocale(Context context) {
        // The context is not used. The value is the JVM default locale, for example "en_US".
        return Locale.getDefault().toString();
    }

    public static String getDeviceId(Context context) {
        return Util.getDeviceId(context);
    }

    public static String getDmWidth(Context context) {
        return String.valueOf(Util.getScreenWidth(context));
    }

    public static String getDmHeight(Context context) {
        return String.valueOf(Util.getScreenHeight(context));
    }

    /**
     * "l" in landscape, "p" otherwise.
     */
    public static String getOrientation(Context context) {
        // Portrait and undefined orientation both give "p".
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE ? "l" : "p";
    }

    /**
     * "wifi", "mobile", or "none" when not connected.
     */
    public static String getNetWorkType(Context context) {
        // Indexes 0, 1 and 2 map to none, wifi and mobile. Any other value from NetUtils throws
        // ArrayIndexOutOfBoundsException.
        return new String[]{"none", "wifi", "mobile"}[NetUtils.getNetworkType(context)];
    }

    public static String getBuildModel() {
        return Util.getModel();
    }

    public static String getBuildBrand() {
        return Util.getBrand();
    }

    public static String getBuildVersion() {
        return Util.getOsVersionName();
    }

    /**
     * Whether the Facebook app is installed.
     */
    public static boolean hasFB(Context context) {
        try {
            // Throws NameNotFoundException when the package is not installed, which is caught as
            // false.
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        return Util.isNetworkAvailable(context);
    }
}
