/*
 * Connects the ad SDK to a Unity game through static methods. iniSDKByZone stores the Unity object
 * and function names and uses reflection to find the game activity and the UnityPlayer's
 * UnitySendMessage method. It then initializes the SDK for a zone and gives the activity and one
 * shared callback to the banner, interstitial, video and exit-ad helpers. That callback wraps each
 * ad event in JSON and sends it to the stored object and function through the reflected method. If
 * the method was not found, events are dropped. Most other methods forward to those helpers or to
 * SDK singletons, so they rely on initialization having run.
 */
package com.beldedor.ads.unity;

import android.app.Activity;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.BeldedorInterstitialAd;
import com.beldedor.ads.BeldedorRewardVideoAd;
import com.beldedor.ads.manager.config.OnlineConfig;
import com.beldedor.ads.tool.DeviceInfoHelper;
import com.beldedor.ads.tool.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PolyProxy {
	private static final String TAG = "PolyProxy ===>";

    /**
     * Filled by findUnityPlayer. While it is null, the callback sends nothing.
     */
    private static Method sUnitySendMessageMethod;
    /**
     * The UnityPlayer read from a field of the game activity's class chain. It is passed as the
     * receiver when the method is invoked.
     */
    private static Object sUnityPlayerObject;
    /**
     * Found through UnityPlayer by findUnityPlayer, or through getCurrentActivity. Later calls to
     * findUnityPlayer may replace it.
     */
    private static Activity sGameActivity;
    /**
     * Passed as the first two arguments of UnitySendMessage on every event.
     */
    private static String sGameObjectName;
    private static String sGameFunctionName;

	/**
	 * Used by all four helpers. For example, invokeUnitySendMessage("exitad_didshow",
	 * "Interstitial Ad onDisplayed()", "") sends a JSON object with function exitad_didshow, that
	 * message, and an empty cpadsid. Any failure, including a failed invoke, is printed and
	 * swallowed.
	 */
	private static PolyProxyCallback polyProxyCallback = new PolyProxyCallback(){
		@Override
		public void invokeUnitySendMessage(String callBackName, String msg, String data) {

			if(sUnitySendMessageMethod != null){
				try {
					JSONObject json = new JSONObject();
					json.put("function", callBackName);
					json.put("message", msg);
					json.put("cpadsid", data);

					String jsonStr = json.toString();

				    sUnitySendMessageMethod.invoke(sUnityPlayerObject, sGameObjectName, sGameFunctionName, jsonStr);
				    unityLogi(TAG, "invokeUnitySendMessage :" + jsonStr);
				} catch (Throwable e) {
					e.printStackTrace();
				} 

			}

		}
		
	};

    /**
     * Built on the first call to showInterstitialDebugActivity and reused after that.
     */
    private static BeldedorInterstitialAd beldedorInterstitialAd;

	//banner
	public static void hideBottomBanner() {
		BeldedorAdSDKUnityBannerImpl.getInstance().hideBanner(BeldedorAdSDKUnityBannerImpl.Banner_Layout_Bottom);
	}

	public static void showBottomBanner(String position) {
		BeldedorAdSDKUnityBannerImpl.getInstance().showBanner(position, BeldedorAdSDKUnityBannerImpl.Banner_Layout_Bottom);
	}

	public static void showTopBanner(String position) {
		BeldedorAdSDKUnityBannerImpl.getInstance().showBanner(position, BeldedorAdSDKUnityBannerImpl.Banner_Layout_Top);
	}

	public static void hideTopBanner() {
		BeldedorAdSDKUnityBannerImpl.getInstance().hideBanner(BeldedorAdSDKUnityBannerImpl.Banner_Layout_Top);
	}

	public static void removeBanner(String position) {
		BeldedorAdSDKUnityBannerImpl.getInstance().removeBanner(position);
	}
	
    //interstitial
	public static void setInterstitialCallbackAt(String intertitialCallbackName) {
        BeldedorAdSDKUnityInterstitialImpl.getInstance().setInterstitialCallbackAt(intertitialCallbackName);
    }

    public static void showInterstitial(String position) {
        BeldedorAdSDKUnityInterstitialImpl.getInstance().show(position);
    }

    public static boolean isInterstitialReady(String position) {
        return BeldedorAdSDKUnityInterstitialImpl.getInstance().isReady(position);
    }

	public static void setRewardVideoLoadCallback() {
        BeldedorAdSDKUnityVideoImpl.getInstance().setLoadCallback();
    }

    public static void showRewardVideo(String position) {
        BeldedorAdSDKUnityVideoImpl.getInstance().show(position);
    }

    public static boolean isRewardReady() {
        return BeldedorAdSDKUnityVideoImpl.getInstance().isReady();
    }
	
	public static String iniSDK(String gameObjectName, String sGameFunctionName){
		// Index 2 is neither 0 nor 1, so iniSDKByZone keeps the Auto zone.
		return PolyProxy.iniSDKByZone(gameObjectName, sGameFunctionName, 2);
	}

	/**
	 * abConfJson is read as an object holding a JSON array under "array", and each element becomes
	 * a tag. For example, {"array":["x","y"]} gives tags {"x","y"}. Null or empty text, a missing
	 * or empty array, or any parse error leaves tags null. The SDK call still runs in every case.
	 */
	public static void initAbtConfigJson(String accountId, boolean isFirstRecharged, int paid, String channel,
			 String gender, int age, String abConfJson) {

        String[] tags = null;
        if(abConfJson != null && abConfJson.length() > 0){

	        try {
	            
	            JSONObject abtJson = new JSONObject(abConfJson);
	            JSONArray array = abtJson.optJSONArray("array");
	            
	            if (array != null && array.length() > 0) {
	                
	                int len = array.length();
	                tags = new String[len];
	                
	                for (int i=0;i<len;i++) {
	                	tags[i] = array.getString(i);
	                }
	                
	                
	            }
    
	        } catch (Throwable e) {
	            e.printStackTrace();
	            // Discards any tags filled before the failure, so a partial array is never passed
	            // on.
	            tags = null;
	        } 

        }

        BeldedorAdsSdk.initAbtConfigJson(accountId, isFirstRecharged, paid, channel, gender, age, tags);
	}

	public static String getAbtConfig(String key) {
		// A null result becomes "{}", so the caller always receives JSON text.
		JSONObject jsonObject = BeldedorAdsSdk.getAbtConfig(key);
		if (jsonObject != null) {
			return jsonObject.toString();
		}

		return "{}";
	}
	
	/**
	 * zoneIdx 0 selects Foreign, 1 selects Domestic, and any other value selects Auto.
	 * findUnityPlayer must run first, because it both sets the send method and may set the
	 * activity. If no activity is found, the method returns the failure text and configures
	 * nothing.
	 */
	public static String iniSDKByZone(String gameObjectName, String gameFunctionName, int zoneIdx){
		
		unityLogi(TAG, "iniSDK, sGameObjectName :" + gameObjectName);
		unityLogi(TAG, "iniSDK, sGameFunctionName :" + gameFunctionName);
	
		PolyProxy.sGameObjectName = gameObjectName;
		PolyProxy.sGameFunctionName = gameFunctionName;
		
		findUnityPlayer();
		
		if (sGameActivity == null) {
			// Used only when findUnityPlayer found no activity.
			sGameActivity = getCurrentActivity();
		}
		
		String ret = "";
		if (sGameActivity != null) {
			
            BeldedorAdsSdk.BeldedorAdsGlobalZone zone = BeldedorAdsSdk.BeldedorAdsGlobalZone.BeldedorAdsGlobalZoneAuto;
            if (zoneIdx == 0) {
                zone = BeldedorAdsSdk.BeldedorAdsGlobalZone.BeldedorAdsGlobalZoneForeign;
            } else if (zoneIdx == 1) {
                zone = BeldedorAdsSdk.BeldedorAdsGlobalZone.BeldedorAdsGlobalZoneDomestic;
            }
            BeldedorAdsSdk.init(sGameActivity, zone);
			BeldedorAdSDKUnityBannerImpl.getInstance().setGameActivity(sGameActivity);
			BeldedorAdSDKUnityBannerImpl.getInstance().setPolyProxyCallback(polyProxyCallback);
			
			BeldedorAdSDKUnityInterstitialImpl.getInstance().setGameActivity(sGameActivity);
			BeldedorAdSDKUnityInterstitialImpl.getInstance().setPolyProxyCallback(polyProxyCallback);
			
			BeldedorAdSDKUnityVideoImpl.getInstance().setGameActivity(sGameActivity);
			BeldedorAdSDKUnityVideoImpl.getInstance().setPolyProxyCallback(polyProxyCallback);
			
			ExitAdManager.getInstance().setGameActivity(sGameActivity);
			ExitAdManager.getInstance().setPolyProxyCallback(polyProxyCallback);
			// Must follow the two setters above. initExitAd returns early without an activity, and
			// its listener reads the callback.
			ExitAdManager.getInstance().initExitAd();
			
			unityLogi(TAG, "iniSDK, GameActivity :" + sGameActivity.getClass().getSimpleName());
			unityLogi(TAG, "iniSDK,  PackageName :" + sGameActivity.getPackageName());
			
			// The index is embedded in the text, e.g. zoneIdx 2 gives "---- iniAndroidSDK(2)
			// Susscess-----".
			ret = "---- iniAndroidSDK("+zoneIdx+") Susscess-----";
		}else{
			
			ret = "---- iniAndroidSDK("+zoneIdx+") Fail-----";
		}
		
		return ret;
	}
	
	public static void showVideoDebugActivity() {
		
		// Does nothing until an activity has been found.
		if (sGameActivity != null) {
			
			BeldedorRewardVideoAd.getInstance(sGameActivity).showVideoDebugActivity(sGameActivity);
		}
	}
	
	public static void showInterstitialDebugActivity() {
		
		if (sGameActivity == null) {
			
			return;
		}
        if(beldedorInterstitialAd == null){
        	
        	// Built once with the activity and a fixed id argument. Later calls reuse it.
        	beldedorInterstitialAd = new BeldedorInterstitialAd(sGameActivity, "aaaa");
        	
        }
        
        beldedorInterstitialAd.showInterstitialDebugActivity(sGameActivity);
	}
	
	public static void printToken() {
		
		// Returns early while no activity is set, so getApplicationContext is not reached on null.
		if(!isUnityGame())return;
		
		unityLogi(TAG, "-------------------------------------------------------------");
	    unityLogi(TAG, "printToken: " + DeviceInfoHelper.getUserId(sGameActivity.getApplicationContext()));
	    unityLogi(TAG, "-------------------------------------------------------------");
	}
	
	public static void setManifestPackageName(String packageName) {
		BeldedorAdsSdk.setManifestPackageName(packageName);
	}
	
	public static void onApplicationFocus(boolean hasFocus){
		
		// The banner helper receives every focus change, while OnlineConfig is told only when
		// focus is gained.
		BeldedorAdSDKUnityBannerImpl.getInstance().onApplicationFocus(hasFocus);
		
		if(hasFocus){
			
			OnlineConfig.getInstance().onAppFocused();
		}
	}
	
	public static void loadAnroidAdsByManual(){
		
		OnlineConfig.getInstance().loadAdsByManual();
	} 
	
	public static boolean isUnityGame(){
		
		// True exactly when sGameActivity has been set.
		if(sGameActivity != null && sGameActivity instanceof Activity){
			
			return true;
		}
		
		return false;
	}
	
	public static void onBackPressed(){
		
		// Shows the exit ad only if it has been built and reports ready. Otherwise it just logs.
		ExitAdManager.getInstance().showExitAd();
	} 
	
	/**
	 * Reads Android's hidden ActivityThread by reflection. It calls the static
	 * currentActivityThread, reads the private mActivities map, and returns the activity of the
	 * first record whose paused flag is false. The map's iteration order decides which record that
	 * is. The result is null if no record is unpaused or if one of the caught reflection
	 * exceptions occurs; those are printed.
	 */
	private static Activity getCurrentActivity(){

		Activity currentActivity = null;  
	    Class activityThreadClass;  
		try {
			activityThreadClass = Class.forName("android.app.ActivityThread");

			Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);  
			  
			Field activitiesField = activityThreadClass.getDeclaredField("mActivities");  
			activitiesField.setAccessible(true);  
			  
			Map<Object, Object> activities = (Map<Object, Object>) activitiesField.get(activityThread);  
			for (Object activityRecord : activities.values()) {  
			     Class activityRecordClass = activityRecord.getClass();  
			        Field pausedField = activityRecordClass.getDeclaredField("paused");  
			        pausedField.setAccessible(true);  
			        if (!pausedField.getBoolean(activityRecord)) {  
			            Field activityField = activityRecordClass.getDeclaredField("activity"); 
			            activityField.setAccessible(true);  
			            currentActivity = (Activity) activityField.get(activityRecord);  
			            break;  
			        }  
				}
			}catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		return currentActivity;  
	}

	/**
	 * Step one loads UnityPlayer and reads its static currentActivity. If that is null or not an
	 * Activity, it scans the declared fields for the first whose type is exactly
	 * android.app.Activity. Step two walks the activity's class chain for a field of type
	 * UnityPlayer. Step three stores the first method named UnitySendMessage together with that
	 * player. Any exception is printed, and fields already set stay as they are.
	 */
	private static void findUnityPlayer(){
		
		// Constant true, so every step below logs its progress.
		final boolean _DEBUG_ = true;
		
		try {
			
			//load the UnityPlayer class
			Class<?> unityPlayerClass = null;
				if(unityPlayerClass == null){
				if(_DEBUG_)unityLogi(TAG, "try to load UnityPlayer");
				unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
			}
			
			//get the currentActivity
			if(unityPlayerClass != null){
				if(_DEBUG_)unityLogi(TAG, "try to get currentActivity");
				Object currentActivity = null;
				Field currentActivityField = unityPlayerClass.getDeclaredField("currentActivity");
				if(currentActivityField != null){
					currentActivityField.setAccessible(true);
					currentActivity = currentActivityField.get(null);
				}
				
				if(currentActivity != null && currentActivity instanceof Activity){
					if(_DEBUG_)unityLogi(TAG, "find the currentActivity");
					
					sGameActivity = (Activity)currentActivity;
				}else{
					
					if(_DEBUG_)unityLogi(TAG, "will find the currentActivity in all fields.");
					
					Field[] fields = unityPlayerClass.getDeclaredFields();
					if(fields != null){
						for(Field f : fields){
							String nameClass = f.getType().getName();
							if(_DEBUG_)unityLogi(TAG, nameClass);
								
							if(nameClass.equals("android.app.Activity")){
								
								f.setAccessible(true);
								// Reads the field as static, with a null receiver.
								sGameActivity = (Activity)f.get(null);
								if(_DEBUG_)unityLogi(TAG, "has found the currentActivity");
								
								break;
							}
						}
					}
				}
			}
			
			if(sGameActivity != null){
				
				if(_DEBUG_)unityLogi(TAG, "will find the avail unityplayer object.");
				
				Class c =  sGameActivity.getClass();
				Object unityPlayer = null;
				
				// break only leaves the field loop, so the walk still climbs to each superclass. A
				// match there replaces one found lower in the chain.
				while (c != null) {
					
					try {
						Field[] items = c.getDeclaredFields();
	
						if (items != null) {
							for (Field item : items) {
	
								if ("com.unity3d.player.UnityPlayer".equals(item.getType().getName())) {
									item.setAccessible(true);
									unityPlayer = item.get(sGameActivity);
									if(_DEBUG_)unityLogi(TAG, "has found the unityplayer object: " + unityPlayer);
	
									break;
								}
							}
						}
						
					} catch (Throwable e) {
						// A failure in one class is printed, and the walk still moves on to its
						// superclass.
						e.printStackTrace();
					}
					
					c = c.getSuperclass();
				}
	
				if(unityPlayer != null){
					
					if(_DEBUG_)unityLogi(TAG, "try to find the unityplayer UnitySendMessage method");
					
					Method method = null;
					Class unityclass = unityPlayer.getClass();

					Method[] methods = unityclass.getDeclaredMethods();

					if (methods != null) {
						
						for (Method m : methods) {
							
							// Matched by name only, without checking parameter types. The first
							// match in getDeclaredMethods order is taken.
							if (m.getName().equals("UnitySendMessage")) {
								
								method = m;
								break;
							}
						}
						
						if(method != null){
							
							sUnitySendMessageMethod = method;
							sUnitySendMessageMethod.setAccessible(true);
							sUnityPlayerObject = unityPlayer;
							if(_DEBUG_)unityLogi(TAG, "has found the unityplayer UnitySendMessage method:" + sUnitySendMessageMethod);
						}
					}
				}
			}
			
		}catch (Throwable e) {
			e.printStackTrace();
		} 
		
	}
	
    /**
     * Tag and message are joined with no separator, e.g. "PolyProxy ===>iniSDK, ...".
     */
    public static void unityLogi(String tag, String msg) {
    	Logger.info(tag + msg);
    }
}
