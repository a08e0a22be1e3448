package com.beldedor.ads.tool;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Runners for the work, main and timer threads, and look-ups by name.
 */
public class Helper {

    private static Handler workHandler;
    private static Handler timerHandler;
    private static Handler mainHandler;

    private static synchronized Handler getWorkHandler() {
        // Recreated when its thread has died, so posting always reaches a running looper.
        if (workHandler == null || !workHandler.getLooper().getThread().isAlive()) {
            workHandler = newThreadHandler("BeldedorAdsWork");
        }
        return workHandler;
    }

    private static synchronized Handler getTimerHandler() {
        if (timerHandler == null || !timerHandler.getLooper().getThread().isAlive()) {
            timerHandler = newThreadHandler("BeldedorAdsTimer");
        }
        return timerHandler;
    }

    private static synchronized Handler getMainHandler() {
        // The main looper lives as long as the process, so no liveness check is needed.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private static Handler newThreadHandler(String name) {
        HandlerThread thread = new HandlerThread(name);
        // Started before getLooper, because HandlerThread.getLooper returns null for a thread that
        // is not alive.
        thread.start();
        return new Handler(thread.getLooper());
    }

    public static void runOnWorkThread(Runnable r) {
        getWorkHandler().post(r);
    }

    public static void runOnWorkThread(Runnable r, long delayMillis) {
        getWorkHandler().postDelayed(r, delayMillis);
    }

    public static void removeOnWorkThread(Runnable r) {
        getWorkHandler().removeCallbacks(r);
    }

    /**
     * Runs at once when already on the main thread, otherwise posts to it.
     */
    public static void runOnMainThread(Runnable r) {
        if (isUIThread()) {
            // Runs synchronously on the main thread, so r completes before this method returns.
            // From other threads it runs later.
            r.run();
        } else {
            getMainHandler().post(r);
        }
    }

    public static void runOnMainThread(Runnable r, long delayMillis) {
        // Always posts, even when called on the main thread.
        getMainHandler().postDelayed(r, delayMillis);
    }

    public static void runOnTimerThread(Runnable r, long delayMillis) {
        getTimerHandler().postDelayed(r, delayMillis);
    }

    public static boolean isUIThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Id of the app's resource of the given type ("layout", "id", "raw", ...) and name; 0 when
     * there is none.
     */
    public static int getResId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static boolean hasClass(String className) {
        try {
            // Class.forName also initialises the class, so its static initialiser runs. Catching
            // Throwable covers NoClassDefFoundError and ExceptionInInitializerError as well.
            Class.forName(className);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * The app's own key: its package name. It is the key the built-in default config
     * (DeviceInfoHelper.getAdsText) is encoded with.
     */
    public static String getAppKey(Context context) {
        return context.getPackageName();
    }
}
