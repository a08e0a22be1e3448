package com.beldedor.ads.tool.utils;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Collections;

/**
 * Strings kept as files under the app's private files dir (name may hold sub-folders), and
 * string digests.
 */
public class StringUtils {

    public static void saveStringToFile(Context context, String name, String content) {
        // Overwrites the file. Folders named in name must already exist; otherwise the error is
        // only printed.
        FileReadUtil.saveListStringAsText(Collections.singletonList(content), new File(context.getFilesDir(), name));
    }

    /**
     * The file's text, or null when it does not exist or cannot be read.
     */
    public static String getStringFromFile(Context context, String name) {
        try {
            // readString closes the stream.
            return readString(new FileInputStream(new File(context.getFilesDir(), name)));
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * The stream's whole text as UTF-8, closing it; null when it cannot be read.
     */
    public static String readString(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // Decoded once at the end, so a multi-byte character split across reads stays whole.
            return new String(out.toByteArray(), "UTF-8");
        } catch (Throwable t) {
            return null;
        } finally {
            try {
                // Closed in every case, including for HttpUtils, which passes the connection's
                // stream.
                in.close();
            } catch (Throwable t) {
            }
        }
    }

    /**
     * MD5 of the UTF-8 bytes, as lower-case hex; null for null.
     */
    public static String getMd5Value(String value) {
        if (value == null) {
            return null;
        }
        try {
            // The stream overload reads the bytes and closes the stream.
            return Md5Utils.fileMd5(new ByteArrayInputStream(value.getBytes("UTF-8")), true);
        } catch (Throwable t) {
            return null;
        }
    }
}
