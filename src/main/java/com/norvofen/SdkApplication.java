/*
 * Application subclass with multidex support. It starts the Beldedor ads SDK with the application
 * context when the process is created, before any Activity.
 */
package com.norvofen;

import android.support.multidex.MultiDexApplication;

import com.beldedor.ads.BeldedorAdsSdk;

public class SdkApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        BeldedorAdsSdk.init(getApplicationContext());
    }
}
