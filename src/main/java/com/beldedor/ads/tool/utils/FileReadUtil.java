package com.beldedor.ads.tool.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * File copy, delete and save helpers.
 */
public class FileReadUtil {

    /**
     * Copies a file, creating the target's folders; false on any failure.
     */
    public static boolean copyFile(String srcPath, String destPath) {
        try {
            // The stream is opened here and closed by the overload below (close true). A missing
            // source returns false.
            return copyFile(new FileInputStream(srcPath), destPath, true);
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Writes the stream to destPath, creating its folders; closes the stream when close is true.
     */
    public static boolean copyFile(InputStream in, String destPath, boolean close) {
        OutputStream out = null;
        try {
            File dest = new File(destPath);
            File parent = dest.getParentFile();
            // The result of mkdirs is not checked. If it fails, FileOutputStream throws and the
            // method returns false.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // Truncates any existing file at destPath.
            out = new FileOutputStream(dest);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // On failure, a partly written target stays in place.
            return true;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Throwable t) {
            }
            // UnZipper passes false, so the shared zip stream stays open for the next entry.
            if (close) {
                try {
                    in.close();
                } catch (Throwable t) {
                }
            }
        }
    }

    /**
     * Deletes a folder (or file) and everything under it.
     */
    public static void delFolder(String path) {
        delete(new File(path));
    }

    /**
     * Children go first, because File.delete removes only empty folders. Failed deletes are
     * ignored.
     */
    private static void delete(File file) {
        // listFiles returns null for a plain file or a missing path, so both go straight to
        // delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * Writes the strings one after another as UTF-8 text (the caller adds line ends).
     */
    public static void saveListStringAsText(List<String> lines, File file) {
        OutputStream out = null;
        try {
            // Replaces any existing content. Errors are only printed, so the caller cannot tell.
            out = new FileOutputStream(file);
            for (String line : lines) {
                out.write(line.getBytes("UTF-8"));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Throwable t) {
            }
        }
    }
}
