// Stand-in for Play Billing product details. The stand-in client never returns any.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String price;
    private final String subscriptionPeriod;
    private final String freeTrialPeriod;

    /**
     * Takes fields directly and is package-private; Play Billing's public constructor parses a
     * JSON string.
     */
    SkuDetails(String sku, String price, String subscriptionPeriod, String freeTrialPeriod) {
        this.sku = sku;
        this.price = price;
        this.subscriptionPeriod = subscriptionPeriod;
        this.freeTrialPeriod = freeTrialPeriod;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }

    public String getFreeTrialPeriod() {
        return freeTrialPeriod;
    }
}
