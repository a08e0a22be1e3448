// Stand-in for Google Play in-app billing (one bought item; Google Play is not available here).
package com.lorlelio.LtPaySdk2.CheckOut.GpPay.util;

public class Purchase {
    private final String sku;

    /**
     * Only a sku; the real class parses purchase JSON and keeps its signature.
     */
    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public String toString() {
        return "Purchase(sku:" + sku + ")";
    }
}
