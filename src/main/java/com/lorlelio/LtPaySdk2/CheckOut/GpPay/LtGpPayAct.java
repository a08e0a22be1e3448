/*
 * Runs the purchase screen of the Google Play payment: LtPayGp.Pay starts it with the product in
 * Intent extras, and it launches an in-app or subscription flow through the shared IabHelper. It
 * then consumes a successful purchase and reports the outcome to the LtPayCb. setCallBack supplies
 * the helper and callback and has to run before the activity starts. onActivityResult passes the
 * Play result to the helper, which calls mPurchaseFinishedListener; that calls consumeAsync, whose
 * listener closes the activity. The callback gets code 1 on success and 2 on failure.
 */
package com.lorlelio.LtPaySdk2.CheckOut.GpPay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lorlelio.LtPaySdk2.CheckOut.GpPay.util.IabHelper;
import com.lorlelio.LtPaySdk2.CheckOut.GpPay.util.IabResult;
import com.lorlelio.LtPaySdk2.CheckOut.GpPay.util.Purchase;
import com.lorlelio.LtPaySdk2.LtPayCb;
import com.lorlelio.LtPaySdk2.log.LtLog;

public class LtGpPayAct extends Activity {

    // The helper object
    private static IabHelper mHelper;
    //call back interface
    private static LtPayCb paymentCb;

    //request code for the purchase flow
    private static final int RC_REQUEST = 10001;
    /**
     * Set to -1 in onCreate when the point extra is missing, and sent back as text as the first
     * element of every result array.
     */
    private int point = 0;
    private String productId = "";
    private String payStr = "";
    private String price = "";
    private String ItemTYpe = "";
    public static final String TAG = "PaymentGpPay";

    /**
     * Hands over objects an Intent cannot carry; the fields are static, so every instance shares
     * them and a later call replaces them for any activity still open.
     */
    public static void setCallBack(IabHelper _helper, LtPayCb _paymentCb) {
        mHelper = _helper;
        paymentCb = _paymentCb;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");

        Intent getInt = getIntent();
        if (getInt != null) {
            point = getInt.getIntExtra("point", -1);
            productId = getInt.getStringExtra("productId");
            payStr = getInt.getStringExtra("payStr");
            price = getInt.getStringExtra("price");
            ItemTYpe = getInt.getStringExtra("ItemType");
            Log.i(TAG, "payment ---->" + point + "<>" + productId + "<>" + payStr + "<>" + price + "<>" + ItemTYpe);
        }

        // Any exception while launching, for example a helper that was never set, reports failure
        // code 2 and closes the activity without showing a dialog.
        try {
            // LtPayGp sets ItemType to "subs" or "inapp", and any value other than "subs" takes
            // the one-time purchase path.
            if (ItemTYpe.equals("subs")) {
                mHelper.launchSubscriptionPurchaseFlow(this, productId, RC_REQUEST, mPurchaseFinishedListener, "");
            } else {
                //call launchPurchaseFlow method, it will show payment dialog
                mHelper.launchPurchaseFlow(this, productId, RC_REQUEST, mPurchaseFinishedListener, "");
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (paymentCb != null) {
                paymentCb.LtPayResult(2, new String[]{String.valueOf(point), payStr});
            }
            finish();
        }

    }

    //after consume product, this call back method will be called, we can check the result there
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(final Purchase purchase, IabResult result) {

            // Only a successful consumption is reported; when it fails the callback hears nothing
            // and the activity just finishes below.
            if (result.isSuccess()) {
                try {
                    Log.i(TAG, " onCreate pay success ");

                    // Records the sale with a last argument of 1, where the failure path in
                    // mPurchaseFinishedListener passes 0.
                    LtLog.getInstance(LtGpPayAct.this).sendLog(2, point, price, 1);
                    //回调结果
                    if (paymentCb != null) {
                        // A null or empty payStr is sent as an empty string, so both elements of
                        // the result array are non-null.
                        if (payStr != null && !"".equals(payStr)) {
                            paymentCb.LtPayResult(1, new String[]{String.valueOf(point), payStr});
                        } else {
                            paymentCb.LtPayResult(1, new String[]{String.valueOf(point), ""});
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }

            }

            // Runs for both outcomes and closes the purchase screen once consumption has finished.
            finish();
        }
    };

    //Call back method, call by 'mHelper.launchPurchaseFlow'
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            // if we were disposed of in the meantime, quit.
            Log.i(TAG, "result=" + result.getResponse() + "|" + result.getMessage());
            // With no helper left there is nothing to consume, so the screen closes without a
            // report.
            if (mHelper == null) {
                finish();
            } else {
                // if fail, report the failure
                if (result.isFailure()) {
                    Log.i(TAG, " onCreate pay fail ");
                    LtLog.getInstance(LtGpPayAct.this).sendLog(2, point, price, 0);
                    //回调结果
                    if (paymentCb != null) {
                        if (payStr != null && !"".equals(payStr)) {
                            paymentCb.LtPayResult(2, new String[]{String.valueOf(point), payStr});
                        } else {
                            paymentCb.LtPayResult(2, new String[]{String.valueOf(point), ""});
                        }

                    }
                    finish();
                } else if (result.isSuccess()) {
                    // A successful purchase is not reported here; mConsumeFinishedListener reports
                    // it after consumption, so the activity stays open until then.
                    try {
                        //Commodity should consume asynchronously for it can be buy again
                        consumeAsync(purchase);

                    } catch (Exception e) {
                        e.printStackTrace();
                        finish();
                    }
                }
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, " onActivityResult");
        //work out whether the operation are success
        if (mHelper != null) {
            // The purchase result reaches mPurchaseFinishedListener only if it is passed to the
            // helper, which matches it against the RC_REQUEST code used at launch.
            if (!mHelper.handleActivityResult(requestCode,
                    resultCode, data)) {
                // not handled, so handle it ourselves (here's where you'd
                // perform any handling of activity results not related to in-app
                // billing...
                Log.i(TAG, " onActivityResult helper!=null");

                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.i("GpPayActivity", "onActivityResult handled by IABUtil.");
            }
        }
    }

    /**
     * Posts the consumption to the UI thread; a helper that is busy with another async operation
     * throws IabAsyncInProgressException, and the activity then closes without a report.
     */
    private void consumeAsync(final Purchase purchase) {
        //start the consumption on the UI thread
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                    finish();
                }

                Log.d(TAG, "Purchase:" + purchase.toString());
            }
        });
    }
}
