package com.beldedor.ads.tool.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 digests as 32 lower-case hex digits; null on any failure.
 */
public class Md5Utils {

    public static String fileMd5(String path) {
        return fileMd5(new File(path));
    }

    public static String fileMd5(File file) {
        try {
            // The overload below closes the stream. A missing file returns null.
            return fileMd5(new FileInputStream(file), true);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * @param close whether to close the stream when done
     */
    public static String fileMd5(InputStream in, boolean close) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                digest.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Two lower-case hex digits per byte, high nibble first, so 16 digest bytes give
                // 32 chars. The & 0xf drops the sign bits of negative bytes.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Throwable t) {
            return null;
        } finally {
            // Closed even when reading fails.
            if (close) {
                try {
                    in.close();
                } catch (Throwable t) {
                }
            }
        }
    }
}
