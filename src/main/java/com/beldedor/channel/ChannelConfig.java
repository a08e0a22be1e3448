package com.beldedor.channel;

public class ChannelConfig {

	/**
	 * 是否海外IP，由 BeldedorBaseSdk.init(context, isIpForeign) 设置
	 */
	public static boolean isIpForeign = false;

	/**
	 * The one setting that points the SDK at its back end, read on every call.
	 */
	public static String getServerUrl() {
		// The system property beldedor.server.url overrides the default. Leave no trailing slash,
		// since the paths start with '/'.
		return System.getProperty("beldedor.server.url", "https://sdk.example");
	}

	public static String getLogUrl() {
		return getServerUrl() + "/log";
	}
}
