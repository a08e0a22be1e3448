// Stand-in for Google Play in-app billing (the IabHelper billing helper; Google Play is not available here).
package com.lorlelio.LtPaySdk2.CheckOut.GpPay.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers unpaid: setup succeeds, the account owns nothing and a purchase flow ends as not bought.
 * Only {@link #recordPurchase} (a test's own call, standing for a buyer who paid) puts an item in the
 * account; a purchase flow for an owned item then ends bought, and consuming takes it out again.
 * Every answer is given at once, on the caller's thread. No key is checked.
 */
public class IabHelper {
    private static final int RESPONSE_OK = 0;
    private static final int RESPONSE_USER_CANCELED = 1;
    private static final int RESPONSE_ITEM_NOT_OWNED = 8;

    // items bought and not yet consumed
    private static final List<Purchase> owned = new ArrayList<Purchase>();

    private boolean debug = false;
    private String tag = "IabHelper";

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** Test entry point: the account now owns sku, as if the buyer had paid for it. */
    public static void recordPurchase(String sku) {
        synchronized (owned) {
            owned.add(new Purchase(sku));
        }
    }

    public void enableDebugLogging(boolean enable, String tag) {
        debug = enable;
        this.tag = tag;
    }

    /**
     * No setup-done check here or in later calls; the real helper throws IllegalStateException
     * when used before setup finishes.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(answer(RESPONSE_OK, "Setup successful."));
    }

    /**
     * Neither this nor consumeAsync ever throws IabAsyncInProgressException, which the real helper
     * throws while another async operation runs.
     */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        List<Purchase> copy;
        synchronized (owned) {
            copy = new ArrayList<Purchase>(owned);
        }
        listener.onQueryInventoryFinished(answer(RESPONSE_OK, "Inventory refresh successful."), new Inventory(copy));
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        boolean had;
        synchronized (owned) {
            had = owned.remove(purchase);
        }
        listener.onConsumeFinished(purchase, had ? answer(RESPONSE_OK, "Successful consume of sku " + purchase.getSku())
                : answer(RESPONSE_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku()));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
                                   String extraData) {
        Purchase bought = null;
        synchronized (owned) {
            for (Purchase p : owned) {
                if (p.getSku().equals(sku)) {
                    bought = p;
                    break;
                }
            }
        }
        if (bought == null) {
            listener.onIabPurchaseFinished(answer(RESPONSE_USER_CANCELED, "Not bought: " + sku), null);
        } else {
            listener.onIabPurchaseFinished(answer(RESPONSE_OK, "Success"), bought);
        }
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(act, sku, requestCode, listener, extraData);
    }

    /** Flows end inside launchPurchaseFlow, so no activity result is ever theirs. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    private IabResult answer(int response, String message) {
        IabResult result = new IabResult(response, message);
        if (debug) {
            Log.d(tag, result.toString());
        }
        return result;
    }

    public static class IabAsyncInProgressException extends Exception {
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }
}
