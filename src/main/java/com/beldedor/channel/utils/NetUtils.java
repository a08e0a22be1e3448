package com.beldedor.channel.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.beldedor.channel.Util;

public class NetUtils {

	/**
	 * 0 no network, 1 wifi, 2 mobile or other (an index into BeldedorConfig.minSendNets)
	 */
	public static int getNetworkType(Context context) {
		NetworkInfo info = Util.getActiveNetworkInfo(context);
		// Returns here before info.getType() whenever no network is available.
		if (!Util.isNetworkAvailable(info))
			return 0;
		// Any connected type other than wifi counts as 2.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}
}
