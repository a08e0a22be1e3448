/*
 * Holds the channel identifiers (product, channel, version, user, advertising, promotion, checkin)
 * in a lazily created singleton. Each setter writes both the field and a matching EventStore key,
 * and most getters return the field when it is non-empty and otherwise reload it from EventStore.
 * Event logging goes through recordEvent, which posts its work to one background HandlerThread
 * that ensureHandler creates on demand. That task filters the event by its key config, checks and
 * encodes the value with Crypto, and hands it to SendManager with a corrected timestamp. Other
 * requests are queued as "call" rows inserted through ChannelProvider.
 */
package com.beldedor.channel;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.beldedor.channel.crypto.Crypto;
import com.beldedor.channel.utils.BeldedorLog;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class ChannelManager {
	/**
	 * Created on first getInstance call through a double-checked lock on the class.
	 */
	private static ChannelManager sInstanse = null;
	private String productId, channelId;
	private int versionCode;
	private String userId, advertisingId, checkinKey;
	private String promotionId, promotionChannel;
	/**
	 * Cached from ChannelProvider the first time it returns non-null; until then every event
	 * retries the provider.
	 */
	private HashMap<String, String> keyConfig;
	/**
	 * Only a starting value; getOptOutState overwrites it from EventStore on every call.
	 */
	private int optOutState = -2;
	private boolean promotionPackage = false;
	/**
	 * Null until ensureHandler runs; every path that posts to it calls ensureHandler first.
	 */
	private Handler handler = null;

	public static ChannelManager getInstance() {
		if (sInstanse == null){
			synchronized(ChannelManager.class){
				if (sInstanse == null){
					sInstanse = new ChannelManager();
				}
			}
		}
		return sInstanse;
	}

	/**
	 * isPromotionPackage reads the stored flag, so the leaving-promotion event fires only when the
	 * persisted state was promotion and the new one is not. The event value joins the promotion id
	 * with the second comma-separated part of the pid config, for example "x,sub" gives "sub".
	 * Missing parts give an empty string. The flag is stored as "1" or "0".
	 */
	private void setPromotionPackage(final Context context, boolean isPro) {
		if (isPromotionPackage(context) && !isPro) {
			String pi = getPidConfig(context);
			String[] parts = pi.split(",");
			String smallChannel = "";
			if (parts.length >= 2)
				smallChannel = parts[1];
			String proId = getPromotionId(context);
			logEvent(context, "", proId + "" + smallChannel);
		}
		promotionPackage = isPro;
		EventStore.setFileData(context, "is_promotion_package", promotionPackage ? "1" : "0");
		if(promotionPackage){
			recordCall(context, "call_appsflyer");
		}
	}

	/**
	 * "(not+set)" is the form-encoded spelling of "(not set)". Both count as Google Play here and
	 * also as organic in isOrganicSource.
	 */
	static boolean isGooglePlaySource(String installSource) {
		return installSource.equals("google-play")
				|| installSource.equals("(not set)")
				|| installSource.equals("(not+set)");
	}
	
	/**
	 * Synchronized so concurrent first callers start only one thread. The thread is never quit, so
	 * it lasts as long as the process.
	 */
	private synchronized void ensureHandler() {
		if (handler == null) {
			HandlerThread thread = new HandlerThread("ChannelS");
			thread.start();
			handler = new Handler(thread.getLooper());
		}
	}

	static boolean isOrganicSource(String installSource) {
		return installSource.equals("organic")
				|| installSource.equals("(not set)")
				|| installSource.equals("(not+set)");
	}

	/**
	 * Empty or unchanged ids are ignored, so a blank asset value never erases a stored id. The
	 * store key must match the one getProductId reads.
	 */
	private void setProductId(Context ct, String productId) {
		if (!TextUtils.isEmpty(productId) && !productId.equals(this.productId)) {
			this.productId = productId;
			EventStore.setFileData(ct, "prodouctId", productId);
		}
	}
	
	private void setChannelId(Context ct, String channelId) {
		if (!TextUtils.isEmpty(channelId)
				&& !channelId.equals(this.channelId)) {
			this.channelId = channelId;
			EventStore.setFileData(ct, "channelId", channelId);
		}
	}
	
	/**
	 * All filtering, encoding and sending run on the handler thread, and any Throwable there is
	 * swallowed, so the caller never learns whether an event was dropped.
	 */
	private void recordEvent(final Context context, final String eventName,
			final String eventValue, final int eventType) {
		ensureHandler();
		handler.post(new Runnable() {
			public void run() {
				try {
					if (BeldedorConfig.debug) {
						BeldedorLog.debug("AdsChannel_ChannelS", "onEvent:" + eventName + ","
								+ eventValue + "," + eventType);
					}
					if (TextUtils.isEmpty(eventName))
						return;
					// When the provider's config is null or empty, the stored "sql_keys" JSON is
					// parsed again on every event.
					if (keyConfig == null) {
						keyConfig = ChannelProvider.getInstance().getConfigKeys();
					}
					String eventConfig = null;
					if ((keyConfig != null) && (!keyConfig.isEmpty())) {
						eventConfig = keyConfig.get(eventName);
					} else {
						String sqlKeyConfig = EventStore.getFileData(context, "sql_keys");
						if (TextUtils.isEmpty(sqlKeyConfig)) {
							if (BeldedorConfig.debug) {
								BeldedorLog
										.debug("AdsChannel_ChannelS", "onEvent: SQL_KEY_CONFIG_KEY is empty");
							}
						} else {
							HashMap map = Util.parserToHashMap(sqlKeyConfig);
							eventConfig = (String) map.get(eventName);
						}
					}
					// an event without a key config entry counts as open
					boolean isOpen = true;
					if (eventConfig != null) {
						JSONObject json = new JSONObject(eventConfig);
						// With getOpen, a config entry lacking a numeric "open" of 1 closes the
						// event. A non-numeric "open" throws before the flag changes, so that
						// event stays open.
						isOpen = Util.getOpen(json);
					}
					if (!isOpen) {
						return;
					}
					// The stored offset shifts device time toward a corrected clock, for example a
					// device time of 1,000,000 ms and an offset of 5,000 give 1,005,000.
					long now = System.currentTimeMillis()
							+ Util.getCorrectionTime(context);
					String value = "";
					if (!TextUtils.isEmpty(eventValue)) {
						// Values over 32768 characters are dropped rather than truncated.
						if (eventValue.length() > 32768)
							return;

						value = Crypto.encode(eventValue);
						if (TextUtils.isEmpty(value))
							return;
					}
					SendManager.getInstance().sendData(context, now, eventName,
							value, 0L, eventType, 9);
				} catch (Throwable th) {

				}
			}
		});
	}

	/**
	 * Requests work from the provider by inserting a row whose "call" column names the request.
	 * Failures, including a null URI, are ignored.
	 */
	private void recordCall(Context ct, String value) {
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put("call", value);
			ChannelProvider.getInstance().insert(
					Util.getUri(ct, "FileDataTable"), contentValues);
		} catch (Throwable th) {
		}
	}

	private void setPromotionChannel(Context context, String channel) {
		promotionChannel = channel;
		EventStore.setFileData(context, "promotion_channel", promotionChannel);
	}

	private void setPromotionId(Context context, String id) {
		promotionId = id;
		EventStore.setFileData(context, "promotion_id", promotionId);
	}

	private void setVersionCode(Context ctx, int ver) {
		if (ver != versionCode) {
			versionCode = ver;
			EventStore.setFileData(ctx, "version_code", String.valueOf(ver));
		}
	}
	
	/**
	 * A version code of 0 is treated as unknown, so in that case the store and then the package
	 * manager are consulted on every call.
	 */
	public int getVersionCode(Context ctx){
		if (versionCode != 0) {
			return versionCode;
		}
		String version = EventStore.getFileData(ctx, "version_code");
		if (!TextUtils.isEmpty(version)) {
			versionCode = Util.parseInt(version);
		} else {
			versionCode = Util.getVersionCode(ctx);
		}
		return versionCode;
	}

	/**
	 * Only the store is written; the cached field changes only when getOptOutState reads the store
	 * back.
	 */
	void setOptOutState(Context context, int optOutStatus) {
		EventStore.setFileData(context, "optoutenabled",
				String.valueOf(optOutStatus));
	}
	
	public void setCheckinKey(Context context, String value) {
		this.checkinKey = value;
		EventStore.setFileData(context, "checkin_key", checkinKey);
	}
	
	public void logEvent(Context context, String eventName, String eventValue) {
		// Plain string values are sent as event type 4, serialized map lists as type 5.
		recordEvent(context, eventName, eventValue, 4);
	}
	
	public void logEvent(Context context, String eventName,
			List<Map<String, String>> params) {
		recordEvent(context, eventName, Util.getStringByMaps(params), 5);
	}

	public void logEvent(Context context, String eventName, Map<String, String> params) {
		// Wraps the single map in a list so it is serialized the same way as the list overload.
		List lst = new ArrayList();
		lst.add(params);
		logEvent(context, eventName, lst);
	}

	
	public void setDebugMode(boolean newDebugMode) {
		BeldedorConfig.debug = newDebugMode;
	}
	
	/**
	 * ensureHandler runs first so that later recordEvent and getUserId posts always have a thread.
	 * A user-id request is queued only when none is stored.
	 */
	public boolean init(Context ctx, String productId, String channelId,
			int ver) {
		BeldedorLog.verbose("AdsChannel_ChannelS", "init.....");
		ensureHandler();
		setProductId(ctx, productId);
		setChannelId(ctx, channelId);
		setVersionCode(ctx, ver);
		String id = EventStore.getFileData(ctx, "userId");
		if (TextUtils.isEmpty(id)) {
			recordCall(ctx, "call_user_id");
		}
		recordCall(ctx, "call_handler_time");
		recordCall(ctx, "call_get_key_config");
		return true;
	}
	
	
	public String getProductId(Context ctx){
		if(!TextUtils.isEmpty(productId))
			return productId;
		productId = EventStore.getFileData(ctx, "prodouctId");
		return productId;
	}
	
	void setUserId(Context context, String id) {
		this.userId = id;
		EventStore.setFileData(context, "userId", userId);
	}

	
	/**
	 * Unlike the other getters, the store is read first and wins over the cached field. The field
	 * is returned only when the store is empty.
	 */
	String getChannelId(Context ctx){
		String id = EventStore.getFileData(ctx, "channelId");
		if(!TextUtils.isEmpty(id))
			channelId = id;
		return channelId;
	}

	
	public void countEvent(Context ctx, String eventName) {
		BeldedorLog.debug("AdsChannel_ChannelS", "onCountEvent:" + eventName);
		// The timestamp is local midnight of today from Util.getDate, so counts for the same event
		// on the same day share one date.
		if (!(TextUtils.isEmpty(eventName)))
			EventStore.recordCountedEvent(ctx, eventName, Util.getDate());
	}
	
	
	/**
	 * When no id is known yet, this returns the empty or null stored value at once and queues a
	 * user-id request on the handler. A later call sees the id once setUserId has stored it.
	 */
	public String getUserId(final Context context){
		if(!TextUtils.isEmpty(userId))
			return userId;
		userId = EventStore.getFileData(context, "userId");
		if(TextUtils.isEmpty(userId)){
			ensureHandler();
			handler.post(new Runnable(){
				public void run(){
					recordCall(context, "call_user_id");
				}
			});
		}
		return userId;
	}
	
	void setAdvertisingId(Context ctx, String id) {
		advertisingId = id;
		EventStore.setFileData(ctx, "advertising_id", id);
	}

	
	String getCheckinKey(Context ctx){
		if(!TextUtils.isEmpty(checkinKey))
			return checkinKey;
		checkinKey = EventStore.getFileData(ctx, "checkin_key");
		return checkinKey;
	}
	

	public String getAdvertisingId(Context ct) {
		if (!TextUtils.isEmpty(advertisingId))
			return advertisingId;
		advertisingId = EventStore.getFileData(ct, "advertising_id");
		return advertisingId;
	}

	int getOptOutState(Context context) {
		String opt = EventStore.getFileData(context, "optoutenabled");
		optOutState = Util.parseInt(opt);
		return optOutState;
	}
	
	
	public String getPromotionChannel(Context ct){
		if(!TextUtils.isEmpty(promotionChannel))
			return promotionChannel;
		promotionChannel = EventStore.getFileData(ct, "promotion_channel");
		return promotionChannel;
	}
	
	
	public String getPromotionId(Context ctx){
		if(!TextUtils.isEmpty(promotionId))
			return promotionId;
		promotionId = EventStore.getFileData(ctx, "promotion_id");
		return promotionId;
	}

	
	/**
	 * Re-reads the store on every call and refreshes the field. Only a stored "1" means promotion.
	 * A non-numeric value throws from Util.parseInt.
	 */
	boolean isPromotionPackage(Context ctx) {
		String flag = EventStore.getFileData(ctx, "is_promotion_package");
		int promotion = Util.parseInt(flag);
		promotionPackage = (promotion == 1);
		return promotionPackage;
	}

	/**
	 * Returns the URL-decoded stored value, or an empty string when none is stored or decoding
	 * fails.
	 */
	public String getPidConfig(Context ct) {
		String config = "";
		try{
			String pi = EventStore.getFileData(ct, "pid_c");
			if (!TextUtils.isEmpty(pi))
				config = URLDecoder.decode(pi);
		}catch(Throwable e){
			e.printStackTrace();
		}
		return config;
	}
	
	/**
	 * Reads the "hola.conf" asset, whose "pinfo" field holds a second JSON document as a string.
	 * Ids and promotion values found there are applied through the setters. setPromotionPackage
	 * always runs, with false when "isPromotion" is absent. The whole file text is returned, or
	 * null when the file is missing or parsing fails. Setters that already ran before a failure
	 * keep their effect.
	 */
	public String loadPinfo(Context context) {
		String json = Util.loadFromAssetsFile("hola.conf",
				context.getResources());
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject conf = new JSONObject(json);
				String pinfo = conf.optString("pinfo");
				if (!TextUtils.isEmpty(pinfo)) {
					JSONObject pinfoObj = new JSONObject(pinfo);
					String tv = pinfoObj.optString("productId");
					if (!TextUtils.isEmpty(tv))
						setProductId(context, tv);
					tv = pinfoObj.optString("channelId");
					if (!TextUtils.isEmpty(tv)) {
						setChannelId(context, tv);
					}
					boolean isPromotionP = pinfoObj.optBoolean("isPromotion");
					setPromotionPackage(context, isPromotionP);
					tv = pinfoObj.optString("promotionKey");
					if (!TextUtils.isEmpty(tv)) {
						setPromotionId(context, tv);
					}
					tv = pinfoObj.optString("promotionSubC");
					if (!TextUtils.isEmpty(tv)) {
						setPromotionChannel(context, tv);
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
				json = null;
			}
		}
		return json;
	}

}
