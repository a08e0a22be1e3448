package com.beldedor.ads.tool.utils;

import java.io.File;
import java.io.FileInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip file into a folder.
 */
public class UnZipper {

    /**
     * Only UNZIP_OK is public, so callers compare against it.
     */
    private static final int ZIP_NOT_FOUND = 1;
    private static final int UNZIP_FAILED = 2;
    public static final int UNZIP_OK = 3;

    /**
     * @return UNZIP_OK (3) on success, ZIP_NOT_FOUND when the zip is missing, UNZIP_FAILED
     * otherwise
     */
    public static int unzip(String zipPath, String destDir) {
        File zipFile = new File(zipPath);
        // A path that names a folder also returns ZIP_NOT_FOUND.
        if (!zipFile.isFile()) {
            return ZIP_NOT_FOUND;
        }
        ZipInputStream zin = null;
        try {
            File dir = new File(destDir);
            zin = new ZipInputStream(new FileInputStream(zipFile));
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                // Entry names may hold sub-folders. copyFile creates missing parents even when no
                // folder entry came first.
                File out = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else if (!FileReadUtil.copyFile(zin, out.getAbsolutePath(), false)) {
                    // Files already unpacked stay in destDir.
                    return UNZIP_FAILED;
                }
            }
            return UNZIP_OK;
        } catch (Throwable t) {
            t.printStackTrace();
            return UNZIP_FAILED;
        } finally {
            try {
                if (zin != null) {
                    zin.close();
                }
            } catch (Throwable t) {
            }
        }
    }
}
