/*
 * Reads and writes java.util.Properties files of two kinds. Files bundled in the app assets are
 * read-only and cached per file name. Files at an absolute path are re-read from disk on every
 * call and rewritten whole on every change. Every public method is static synchronized on the
 * class, so a read-modify-write such as saveProperty runs as one step relative to other calls into
 * this class. Failures are logged or printed and turned into the default value, null or false
 * instead of being thrown.
 */
package com.lorlelio.LtPaySdk2.util;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Properties;

/**
 * Util class to handle the properties file.
 * 
 */
public class LtPropUtil {
	/**
	 * The key is the asset properties file name, the value is the cached
	 * properties.
	 * */
	private static HashMap<String, SoftReference<Properties>> mPropertyMap;

	/**
	 * Soft references let cached Properties be dropped under memory pressure. A missing or cleared
	 * entry makes the next call reload the file from assets.
	 */
	public static synchronized String getPropertyFromAssets(Context context, String propertyName, String defaultValue,
			String fileName) {
		if (null == mPropertyMap) {
			mPropertyMap = new HashMap<String, SoftReference<Properties>>();
		}

		SoftReference<Properties> softRef = mPropertyMap.get(fileName);
		if ((null == softRef || null == softRef.get())) {
			try {
				Properties cfg = new Properties();
				InputStream inputStream = context.getAssets().open(fileName);
				try {
					cfg.load(inputStream);
				} finally {
					inputStream.close();
				}
				softRef = new SoftReference<Properties>(cfg);
				mPropertyMap.put(fileName, softRef);
			} catch (Exception e) {
				Log.e("Joy_PropertiesUtil", "Exception:" + e.getMessage());
			}
		}

		Properties props = softRef == null ? null : softRef.get();
		if (props == null) {
			return defaultValue;
		}
		// The result is trimmed, so defaultValue must be non-null whenever the key may be missing.
		return props.getProperty(propertyName, defaultValue).trim();
	}

	public static synchronized String getProperty(String key, String defaultValue, String abstractFileName) {
		Properties p = readPropertyFromSdcard(abstractFileName);
		// A missing file and an empty file both yield defaultValue.
		if (p == null || p.isEmpty()) {
			return defaultValue;
		} else {
			return p.getProperty(key, defaultValue).trim();
		}
	}

	/**
	 * If the file could not be read, a new set is started, which creates the file. The whole
	 * property set is written back, replacing the file's content.
	 */
	public static synchronized boolean saveProperty(Object key, Object value, String abstractFileName) {
		Properties p = readPropertyFromSdcard(abstractFileName);
		if (p == null) {
			p = new Properties();
		}
		p.put(key, value);
		return savePropertyToSdcard(p, abstractFileName);
	}

	public static synchronized boolean removeProperty(Object key, String abstractFileName) {
		Properties p = readPropertyFromSdcard(abstractFileName);
		// A file that cannot be read counts as success, and nothing is written.
		if (p == null) {
			return true;
		}
		p.remove(key);
		return savePropertyToSdcard(p, abstractFileName);
	}

	/**
	 * A null or empty map still rewrites the file, creating it if it is missing.
	 */
	public static synchronized boolean saveProperty(HashMap<Object, Object> map, String abstractFileName) {
		Properties p = readPropertyFromSdcard(abstractFileName);
		if (p == null) {
			p = new Properties();
		}
		if (map != null && !map.isEmpty()) {
			p.putAll(map);
		}
		return savePropertyToSdcard(p, abstractFileName);
	}

	/**
	 * Returns null on any I/O failure, including a missing file. An existing empty file gives an
	 * empty Properties.
	 */
	private static synchronized Properties readPropertyFromSdcard(String abstractFileName) {
		Properties p = new Properties();
		try {
			FileInputStream inputStream = new FileInputStream(abstractFileName);
			try {
				p.load(inputStream);
			} finally {
				inputStream.close();
			}
			return p;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	private static synchronized boolean savePropertyToSdcard(Properties p, String abstractFileName) {
		try {
			FileOutputStream outputStream = new FileOutputStream(abstractFileName);
			try {
				// Writes with an empty header comment; Properties.store also adds a timestamp
				// comment line.
				p.store(outputStream, "");
			} finally {
				outputStream.close();
			}
			return true;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Writes an empty property set on every call, so after success the file exists and holds no
	 * entries.
	 */
	public static synchronized boolean clearProperty(String abstractFileName) {
		Properties p = readPropertyFromSdcard(abstractFileName);
		if (p == null) {
			p = new Properties();
		}
		if (p != null && !p.isEmpty()) {
			p.clear();
		}
		return savePropertyToSdcard(p, abstractFileName);
	}

	/**
	 * Also returns true when the file is missing or cannot be read.
	 */
	public static synchronized boolean isEmptyProperty(String abstractFileName) {
		Properties p = readPropertyFromSdcard(abstractFileName);
		if (p == null || p.isEmpty()) {
			return true;
		}
		return false;
	}
}
