package com.beldedor.channel;

import android.content.Context;

import com.beldedor.ads.tool.http.HttpUtils;
import com.beldedor.ads.tool.http.UrlQuery;
import com.beldedor.channel.crypto.Crypto;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics requests: POST {server}/channel/..., the body a Crypto-encoded form. The answers are
 * plain text and are returned as they came (null on failure).
 */
class AdsChannelHttp {

	static String sendData(Context ctx, String data) {
		Map<String, String> params = baseParams(ctx);
		params.put("data", data);
		// data goes inside the encoded form as given.
		return post("/channel/data", params);
	}

	static String getConfig(Context ctx) {
		ChannelManager cm = ChannelManager.getInstance();
		Map<String, String> params = baseParams(ctx);
		params.put("pinfo", Util.getPinfo(cm.getProductId(ctx), cm.getChannelId(ctx)));
		params.put("adwid", Util.getADWId(ctx));
		params.put("model", Util.getModel());
		params.put("brand", Util.getBrand());
		params.put("os", Util.getOsVersionName());
		return post("/channel/config", params);
	}

	static String getTrackingConfig(Context ctx, String pid, String chid) {
		// Only pid and chid, without the base params; ctx is not used.
		Map<String, String> params = new HashMap<String, String>();
		params.put("pid", pid);
		params.put("chid", chid);
		return post("/channel/tracking", params);
	}

	static String sendAppsflyer(Context ctx) {
		ChannelManager cm = ChannelManager.getInstance();
		Map<String, String> params = baseParams(ctx);
		params.put("promotion_id", cm.getPromotionId(ctx));
		params.put("promotion_channel", cm.getPromotionChannel(ctx));
		return post("/channel/install", params);
	}

	private static Map<String, String> baseParams(Context ctx) {
		ChannelManager cm = ChannelManager.getInstance();
		Map<String, String> params = new HashMap<String, String>();
		params.put("pid", cm.getProductId(ctx));
		params.put("chid", cm.getChannelId(ctx));
		// UrlQuery sends a null value as empty.
		params.put("uid", EventStore.getFileData(ctx, "userId"));
		params.put("gaid", cm.getAdvertisingId(ctx));
		// The int version code, sent as text.
		params.put("ver", String.valueOf(cm.getVersionCode(ctx)));
		return params;
	}

	private static String post(String path, Map<String, String> params) {
		// The whole form is Base64-encoded as one string, so the body is not itself a form, and no
		// Content-Type is set.
		String body = Crypto.encode(new UrlQuery().addParams(params).toString());
		// The server url is read on each call, so a changed system property applies to the next
		// request.
		return HttpUtils.post(ChannelConfig.getServerUrl() + path, body, null);
	}
}
