package com.beldedor.ads.tool;

import android.util.Log;

import com.beldedor.ads.BeldedorBaseSdk;

/**
 * desc   :log打印输入类
 */

public class Logger {

    /**
     * log标记
     */
    private static String tag = "AdBase_1130";

    /**
     * 调试模式
     */
    private static boolean debugEnabled = false;

    /**
     * 设置log标记
     *
     * @param tag 标记
     */
    public static void setTag(String tag) {
        Logger.tag = tag;
    }

    /**
     * 输出警告信息
     *
     * @param msg 消息
     * @param tr  throwable类型信息
     */
    public static void logWarningWithThrowable(String msg, Throwable tr) {
        // Depends only on debugEnabled, not on BeldedorBaseSdk.isDebuggable().
        if (debugEnabled) {
            Log.w(tag, msg, tr);
        }
    }

    /**
     * 设置调试模式
     *
     * @param enabled boolean，true：调试模式，false：非调试模式
     */
    public static void setDebugMode(boolean enabled) {
        debugEnabled = enabled;

        // The flag is set first, so the "enabled" message prints but the "disabled" message is
        // always suppressed.
        if (enabled) {
            logWarnRaw("聚合广告SDK，开启debug模式！！！");
        } else {
            logWarnRaw("聚合广告SDK，关闭debug模式！！！");
        }
    }

    /**
     * 输出info信息
     *
     * @param msg 信息
     */
    public static void logInfo(String msg) {
        // Null messages are dropped. Otherwise this prints when the app is debuggable or debug
        // mode is on.
        if (msg != null
                && (BeldedorBaseSdk.isDebuggable() || debugEnabled)) {
            Log.i(tag, "cplog: " + msg, null);
        }
    }

    /**
     * 输出错误信息
     *
     * @param msg 信息
     * @param tr  throwable类型
     */
    public static void logErrorWithThrowable(String msg, Throwable tr) {
        if (debugEnabled) {
            Log.e(tag, msg, tr);
        }
    }

    /**
     * 输出error信息
     *
     * @param msg 信息
     */
    public static void logError(String msg) {
        if (msg != null
                && (BeldedorBaseSdk.isDebuggable() || debugEnabled)) {
            Log.e(tag, "cplog: " + msg, null);
        }
    }

    /**
     * 输出warning信息
     *
     * @param msg 信息
     */
    public static void logWarning(String msg) {
        if (msg != null
                && (BeldedorBaseSdk.isDebuggable() || debugEnabled)) {
            Log.w(tag, "cplog: " + msg, null);
        }
    }

    /**
     * 调试模式下的debug模式log
     *
     * @param msg 信息
     */
    public static void logDebugRaw(String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }

    /**
     * 调试模式下的info模式log
     *
     * @param msg 信息
     */
    public static void logInfoRaw(String msg) {
        if (debugEnabled) {
            Log.i(tag, msg);
        }
    }

    /**
     * 调试模式下的warn模式log
     *
     * @param msg 信息
     */
    public static void logWarnRaw(String msg) {
        // The raw variants print only in debug mode, whatever BeldedorBaseSdk.isDebuggable()
        // returns.
        Logger.logWarningWithThrowable(msg, null);
    }

    /**
     * 调试模式下的error模式log
     *
     * @param msg 信息
     */
    public static void logErrorRaw(String msg) {
        Logger.logErrorWithThrowable(msg, null);
    }

    // Short names used by callers, joined to the methods above.

    public static void debug(String msg) {
        logDebugRaw(msg);
    }

    public static void info(String msg) {
        logInfo(msg);
    }

    public static void infoWithCause(String msg, Throwable tr) {
        if (debugEnabled) {
            Log.i(tag, msg, tr);
        }
    }

    public static void log(String msg) {
        logInfoRaw(msg);
    }

    public static void log(String msg, Throwable tr) {
        infoWithCause(msg, tr);
    }

    public static void warn(String msg) {
        logWarning(msg);
    }

    public static void warn(String msg, Throwable tr) {
        logWarningWithThrowable(msg, tr);
    }

    public static void error(String msg) {
        logError(msg);
    }

    public static void error(String msg, Throwable tr) {
        logErrorWithThrowable(msg, tr);
    }

    public static void e(String msg) {
        logError(msg);
    }

    public static void exception(String msg) {
        logErrorRaw(msg);
    }
}
