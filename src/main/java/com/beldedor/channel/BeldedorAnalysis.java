/*
 * Offers a static entry point that hands event counting, event logging, user-id lookup and the
 * debug switch to the ChannelManager singleton, and sets up the internal channel. init does
 * nothing further when the class checked by Util.analysisSdkExists can be loaded. Otherwise it
 * creates the provider and then initializes the channel. Each of these two steps has its own
 * static flag, so a step that succeeded is not repeated on later calls.
 */
package com.beldedor.channel;

import android.content.Context;
import android.text.TextUtils;

import com.beldedor.ads.tool.Logger;

import java.util.Map;

public class BeldedorAnalysis {
	/**
	 * Set only when initProvider reports success, so a failed provider creation is tried again on
	 * the next init call.
	 */
	private static boolean sProviderCreated = false;
	/**
	 * Stays false if the ids are missing, so a later init with usable ids can still finish channel
	 * setup.
	 */
	private static boolean sChannelInited = false;

	public static void count(Context context, String eventName){
		ChannelManager.getInstance().countEvent(context, eventName);
	}
	
	public static void enableDebugMode(boolean debugMode){
		ChannelManager.getInstance().setDebugMode(debugMode);
		if(Util.analysisSdkExists() || !debugMode){
			Logger.log("");
		}else{
			Logger.log("");
		}
	}
	
	public static String getUserId(Context context){
		return ChannelManager.getInstance().getUserId(context);
	}
	
	public static void init(Context context, String productId, String channelId){
		// The application context is passed on because the singleton and its background handler
		// keep it beyond the caller's lifetime.
		Context ctx = context.getApplicationContext();
		if(Util.analysisSdkExists()){
			Logger.log("已经单独接入了统计SDK，不使用内部统计");
			return;
		}else{
			Logger.log("没有单独接入统计SDK，使用内部统计");
		}
		if(!sProviderCreated){
			sProviderCreated = ChannelProvider.getInstance().initProvider();
		}
		if(!sChannelInited){
			ChannelManager cm = ChannelManager.getInstance();
			String pinfo = cm.loadPinfo(ctx);
			// When the asset config yields text, loadPinfo has already stored any ids it found, so
			// the ids read back from the manager replace the arguments.
			if(!TextUtils.isEmpty(pinfo)){
				productId = cm.getProductId(ctx);
				channelId = cm.getChannelId(ctx);
			}
			if(TextUtils.isEmpty(productId) || TextUtils.isEmpty(channelId)){
				return;
			}
			// ChannelManager.init returns true once it has run, so the flag blocks any repeat of
			// this block.
			sChannelInited  = cm.init(ctx, productId, channelId, Util.getVersionCode(ctx));
			cm.setCheckinKey(ctx, "");
		}
	}
	
	public static void log(Context context, String eventName, String eventValue){
		ChannelManager.getInstance().logEvent(context, eventName, eventValue);
	}
	
	public static void log(Context context, String eventName, Map<String, String> params){
		ChannelManager.getInstance().logEvent(context, eventName, params);
	}
}
