/*
 * Abstract payment backend: initPay prepares it on an Activity, then Pay starts a purchase from
 * loosely typed arguments.
 */
package com.lorlelio.LtPaySdk2.Adapter;

import android.app.Activity;

public abstract class LtPayImp {
    public abstract boolean initPay(Activity _act);

    public abstract void Pay(Activity _act, Object... objects);
}
