package com.beldedor.channel.utils;

import android.util.Log;

import com.beldedor.channel.BeldedorConfig;

/**
 * verbose/debug/info print only in debug mode (BeldedorConfig.debug); warnings and errors always.
 */
public class BeldedorLog {

	public static void verbose(String tag, String msg) {
		// Logs nothing unless debug is set.
		if (BeldedorConfig.debug)
			Log.v(tag, msg);
	}

	public static void debug(String tag, String msg) {
		if (BeldedorConfig.debug)
			Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		if (BeldedorConfig.debug)
			Log.i(tag, msg);
	}

	public static void warning(String tag, String msg) {
		// String.valueOf prints a null msg as "null" instead of passing null to Log.
		Log.w(tag, String.valueOf(msg));
	}

	public static void warn(String tag, Throwable tr) {
		Log.w(tag, tr);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
