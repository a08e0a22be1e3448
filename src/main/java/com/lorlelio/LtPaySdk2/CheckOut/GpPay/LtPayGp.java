/*
 * Google Play in-app billing backend for LtPayImp. initPay loads the public key and the item list
 * from LtChageDatas, then on the UI thread it sets up an IabHelper, registers for purchase-update
 * broadcasts and queries the inventory. Pay maps a point id to a product and saves the caller's
 * payStr in the "pay_file" preferences under that product id. It then hands the helper and
 * callback to LtGpPayAct, starts it, and starts an inventory poll every 20 seconds. Each inventory
 * query consumes the owned purchases and reports them through LtPayJoy's callback, reading the
 * saved payStr back by SKU.
 */
package com.lorlelio.LtPaySdk2.CheckOut.GpPay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lorlelio.LtPaySdk2.Adapter.LtPayImp;
import com.lorlelio.LtPaySdk2.CheckOut.GpPay.util.IabBroadcastReceiver;
import com.lorlelio.LtPaySdk2.CheckOut.GpPay.util.IabHelper;
import com.lorlelio.LtPaySdk2.CheckOut.GpPay.util.IabResult;
import com.lorlelio.LtPaySdk2.CheckOut.GpPay.util.Inventory;
import com.lorlelio.LtPaySdk2.CheckOut.GpPay.util.Purchase;
import com.lorlelio.LtPaySdk2.LtPayJoy;
import com.lorlelio.LtPaySdk2.log.LtLog;
import com.lorlelio.LtPaySdk2.models.LtChageDatas;
import com.lorlelio.LtPaySdk2.util.LtGetAssetUtil;

import java.util.ArrayList;
import java.util.List;

public class LtPayGp extends LtPayImp implements IabBroadcastReceiver.IabBroadcastListener {
    //The helper object
    private IabHelper mHelper;
    //set activity
    private Activity mAct = null;
    //SDK has 3 status:  0:unknown status; 1:fail status; 2:success status
    private int initStatus = 0;
    //base64EncodedPublicKey
    private String base64EncodedPublicKey;
    //commodity list, and every element has productId and point
    private ArrayList<LtChageDatas.ChargeItem> itemList = null;
    //makes sure the periodic inventory query is started only once
    public static boolean isQuery = false;
    //As it is a billing app, we use PaymentGpPay to filter the log
    public static final String TAG = "PaymentGpPay";
    /**
     * Message code the polling thread sends to mHandler to request a new inventory query.
     */
    private static final int REFRESH_PAY = 1;

    // InApp Billing
    @Override
    public boolean initPay(Activity _act) {
        // Always returns true: setup runs asynchronously, and its outcome shows only later in
        // initStatus and mHelper.
        Log.i(TAG, "initPay");
        mAct = _act;

        //read parameter
        base64EncodedPublicKey = LtChageDatas.getInstance(_act).getGpKey();
        itemList = LtChageDatas.getInstance(_act).getItemList();

        // Helper creation and startSetup are posted to the activity's UI thread, so they run there
        // even when initPay is called from another thread.
        mAct.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // the public key comes from the configuration
                if (base64EncodedPublicKey == null || "".equals(base64EncodedPublicKey)) {
                    // Without a key no helper is created, so initStatus stays 0 and later Pay
                    // calls report failure code 2.
                    LtGetAssetUtil.getInstance().showAlertDialog(_act, "\u8bf7\u68c0\u67e5\u914d\u7f6e\u6587\u4ef6\u7684gpKey\u503c");
                } else {
                    //init
                    mHelper = new IabHelper(mAct, base64EncodedPublicKey);
                    mHelper.enableDebugLogging(true, TAG);

                    //This method is asynchronous, the callback will be executed on the main (UI) thread.
                    mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                        public void onIabSetupFinished(IabResult result) {

                            if (!result.isSuccess()) {
                                // Oh noes, there was a problem.
                                Log.i(TAG, "initPay failed");
                                // A failed setup leaves mHelper set but initStatus at 1, which Pay
                                // also treats as not ready.
                                initStatus = 1;//init status is failed

                            } else {
                                // Have we been disposed of in the meantime? If so, quit.
                                if (mHelper == null) return;
                                Log.i(TAG, "initPay success");
                                initStatus = 2;//init status is success

                                //listen for purchase updates
                                final IabBroadcastReceiver mBroadcastReceiver = new IabBroadcastReceiver(LtPayGp.this);
                                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                                // the broadcast comes from the Play Store app: API 33+ wants the exported flag
                                if (Build.VERSION.SDK_INT >= 33) {
                                    mAct.registerReceiver(mBroadcastReceiver, broadcastFilter, Context.RECEIVER_EXPORTED);
                                } else {
                                    mAct.registerReceiver(mBroadcastReceiver, broadcastFilter);
                                }

                                // IAB is fully set up. Now, let's get an inventory of stuff
                                try {

                                    // Consumes any purchases still owned when setup completes;
                                    // exceptions, such as those from a busy helper, are only
                                    // printed.
                                    mHelper.queryInventoryAsync(mGotInventoryListener);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                        }
                    });
                }


            }
        });

        return true;
    }

    // Listener that's called when we finish query    Inventory
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            //  have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // is it a failure?
            if (result.isFailure()) {
                Log.i(TAG, "Failed to query inventory: " + result);
            } else {
                Log.i(TAG, "Query inventory was successful.");
                final List<Purchase> purchases = inventory.getAllPurchases();
                Log.d(TAG, "mpurchases: " + purchases.toString());
                if (purchases != null && !purchases.isEmpty()) {
                    // The new thread only queues one Runnable per purchase through consumeAsync,
                    // so each consumption itself still runs on the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                for (Purchase purchase : purchases) {
                                    consumeAsync(purchase);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        }
    };

    //asynchronous consumption
    private void consumeAsync(final Purchase purchase) {

        // IabHelper calls stay on the UI thread; an exception from a busy helper is only printed,
        // so the purchase is not consumed now and a later inventory query returns it again.
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    // Called when consumption is complete

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase,
                                      IabResult result) {
            Log.i(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            try {

                // The SKU is the key under which Pay saved the caller's payStr in "pay_file"; a
                // SKU with no saved entry yields an empty string.
                String pId = purchase.getSku();
                //get third party order number
                String product_spf = mAct.getSharedPreferences("pay_file", Context.MODE_PRIVATE).getString(pId, "");

                // Linear search of itemList for the SKU: an item whose productId equals the SKU
                // and whose point_id is "5" gives point 5 and that item's price. An unknown SKU
                // keeps point 0 and an empty price, and a non-numeric point_id throws, so the
                // outer catch drops the report.
                int point = 0;
                String price = "";
                for (int i = 0; i < itemList.size(); i++) {
                    if (pId.equals(itemList.get(i).productId)) {
                        point = Integer.parseInt(itemList.get(i).point_id);
                        price = itemList.get(i).price;
                        break;
                    }
                }

                // Code 1 for a successful consumption and 2 otherwise, each sent with the point as
                // text and the saved payStr or an empty string.
                if (result.isSuccess()) {
                    try {
                        // Logging errors are caught separately, so they cannot stop the success
                        // report.
                        LtLog.getInstance(mAct).sendLog(2, point, price, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (LtPayJoy.getPaymentCb() != null) {
                        if (!"".equals(product_spf)) {
                            LtPayJoy.getPaymentCb().LtPayResult(1, new String[]{String.valueOf(point), product_spf});
                        } else {
                            LtPayJoy.getPaymentCb().LtPayResult(1, new String[]{String.valueOf(point), ""});
                        }
                    }
                } else {
                    if (LtPayJoy.getPaymentCb() != null) {
                        if (!"".equals(product_spf)) {
                            LtPayJoy.getPaymentCb().LtPayResult(2, new String[]{String.valueOf(point), product_spf});
                        } else {
                            LtPayJoy.getPaymentCb().LtPayResult(2, new String[]{String.valueOf(point), ""});
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    };

    /**
     * Set when a purchase request is accepted and cleared by a timer thread 2 seconds later; calls
     * in that window are ignored without any callback.
     */
    private boolean isPay = false;

    @Override
    public void Pay(Activity _act, Object... objects) {
        if (!isPay) {
            isPay = true;

            // The timer clears isPay however the request below ends, so the 2-second window limits
            // how often Pay is accepted, not how many purchases run.
            new Thread() {
                public void run() {
                    try {
                        Thread.sleep(2000);
                        isPay = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();


            String productId = "";
            String payStr = "";
            String price = "";
            int point = 0;
            boolean isSub = false;

            // objects holds the point id first, payStr second and a Boolean subscription flag
            // last; for example Pay(act, 3, "abc", true) requests the product mapped to point 3 as
            // a subscription. A null array does nothing beyond starting the timer.
            if (objects != null) {
                // This parse sits outside the try, so a first argument that is not a number throws
                // to the caller with no callback.
                point = Integer.parseInt(String.valueOf(objects[0]));

                try {
                    // If no item has this point_id, productId and price stay empty and the request
                    // continues with an empty product id.
                    for (int i = 0; i < itemList.size(); i++) {
                        if (point == Integer.parseInt(itemList.get(i).point_id)) {
                            productId = itemList.get(i).productId;
                            price = itemList.get(i).price;
                            break;
                        }
                    }

                    payStr = String.valueOf(objects[1]);
                    // The last element must be a Boolean; anything else throws, and the catch
                    // reports failure code 2.
                    isSub = (Boolean) objects[objects.length - 1];

                    Log.d(TAG, "\u521d\u59cb\u5316" + productId + " " + payStr + " " + isSub);

                    //record third party order number
                    SharedPreferences spf = _act.getSharedPreferences("pay_file", Context.MODE_PRIVATE);
                    String product_spf = spf.getString(productId, "");
                    // Writes only a non-empty payStr that differs from the stored one, so an empty
                    // payStr keeps the previous value and each product holds only the latest
                    // payStr.
                    if (("".equals(product_spf) || !payStr.equals(product_spf)) && !"".equals(payStr)) {
                        SharedPreferences.Editor edit = spf.edit();
                        edit.putString(productId, payStr);
                        edit.commit();
                    }


                    // Requires a helper whose setup succeeded; otherwise failure code 2 is
                    // reported at once.
                    if (mHelper != null && initStatus == 2) {
                        // Must come before startActivity, because LtGpPayAct reads the helper and
                        // callback from static fields in onCreate.
                        LtGpPayAct.setCallBack(mHelper, LtPayJoy.getPaymentCb());
                        // Starts the inventory poll the first time a purchase is launched.
                        query();

                        Intent in = new Intent(_act, LtGpPayAct.class);

                        // These extra names must match the keys LtGpPayAct.onCreate reads.
                        if (isSub) {
                            in.putExtra("ItemType", "subs");
                        } else {
                            in.putExtra("ItemType", "inapp");
                        }
                        in.putExtra("point", point);
                        in.putExtra("productId", productId);
                        in.putExtra("payStr", payStr);
                        in.putExtra("price", price);

                        _act.startActivity(in);

                    } else {
                        if (LtPayJoy.getPaymentCb() != null) {
                            LtPayJoy.getPaymentCb().LtPayResult(2, new String[]{String.valueOf(point), payStr});
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (LtPayJoy.getPaymentCb() != null) {
                        LtPayJoy.getPaymentCb().LtPayResult(2, new String[]{String.valueOf(point), payStr});
                    }
                }
            }
        }
    }

    /**
     * Built with the Looper of the thread that creates this object, so the polled inventory
     * queries run on that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_PAY:
                    try {
                        if (mHelper != null) {
                            // Errors, including a helper busy with another async operation, are
                            // printed and this poll is skipped; the next one comes 20 seconds
                            // later.
                            mHelper.queryInventoryAsync(mGotInventoryListener);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    break;
            }
        }
    };


    /**
     * synchronized together with the isQuery flag makes repeated Pay calls start just one polling
     * thread.
     */
    private synchronized void query() {
        if (!isQuery) {
            isQuery = true;

            new Thread() {
                public void run() {

                    // The loop has no exit: every 20000 ms (20 s) it asks mHandler for an
                    // inventory query, for as long as the process lives.
                    while (true) {
                        try {
                            Thread.sleep(20000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mHandler.sendEmptyMessage(REFRESH_PAY);

                    }
                }
            }.start();

        }
    }

    /**
     * Called by the PURCHASES_UPDATED receiver registered in initPay; mGotInventoryListener
     * consumes and reports the refreshed inventory, and a busy helper only skips this refresh.
     */
    @Override public void receivedBroadcast() {
        // Received a broadcast notification that the inventory of items has changed
        try {
            if (mHelper != null) {
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }
}
