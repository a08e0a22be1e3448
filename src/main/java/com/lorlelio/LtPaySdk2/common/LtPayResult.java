/*
 * Integer state codes passed as the first argument of LtPayCb.LtPayResult.
 */
package com.lorlelio.LtPaySdk2.common;

public class LtPayResult {
    /**
     * 支付成功
     */
    public static final int PAYMENT_SUCCESS = 1;

    /**
     * 支付失败
     */
    public static final int PAYMENT_FAILED = 2;
}
