// Stand-in for the AvidDecode library that encodes the SDK's back-end traffic (not available here).
package com.sm.avid.decode;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.Charset;

/** Plain reversible encoding: Base64 of the UTF-8 text; the key is not used. */
public class AvidDecode {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static void initWithContext(Context context) {
    }

    public static String encodeTextForString(String text, String key) {
        if (text == null) {
            return null;
        }
        return Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
    }

    /** Returns null for null or undecodable text. */
    public static String decodeTextForString(String text, String key) {
        if (text == null) {
            return null;
        }
        try {
            return new String(Base64.decode(text, Base64.NO_WRAP), UTF8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
