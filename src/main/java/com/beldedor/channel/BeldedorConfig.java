package com.beldedor.channel;

public class BeldedorConfig {

	/**
	 * Turns on BeldedorLog's verbose, debug and info output.
	 */
	public static boolean debug = false;

	/**
	 * Indexed by NetUtils.getNetworkType (0 none, 1 wifi, 2 mobile): the lowest "net" value a
	 * stored event needs to be sent on that network. Events are stored with net 9 (any network).
	 */
	public static int[] minSendNets = {9, 0, 9};
}
