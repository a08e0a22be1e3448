/*
 * Thin static wrappers over one private SharedPreferences file: each call looks the file up by
 * name, then reads a key with a fixed default or writes one key through apply. Writes update the
 * in-memory values at once and reach disk asynchronously, so a read right after a put in the same
 * process sees the new value.
 */
package com.beldedor.ads.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every accessor uses the one private preferences file "beldedor_ads_sdk". Reading a key stored with
 * another type throws ClassCastException.
 */
public class SpHelper {

    /**
     * Returns null for a missing key, so callers must check before using the value.
     */
    public static String getString(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("beldedor_ads_sdk",
                Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, null);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("beldedor_ads_sdk",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt(key, value);
        edit.apply();
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("beldedor_ads_sdk",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putLong(key, value);
        edit.apply();
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("beldedor_ads_sdk",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(key, value);
        edit.apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("beldedor_ads_sdk",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    public static boolean contains(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("beldedor_ads_sdk",
                Context.MODE_PRIVATE);
        return sharedPreferences.contains(key);
    }

    public static boolean getBooleanWithDefault(Context context, String key,
                                                boolean defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("beldedor_ads_sdk",
                Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("beldedor_ads_sdk",
                Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, false);
    }

    /**
     * A missing key reads as 0, indistinguishable from a stored 0; use contains to tell them
     * apart.
     */
    public static int getInt(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("beldedor_ads_sdk",
                Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, 0);
    }

    public static long getLong(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("beldedor_ads_sdk",
                Context.MODE_PRIVATE);
        return sharedPreferences.getLong(key, 0);
    }

    /**
     * A missing key reads as 0, so an unset timestamp counts as older. The threshold is 86,400,000
     * ms: stored 1,000 and now 86,401,001 gives a difference of 86,400,001 and true; a difference
     * of exactly 86,400,000 gives false, and a stored time in the future gives a negative
     * difference and false.
     */
    public static boolean isOlderThanOneDay(Context ctx, String key) {
        long storedTime = getLong(ctx, key);
        long currentTime = System.currentTimeMillis();
        if ((currentTime - storedTime) > 1000 * 60 * 60 * 24) {
            return true;
        }
        return false;
    }

    /**
     * True when the key is absent whatever type it would hold; a key storing false or 0 counts as
     * set.
     */
    public static boolean isNotSet(Context context, String key) {
        return !contains(context, key);
    }

    /**
     * Delegates to getBooleanWithDefault; Java picks this overload or the two-argument getBoolean
     * by argument count.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getBooleanWithDefault(context, key, defaultValue);
    }
}
