package com.beldedor.ads.helper;

import android.content.Context;

import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.rawsync.RawResourceSync;
import com.beldedor.ads.tool.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the networks' plug-in code named by the config. A plug-in ships as a raw resource named
 * after the network; RawResourceSync copies and checks it, then loadConfig loads the copy. No
 * plug-in files ship here: the networks' code is on the classpath, so there is nothing to load.
 */
public class ConfigLoadHelper {

	/**
	 * The trailing slash is needed because names are appended directly. For example, a network "x"
	 * gives beldedor_plugins/x.jar and the marker beldedor_plugins/x.ok.
	 */
	private static final String PLUGIN_DIR = "beldedor_plugins/";

	public static void init(Context context) {
		Logger.debug("ConfigLoadHelper init, plug-ins under " + PLUGIN_DIR);
	}

	/**
	 * Without names from the config, every network the SDK knows is loaded.
	 */
	public static void loadDefault(Context context) {
		List<String> affNames = new ArrayList<>();
		for (AdNetwork network : AdNetwork.values()) {
			// Includes the house networks, which have no plug-in.
			affNames.add(network.getCode());
		}
		loadAffNames(context, affNames);
	}

	public static void loadAffNames(Context context, List<String> affNames) {
		// A null list does nothing, as does an empty one.
		if (affNames == null) {
			return;
		}
		for (String affName : affNames) {
			String file = PLUGIN_DIR + affName + ".jar";
			int result = RawResourceSync.syncRawResource(affName, file, PLUGIN_DIR + affName + ".ok");
			// -1: no plug-in shipped for this network, its code is already on the classpath
			boolean loaded = result < 0 || RawResourceSync.verifyFile(file, result);
			// The outcome is only logged. Nothing is retried here, and loadConfig is not called.
			Logger.debug("ConfigLoadHelper " + affName + " sync: " + result + ", loaded: " + loaded);
		}
	}

	/**
	 * Loads one plug-in file; reload asks for a fresh load of a recopied file. The code is on the
	 * classpath already, so this reports success.
	 */
	public static boolean loadConfig(String filePath, boolean reload) {
		Logger.debug("ConfigLoadHelper loadConfig " + filePath + ", reload: " + reload);
		return true;
	}
}
