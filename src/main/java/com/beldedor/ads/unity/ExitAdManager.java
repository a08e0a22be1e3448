/*
 * Keeps one shared exit ad and forwards its events to Unity. PolyProxy first gives it the game
 * activity and the callback. initExitAd then builds the ad on a worker thread with a delay and
 * attaches a listener that turns each ad event into a named Unity message. showExitAd shows the ad
 * only once that task has run and the ad reports ready. Otherwise it only logs.
 */
package com.beldedor.ads.unity;

import android.app.Activity;

import com.beldedor.ads.BeldedorExitAd;
import com.beldedor.ads.tool.Helper;
import com.beldedor.ads.wrapper.exit.BeldedorExitAdListener;

public class ExitAdManager {

	/**
	 * Created by the first getInstance call and returned by every later call.
	 */
	private static ExitAdManager sInstance = null;
    private PolyProxyCallback callback;
    private Activity activity;
    private BeldedorExitAd exitAd;
    
	public static ExitAdManager getInstance() {

		// Locking on the class object makes concurrent first calls agree on a single instance.
		synchronized (ExitAdManager.class) {
			if (sInstance == null) {
				sInstance = new ExitAdManager();
			}
		}

		return sInstance;
	}

	protected void setGameActivity(Activity activity){  
		this.activity = activity;
	}

	protected void setPolyProxyCallback(PolyProxyCallback polyProxyCallback){  
		this.callback = polyProxyCallback;
	} 

	protected void initExitAd(){
		
		// Once exitAd has been assigned, further calls do nothing. Without an activity, nothing is
		// scheduled.
		if(exitAd == null){
			
			//delay load 
			if(activity != null){
				Helper.runOnWorkThread(new Runnable() { 
		            @Override
		            public void run() {
		    			
		                // exitAd is assigned inside the worker task, so until it runs showExitAd
		                // sees null and logs "not match".
		                exitAd = BeldedorExitAd.getInstance(activity);
		                
		                exitAd.setBeldedorExitAdListener(new BeldedorExitAdListener(){

		        			@Override
		        			public void onCancel() {
		        				// callback is read when each event fires, not when the listener is
		        				// built. Events reach Unity only if a callback has been set.
		        				if(callback != null)callback.invokeUnitySendMessage("exitad_oncancel", "Interstitial Ad onCancel()", "");
		        			}

		        			@Override
		        			public void onClicked() {
		        				if(callback != null)callback.invokeUnitySendMessage("exitad_didclick", "Interstitial Ad onClicked()", "");
		        			}

		        			@Override
		        			public void onClickedMore() {
		        				if(callback != null)callback.invokeUnitySendMessage("exitad_didclickmore", "Interstitial Ad onClickedMore()", "");
		        			}

		        			@Override
		        			public void onDisplayed() {
		        				if(callback != null)callback.invokeUnitySendMessage("exitad_didshow", "Interstitial Ad onDisplayed()", "");
		        			}

		        			@Override
		        			public void onExit() {
		        				if(callback != null)callback.invokeUnitySendMessage("exitad_onexit", "Interstitial Ad onExit()", "");
		        			}
		        			
		        		});
		                
		            }
		        }, 2000L);

			}
		}
	}
	
	/**
	 * Does nothing until setGameActivity has stored an activity.
	 */
	protected void showExitAd(){
		
		if(activity != null){
			
			PolyProxy.unityLogi("exitad ===>", "onBackPressed()....");
			
            if (exitAd != null && exitAd.isReady()) {
            	
            	PolyProxy.unityLogi("exitad ===>", "onBackPressed is ready, will show().");
				exitAd.show();
            } else {
            	
            	PolyProxy.unityLogi("exitad ===>", "onBackPressed() not match");
            }
            
		}
	} 

}
