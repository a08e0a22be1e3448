package com.lorlelio.LtPaySdk2;

import com.lorlelio.LtPaySdk2.biz.LtPayBiz;

/**
 * The game's side of a charge: the order text that comes back with each result, and the callback
 * that receives the results of the purchase flow (by default the one that passes them to Unity).
 */
public class LtPayJoy {
    //游戏订单信息, returned with the point in every result
    public static String PayStr = "";

    /**
     * Static, so one callback serves the whole process. setPaymentCb replaces the Unity default.
     */
    private static LtPayCb paymentCb = LtPayBiz.unityCb;

    public static void setPaymentCb(LtPayCb cb) {
        paymentCb = cb;
    }

    public static LtPayCb getPaymentCb() {
        return paymentCb;
    }
}
