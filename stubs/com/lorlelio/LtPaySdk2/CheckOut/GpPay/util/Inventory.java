// Stand-in for Google Play in-app billing (the items an account owns; Google Play is not available here).
package com.lorlelio.LtPaySdk2.CheckOut.GpPay.util;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
    private final List<Purchase> purchases;

    Inventory(List<Purchase> purchases) {
        this.purchases = purchases;
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(purchases);
    }
}
