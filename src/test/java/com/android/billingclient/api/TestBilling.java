package com.android.billingclient.api;

import java.util.Collections;

/** Test code only: makes the billing stand-in know a paid subscription, or none. */
public final class TestBilling {

    private TestBilling() {
    }

    public static void paid() {
        BillingClient.PURCHASES.add(new Purchase("premium_access", "token-1", Purchase.PurchaseState.PURCHASED, true));
    }

    /**
     * Reports a new, unacknowledged purchase to the listener the app gave its client last, as
     * the store does when a purchase completes. Returns it, to see whether it was acknowledged.
     */
    public static Purchase buy() {
        Purchase purchase = new Purchase("premium_access", "token-2", Purchase.PurchaseState.PURCHASED, false);
        BillingClient.PURCHASES.add(purchase);
        BillingClient.lastListener.onPurchasesUpdated(
                new BillingResult(BillingClient.BillingResponseCode.OK), Collections.singletonList(purchase));
        return purchase;
    }

    public static void reset() {
        BillingClient.PURCHASES.clear();
    }
}
