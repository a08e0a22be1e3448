/*
 * Reports storage sizes and checks whether the app can write to its external files directory.
 * checkAvailableSpaceOfDesk reads StatFs for the system root, the data directory and the primary
 * external storage directory. It stores total, free and used bytes for each in static fields.
 * getAvailableInternalSpace and getAvailableExternalSpace return the free data and external
 * values, which are 0 until that method has run. getTotalSpace and getUsableSpace measure any
 * given path on demand, independent of those fields.
 */
package com.beldedor.ads.tool.storage;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class BeldedorStorageUtil {

    /**
     * Data-directory sizes in bytes, written by checkAvailableSpaceOfDesk. Used is always Total
     * minus Free.
     */
    private static long UsedInternalMemory = 0L;
    private static long FreeInternalMemory = 0L;
    private static long TotalInternalMemory = 0L;

    /**
     * Sizes of the primary external storage directory, with the same Used = Total − Free rule.
     */
    private static long UsedSdcardMemory = 0L;
    private static long FreeSdcardMemory = 0L;
    private static long TotalSdcardMemory = 0L;

    /**
     * Sizes of the system root directory, with the same Used = Total − Free rule.
     */
    private static long UsedOsMemory = 0L;
    private static long FreeOsMemory = 0L;
    private static long TotalOsMemory = 0L;

    /**
     * Uses the same one-hour marker rule as the removable-volume check, but in
     * getExternalFilesDir(null). Any failure returns false and deletes the marker file.
     */
    public static boolean canWriteInExternalFilesDir(Context context) {
        boolean canWrite = false;
        File external = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable.
        if (external != null && external.exists()) {
            File wfile = null;
            try {
                wfile = new File(external, "check_abcdef_temp_111222333444555666.txt");
                Log.i("xxxx", "file dir:" + wfile.getAbsolutePath());
                // A marker modified within the last 3,600,000 ms is accepted without writing it
                // again.
                if (wfile.exists() && (System.currentTimeMillis() - wfile.lastModified()) < 60 * 60 * 1000) {
                    canWrite = true;
                } else {
                    OutputStream os = new FileOutputStream(wfile);
                    // The finally block closes the stream even when write throws. The exception
                    // then reaches the outer catch, which deletes the marker.
                    try {
                        os.write("ok".getBytes());
                    } finally {
                        os.close();
                    }
                    canWrite = wfile.exists();
                }
            } catch (Throwable t) {
                t.printStackTrace();
                if (null != wfile && wfile.exists()) {
                    wfile.delete();
                }
            }
        }
        return canWrite;
    }

    /**
     * All three StatFs objects are built before the API branch, so each call refreshes all nine
     * fields. Example: total 4,096,000 and free 1,024,000 give used 3,072,000.
     */
    public static void checkAvailableSpaceOfDesk() {
        File path = Environment.getRootDirectory();
        StatFs stat = new StatFs(path.getPath());

        File datapath = Environment.getDataDirectory();
        StatFs datafs = new StatFs(datapath.getPath());

        File sdcardpath = Environment.getExternalStorageDirectory();
        StatFs sdcardfs = new StatFs(sdcardpath.getPath());

        // Below API 18 the int getters are cast to long before multiplying. So 2,000,000 blocks ×
        // 4096 bytes = 8,192,000,000 is computed without int overflow.
        if (Build.VERSION.SDK_INT < 18) {
            int osBlockCount = stat.getBlockCount();
            int osBlockSize = stat.getBlockSize();
            int osAvailableBlocks = stat.getAvailableBlocks();
            long totalos = (long) osBlockCount * (long) osBlockSize;
            long freeos = (long) osAvailableBlocks * (long) osBlockSize;

            TotalOsMemory = totalos;
            FreeOsMemory = freeos;
            UsedOsMemory = TotalOsMemory - FreeOsMemory;

            // The values are block count, block size and available
            // blocks, in that order. Total is count × size and free is size × available; for
            // example 1000 × 4096 gives 4096000 bytes.
            int dataBlockCount = datafs.getBlockCount();
            int dataBlockSize = datafs.getBlockSize();
            int dataAvailableBlocks = datafs.getAvailableBlocks();
            long totaldisk_datafs = (long) dataBlockCount * (long) dataBlockSize;
            long freedisk_datafs = (long) dataBlockSize * (long) dataAvailableBlocks;
            TotalInternalMemory = totaldisk_datafs;
            FreeInternalMemory = freedisk_datafs;
            UsedInternalMemory = TotalInternalMemory - FreeInternalMemory;

            int sdcardBlockCount = sdcardfs.getBlockCount();
            int sdcardBlockSize = sdcardfs.getBlockSize();
            int sdcardAvailableBlocks = sdcardfs.getAvailableBlocks();
            long totaldisk_sdcard = (long) sdcardBlockCount * (long) sdcardBlockSize;
            long freedisk_sdcard = (long) sdcardBlockSize * (long) sdcardAvailableBlocks;
            TotalSdcardMemory = totaldisk_sdcard;
            FreeSdcardMemory = freedisk_sdcard;
            UsedSdcardMemory = TotalSdcardMemory - FreeSdcardMemory;
        } else {
            long osBlockCount = stat.getBlockCountLong();
            long osBlockSize = stat.getBlockSizeLong();
            long osAvailableBlocks = stat.getAvailableBlocksLong();
            long totalos = osBlockCount * osBlockSize;
            // Free counts blocks available to applications, so Used also includes any blocks that
            // are not available to them.
            long freeos = osAvailableBlocks * stat.getBlockSizeLong();

            TotalOsMemory = totalos;
            FreeOsMemory = freeos;
            UsedOsMemory = TotalOsMemory - FreeOsMemory;

            long dataBlockCount = datafs.getBlockCountLong();
            long dataBlockSize = datafs.getBlockSizeLong();
            long totaldisk_datafs = dataBlockCount * dataBlockSize;
            long freedisk_datafs = datafs.getAvailableBlocksLong() * datafs.getBlockSizeLong();
            TotalInternalMemory = totaldisk_datafs;
            FreeInternalMemory = freedisk_datafs;
            UsedInternalMemory = TotalInternalMemory - FreeInternalMemory;

            long sdcardBlockCount = sdcardfs.getBlockCountLong();
            long sdcardBlockSize = sdcardfs.getBlockSizeLong();
            long sdcardAvailableBlocks = sdcardfs.getAvailableBlocksLong();
            long totaldisk_sdcard = sdcardBlockCount * sdcardBlockSize;
            long freedisk_sdcard = sdcardAvailableBlocks * sdcardfs.getBlockSizeLong();
            TotalSdcardMemory = totaldisk_sdcard;
            FreeSdcardMemory = freedisk_sdcard;
            UsedSdcardMemory = TotalSdcardMemory - FreeSdcardMemory;
        }
    }

    public static long getAvailableExternalSpace() {
        return FreeSdcardMemory;
    }

    public static long getAvailableInternalSpace() {
        return FreeInternalMemory;
    }

    public static String getInerPath() {
        return Environment.getDataDirectory().getAbsolutePath();
    }

    public static String getExternPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Returns -1 for null. On API 9 and above, File.getTotalSpace gives 0 for a path that names no
     * partition. Below 9 it is block count × block size, or 0 if the path does not exist.
     */
    public static long getTotalSpace(File path) {
        long space = 0;
        if (path == null) {
            return -1;
        }
        if (Build.VERSION.SDK_INT >= 9) {
            space = path.getTotalSpace();
        } else {
            if (path.exists()) {
                StatFs sf = new StatFs(path.getPath());
                long blockSize = sf.getBlockSize();
                long blockCount = sf.getBlockCount();
                space = blockCount * blockSize;
            }
        }

        return space;
    }

    /**
     * Returns -1 for null. Otherwise it gives bytes usable by this app: File.getUsableSpace on API
     * 9 and above, or available blocks × block size below that. A missing path gives 0.
     */
    public static long getUsableSpace(File path) {
        long space = 0;
        if (path == null) {
            return -1;
        }
        if (Build.VERSION.SDK_INT >= 9) {
            space = path.getUsableSpace();
        } else {
            if (path.exists()) {
                StatFs sf = new StatFs(path.getPath());
                long blockSize = sf.getBlockSize();
                long blockCount = sf.getAvailableBlocks();
                space = blockCount * blockSize;
            }
        }
        return space;
    }
}
