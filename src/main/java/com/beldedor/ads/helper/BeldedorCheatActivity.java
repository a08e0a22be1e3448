package com.beldedor.ads.helper;

import android.app.Activity;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.beldedor.ads.tool.Logger;

public class BeldedorCheatActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
		super.onCreate(savedInstanceState, persistentState);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		Logger.log("====> +++ BeldedorCheatActivity onDestroy");
	}
	
	/**
	 * Closes as soon as it is resumed, so it never stays on screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		finish();
	}
}
