package com.android.billingclient.api;

/** Test code only: makes the billing stand-in know a paid subscription, or none. */
public final class TestBilling {

    private TestBilling() {
    }

    public static void paid() {
        BillingClient.PURCHASES.add(new Purchase("premium_access", "token-1", Purchase.PurchaseState.PURCHASED, true));
    }

    public static void reset() {
        BillingClient.PURCHASES.clear();
    }
}
