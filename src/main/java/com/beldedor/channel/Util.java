/*
 * Gathers static helpers used across the channel code. They detect another analytics SDK, read
 * device, network and package data, build event payload strings and provider URIs, parse numbers
 * and JSON leniently, and read config files. Most of them catch Throwable and return a default
 * such as "", null, 0 or true instead of throwing. The exceptions are parseInt and parseLong,
 * which throw on text that is not a number, and the screen size getters.
 */
package com.beldedor.channel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.beldedor.channel.utils.BeldedorLog;
import com.beldedor.channel.utils.NetUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Util {

	private static final String ANALYSIS_SDK_CLASS = "com.hola.sdk.HolaAnalysis";
	
	/**
	 * Only ClassNotFoundException is caught, so other loading errors reach the caller.
	 */
	public static  boolean analysisSdkExists(){
		try{
			Class.forName(ANALYSIS_SDK_CLASS);
			return true;
		}catch(ClassNotFoundException e){
			return false;
		}
	}
	
	/**
	 * Types 1 and 4 replace only space, comma and both quote marks with '_'; every other type also
	 * replaces the payload separators. For example "a b:c" gives "a_b:c" with type 1 and "a_b_c"
	 * with type 2. Null or empty input gives "".
	 */
	static String filterString(String value, int type) {
		String result = "";
		try {
			if (TextUtils.isEmpty(value)) {
				return result;
			}
			if (type == 1 || type == 4) {
				value = value.replace(' ', '_');
				value = value.replace(',', '_');
				value = value.replace('\'', '_');
				value = value.replace('"', '_');
			} else {
				value = value.replace(' ', '_');
				value = value.replace('^', '_');
				value = value.replace('`', '_');
				value = value.replace('[', '_');
				value = value.replace(']', '_');
				value = value.replace(',', '_');
				value = value.replace(':', '_');
				value = value.replace(';', '_');
				value = value.replace('\'', '_');
				value = value.replace('"', '_');
			}
			result = value;
		} catch (Throwable e) {
		}
		return result;
	}

	@SuppressLint("NewApi")
	public static String getADWId(Context context) {
		String androidId = "";
		try {
			androidId = Settings.Secure.getString(
					context.getContentResolver(), "android_id");
		} catch (Throwable e) {
		}
		if (androidId == null)
			androidId = "";
		String deviceId = getDeviceId(context);
		if (deviceId == null || deviceId.equals(androidId))
			deviceId = "";
		String wifi = null;
		if (TextUtils.isEmpty(androidId) || TextUtils.isEmpty(deviceId))
			wifi = getWIFI(context);
		if (wifi == null)
			wifi = "";
		return androidId + "_" + deviceId + "_" + wifi;
	}

	public static NetworkInfo getActiveNetworkInfo(Context context) {
		NetworkInfo info = null;

		try {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			info = manager.getActiveNetworkInfo();
		} catch (Throwable th) {
		}

		return info;
	}

	static String getAuthority(Context context) {
		return context.getPackageName() + "_com.beldedor.channel.provider";
	}

	@SuppressLint("NewApi")
	public static String getBrand() {
		String brand = "";
		try {
			brand = Build.MANUFACTURER.replace(" ", "_");
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return brand;
	}

	/**
	 * The stored offset is in milliseconds; no value means 0, and a non-numeric value throws from
	 * parseLong.
	 */
	public static long getCorrectionTime(Context ctx) {
		return parseLong(EventStore.getFileData(ctx, "sql_offset_time"));
	}

	/**
	 * Null json or key become empty strings. The fields are joined in this fixed order with the
	 * separator literals shown, and the record ends with ";".
	 */
	static String getDataFormat(int eventType, int netType, long time,
			String evtName, String json, String key) {
		StringBuilder sb = new StringBuilder();
		if (json == null)
			json = "";
		if (key == null)
			key = "";
		return sb.append(String.valueOf(eventType)).append("")
				.append(String.valueOf(netType)).append("")
				.append(String.valueOf(time)).append("").append(evtName)
				.append("").append(json).append("").append(key).append(";")
				.toString();
	}

	/**
	 * Gives local midnight of the current day in milliseconds, or 0 if Calendar fails.
	 */
	static long getDate() {
		long cTime = 0L;
		try {
			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			cTime = c.getTimeInMillis();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return cTime;
	}

	public static String getDeviceId(Context context) {
		String deviceId = null;

		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = telephonyManager.getDeviceId();
		} catch (Throwable th) {
		}

		return deviceId;
	}

	public static String getModel() {
		String model = "";
		try {
			model = Build.MODEL.replace(" ", "_");
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return model;
	}

	public static int getNetwork(Context context) {
		return NetUtils.getNetworkType(context);
	}

	/**
	 * Empty or unparseable JSON leaves the default of true.
	 */
	static boolean getOpen(String json) {
		boolean open = true;
		try {
			if (!TextUtils.isEmpty(json)) {
				JSONObject jsonObject = new JSONObject(json);
				open = getOpen(jsonObject);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return open;
	}

	/**
	 * optString returns "" for a missing key, which parses to 0, so a missing "open" gives false.
	 * A non-numeric value throws before the assignment, so it keeps true. Only 1 gives true among
	 * numbers.
	 */
	static boolean getOpen(JSONObject js) {
		boolean open = true;
		try {
			if (js != null) {
				String openStr = js.optString("open");
				if (openStr != null) {
					if (parseInt(openStr) != 1) {
						open = false;
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return open;
	}

	@SuppressLint("NewApi")
	public static int getOsVersion() {
		int result = 0;
		try {
			result = Build.VERSION.SDK_INT;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String getOsVersionName() {
		String result = "";
		try {
			result = Build.VERSION.RELEASE;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * For product "p" and channel "c" this gives "2pXXc^^^^00,00".
	 */
	public static String getPinfo(String productId, String channelId) {
		StringBuilder sb = new StringBuilder();
		sb.append("2").append(productId).append("XX").append(channelId);
		sb.append("^^^^00,00");
		return sb.toString();
	}

	/**
	 * No exception handling, unlike the other device getters, so a missing window service fails
	 * the caller.
	 */
	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * Joins the SIM serial and subscriber id with "_" and cuts the result to at most 61
	 * characters.
	 */
	public static String getSimId(Context context) {
		String result = "";
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String simSerial = tm.getSimSerialNumber();
			String subscriberId = tm.getSubscriberId();

			if (simSerial == null)
				simSerial = "";
			if (subscriberId == null) {
				subscriberId = "";
			}
			result = simSerial + "_" + subscriberId;
			if (result.length() > 61) {
				result = result.substring(0, 61);
			}
		} catch (Throwable th) {
		}
		return result;
	}

	/**
	 * Each map becomes key:value pairs joined by '`', each map is followed by '^', and the whole
	 * is wrapped in brackets. For example one map {a="x y"} gives "[a:x_y^]". Values are filtered
	 * with type 2, but keys are not. An empty map makes the substring length -1, which throws, so
	 * the result becomes "".
	 */
	static String getStringByMaps(List<Map<String, String>> maps) {
		String result;
		try {
			StringBuilder head = new StringBuilder();
			StringBuilder body = new StringBuilder();
			head.append("[");
			for (Map<String, String> map : maps) {
				StringBuilder pairs = new StringBuilder();
				for (Map.Entry<String, String> entry : map.entrySet()) {
					String key = entry.getKey();
					String value = filterString(entry.getValue(), 2);
					pairs.append(key).append(":").append(value).append("`");
				}
				// drop the trailing separator of each map
				String mapStr = pairs.toString();
				body.append(mapStr.substring(0, pairs.length() - 1)).append("^");
			}
			result = head.append(body.append("]").toString().trim())
					.toString().trim();
		} catch (Throwable e) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}

	static Uri getUri(Context ct, String tableName) {
		String autho = getAuthority(ct);
		if (!TextUtils.isEmpty(autho)) {
			String contentStr = "content://" + autho;
			Uri uri = Uri.parse(contentStr);
			return Uri.withAppendedPath(uri, tableName);
		}
		return null;
	}

	/**
	 * Returns 0 when the package lookup fails, and callers treat 0 as unknown.
	 */
	public static int getVersionCode(Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			return pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return 0;
	}

	private static String getWIFI(Context context) {
		String wifi = "";

		try {
			WifiManager manager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			wifi = manager.getConnectionInfo().getMacAddress();
		} catch (Throwable th) {
		}

		return wifi;
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return isNetworkAvailable(info);
	}

	public static boolean isNetworkAvailable(NetworkInfo info) {
		return info != null && info.isConnected();
	}

	/**
	 * Names starting with "/" or "\", or with the external storage path, are read from the file
	 * system; all other names are opened from the app assets. Any failure logs a warning and
	 * returns null.
	 */
	public static String loadFromAssetsFile(String fileName, Resources r) {
		InputStream is = null;
		String json = null;
		try {
			boolean absolutePath = fileName.startsWith("/")
					|| fileName.startsWith("\\")
					|| fileName.startsWith(Environment
							.getExternalStorageDirectory().getAbsolutePath());
			if (absolutePath)
				is = new FileInputStream(new File(fileName));
			else {
				is = r.getAssets().open(fileName);
			}
			json = readFile(is);
		} catch (Throwable e) {
			BeldedorLog.warning("ContentValues", "Configuration file does not exist.");
		}
		return json;
	}

	/**
	 * Empty or null gives 0. Non-numeric text throws NumberFormatException, which callers either
	 * catch or let propagate.
	 */
	static int parseInt(String value) {
		if (TextUtils.isEmpty(value))
			return 0;
		return Integer.parseInt(value);
	}

	static long parseLong(String value) {
		if (TextUtils.isEmpty(value))
			return 0L;
		return Long.parseLong(value);
	}

	/**
	 * Every value is stored through toString, so nested objects and arrays become their JSON text.
	 * Malformed input yields the entries read before the failure, or an empty map.
	 */
	static HashMap<String, String> parserToHashMap(String jsonStr) {
		HashMap hashMap = new HashMap();
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);

				Iterator keyIter = jsonObject.keys();
				while (keyIter.hasNext()) {
					String key = (String) keyIter.next();
					String value = jsonObject.get(key).toString();
					hashMap.put(key, value);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return hashMap;
	}

	/**
	 * Reads one byte at a time, decodes the bytes as UTF-8 and closes both streams in the finally
	 * block. Returns null if reading or decoding fails.
	 */
	public static String readFile(InputStream in) {
		ByteArrayOutputStream bao = null;
		String jString = null;
		try {
			bao = new ByteArrayOutputStream();
			int c = -1;
			while ((c = in.read()) !=  -1) {
				bao.write(c);
			}
			byte[] bytes = bao.toByteArray();
			jString = new String(bytes, "UTF-8");

			jString = jString.replaceAll("", "\n");
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (bao != null)
				try {
					bao.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return jString;
	}
}
