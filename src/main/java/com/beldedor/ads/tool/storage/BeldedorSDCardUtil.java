/*
 * Finds a removable storage volume that does not hold the app's external files directory, caches
 * its path in a static field, and measures it. getExternalSDPath chooses how to find the volume by
 * API level. On 19 and above it asks StorageManager, through reflection, for the first removable
 * volume and builds the app's files directory under it. Below 19 it parses the text output of the
 * mount command. canWriteInSdCardFilesDir and checkAvailableADSpace both resolve the path through
 * it. The free-byte figure goes into FreeSdcardMemory, which getAvailableSDSpace only reads, so it
 * stays 0 until checkAvailableADSpace has found an existing path.
 */
package com.beldedor.ads.tool.storage;

import android.content.Context;
import android.os.Build;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Locale;

public class BeldedorSDCardUtil {
    /**
     * Cached path from getExternalSDPath. It is set only to a non-empty result, so after a failed
     * lookup the next call searches again.
     */
    private static String sSDCardPath = null;
    /**
     * Free bytes on the removable volume from the last checkAvailableADSpace run that found the
     * path. Otherwise it keeps its earlier value.
     */
    public static long FreeSdcardMemory = 0L;

    /**
     * Returns false when no path is found, when the directory is missing, or when any step throws.
     * In the throw case it also deletes a marker file that may have been partly written.
     */
    public static boolean canWriteInSdCardFilesDir(Context context) {
        boolean canWrite = false;
        String externalPath = getExternalSDPath(context);
        Log.i("xxxx", "externspace:" + externalPath);
        File external = null;
        if (!TextUtils.isEmpty(externalPath)) {
            external = new File(externalPath);
            if (external.exists()) {
                File wfile = null;
                try {
                    wfile = new File(external, "check_abcdef_temp_111222333444555666.txt");
                    Log.i("xxxx", "write dir:" + wfile.getAbsolutePath());
                    // 60 * 60 * 1000 = 3,600,000 ms. A marker modified less than an hour ago
                    // counts as proof of writability without writing again.
                    if (wfile.exists() && (System.currentTimeMillis() - wfile.lastModified()) < 60 * 60 * 1000) {
                        canWrite = true;
                    } else {
                        OutputStream os = new FileOutputStream(wfile);
                        os.write("ok".getBytes());
                        os.close();
                        canWrite = wfile.exists();
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                    if (null != wfile && wfile.exists()) {
                        wfile.delete();
                    }
                }
            }
        }
        return canWrite;
    }

    /**
     * Does nothing when the path is empty or the directory does not exist.
     */
    public static void checkAvailableADSpace(Context context) {
        if (sSDCardPath == null) {
            sSDCardPath = getExternalSDPath(context);
        }
        Log.i("xxxx", "sdcard dir:" + sSDCardPath);
        File external = null;
        if (!TextUtils.isEmpty(sSDCardPath)) {
            external = new File(sSDCardPath);
            if (external.exists()) {
                StatFs sf = new StatFs(external.getPath());
                // StatFs long getters start at API 18. Both values go into long locals first, so
                // 1,000,000 available blocks × 4096 bytes = 4,096,000,000 does not overflow int.
                if (Build.VERSION.SDK_INT < 18) {
                    long blockSize = sf.getBlockSize();
                    long availCount = sf.getAvailableBlocks();

                    FreeSdcardMemory = availCount * blockSize;
                } else {
                    long totalSize = sf.getBlockCountLong() * sf.getBlockSizeLong();
                    long availCount = sf.getAvailableBlocksLong();

                    FreeSdcardMemory = availCount * sf.getBlockSizeLong();
                }
            }
        }
    }

    public static long getAvailableSDSpace() {
        return FreeSdcardMemory;
    }

    /**
     * 获取外置存储路径
     */
    private static HashSet<String> getExternalMounts() {
        // Collects mount points of read-write, vold-managed FAT, NTFS, exFAT, ext3 or ext4 mounts
        // from the mount command's output.
        HashSet<String> paths = new HashSet<String>();
        InputStream is = null;
        StringBuilder out = new StringBuilder();
        try {
            Process process = new ProcessBuilder().command("mount")
                    .redirectErrorStream(true).start();
            // Reads the output only after the process has exited. redirectErrorStream also puts
            // any error text into the same stream.
            process.waitFor();
            is = process.getInputStream();
            int readCount = 0;
            byte[] buffer = new byte[1024];
            while ((readCount = is.read(buffer)) != -1) {
                out.append(new String(buffer, 0, readCount));
            }
            is.close();
        } catch (Throwable th) {
            th.printStackTrace();
        }
        try {
            String[] mountLines = (out.toString()).split("\n");
            for (String element : mountLines) {
                // The line "/dev/block/vold/179:65 /mnt/sdcard2 vfat rw,dirsync" matches. Its
                // device field contains "vold", so only /mnt/sdcard2 is added. Any line containing
                // "asec", in any case, is skipped.
                if (!element.toLowerCase(Locale.US).contains("asec") && element.matches("(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*")) {
                    String[] fields = element.split(" ");
                    for (String field : fields) {
                        if (field.startsWith("/") && !field.toLowerCase(Locale.US).contains("vold")) {
                            paths.add(field);
                        }
                    }
                }
            }
        } catch (Throwable th) {
            // When parsing throws, the result is null rather than a partly filled set.
            paths = null;
            th.printStackTrace();
        }
        return paths;
    }

    /**
     * Returns the first mount point, in HashSet order, that is not a prefix of the app's external
     * files directory. Returns null when that directory is null or no mount qualifies.
     */
    private static String getExternalSDCardPath(Context context) {
        String path = null;
        HashSet<String> paths = getExternalMounts();
        File internalRoot = context.getExternalFilesDir(null);
        if (internalRoot != null) {
            String internalRootPath = internalRoot.getAbsolutePath();
            for (String s : paths) {
                // The empty branch skips a mount once a path has been chosen, or when the app's
                // files directory lies under it, e.g. /storage/emulated/0 for
                // /storage/emulated/0/Android/data/pkg/files.
                if (path != null || internalRootPath.startsWith(s)) {
                } else {
                    path = s;
                }
            }
        }
        return path;
    }

    public static String getExternalSDPath(Context context) {
        if (sSDCardPath != null)
            return sSDCardPath;
        String path = null;
        // On API 19 and above, the directory is created if absent. If mkdirs leaves it missing,
        // the path is dropped and null is returned.
        if (Build.VERSION.SDK_INT >= 19) {
            path = getExternalSDPathKITKAT(context);
            if (!TextUtils.isEmpty(path)) {
                File f = new File(path);
                if (!f.exists()) {
                    try {
                        f.mkdirs();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    if (null != f && !f.exists()) {
                        path = null;
                    }
                }
            }
        } else {
            path = getExternalSDCardPath(context);
        }

        if (!TextUtils.isEmpty(path)) {
            sSDCardPath = path;
        }
        return path;
    }

    /**
     * Returns <removable root>/Android/data/<package>/files, but only when the app's current
     * external files directory does not start with that root.
     */
    private static String getExternalSDPathKITKAT(Context context) {
        String path = null;
        String storage = null;
        storage = getStoragePath(context, true);
        if (!TextUtils.isEmpty(storage)) {
            String emulatedPath = context.getExternalFilesDir(null).getAbsolutePath();
            if (!emulatedPath.startsWith(storage)) {
                path = new File(storage, "Android/data/" + context.getPackageName() + "/files").getAbsolutePath();
            }
        }
        return path;
    }

    /**
     * 根据参数获取内部存储或外部存储
     *
     * @param removable true返回外部存储，false返回内部存储
     * @return 返回null证明没有找到对应的存储
     */
    private static String getStoragePath(Context context, boolean removable) {
        // Walks the array returned by getVolumeList and returns the path of the first volume whose
        // isRemovable equals the argument. Any reflection or invocation failure is printed, and
        // the method returns null.
        String path = null;
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        Class<?> storageVolumeClazz = null;
        try {
            storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
            Object result = getVolumeList.invoke(storageManager);
            final int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                path = (String) getPath.invoke(storageVolumeElement);
                boolean removableReturn = (Boolean) isRemovable.invoke(storageVolumeElement);
                if (removable == removableReturn) {
                    return path;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Throwable tb) {
            tb.printStackTrace();
        }
        return null;
    }
}
