package com.beldedor.channel.crypto;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 of the UTF-8 text; the back end decodes it the same way.
 */
public class Crypto {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String encode(String text) {
		if (text == null)
			return null;
		// NO_WRAP keeps the result on one line, with no line breaks inside.
		return Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
	}

	public static String encrypt(String text) {
		// Gives the same output as encode.
		return encode(text);
	}

	/**
	 * Returns null for null or undecodable text.
	 */
	public static String decrypt(String text) {
		if (text == null)
			return null;
		try {
			return new String(Base64.decode(text, Base64.NO_WRAP), UTF8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
