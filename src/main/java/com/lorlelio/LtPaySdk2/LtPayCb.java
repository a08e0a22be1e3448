package com.lorlelio.LtPaySdk2;

/**
 * Receives a payment result: state is LtPayResult.PAYMENT_SUCCESS (1) or PAYMENT_FAILED (2),
 * param is {point, payStr}.
 */
public interface LtPayCb {
    /**
     * param[0] holds the point and param[1] the order text from LtPayJoy.PayStr.
     */
    void LtPayResult(int state, String[] param);
}
