// Stand-in for the Play Billing client: connects at once, knows no product and completes no
// purchase, so the app stays unpaid. Test code in this package can add purchases to PURCHASES.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    /**
     * The purchases this client reports from queryPurchases. Starts empty; only code in this
     * package (tests placed in src/test/java/com/android/billingclient/api/) can add to it.
     */
    static final List<Purchase> PURCHASES = Collections.synchronizedList(new ArrayList<>());

    /** Response codes, as plain int constants. */
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    /** Product types, as plain String constants. */
    public static final class SkuType {
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(context, listener);
        }
    }

    private final Context context;
    // Kept but never called: no purchase flow ever completes here.
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    /** The listener of the client built last; only test code in this package calls it. */
    static volatile PurchasesUpdatedListener lastListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.purchasesUpdatedListener = listener;
        lastListener = listener;
    }

    /** Reports OK to onBillingSetupFinished, posted to the main thread like a service callback. */
    public void startConnection(BillingClientStateListener listener) {
        mainHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    /** Knows no product: answers OK with an empty list, posted to the main thread. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        mainHandler.post(() -> listener.onSkuDetailsResponse(
                new BillingResult(BillingResponseCode.OK), new ArrayList<>()));
    }

    /** Returns a copy of the known purchases (initially none) with an OK result. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> copy;
        synchronized (PURCHASES) {
            copy = new ArrayList<>(PURCHASES);
        }
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK), copy);
    }

    /** Completes no purchase: returns ITEM_UNAVAILABLE and reports nothing to the listener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE);
    }

    /**
     * Marks the known purchase with this token acknowledged and answers OK; a token of no known
     * purchase answers ITEM_NOT_OWNED. The answer is posted to the main thread.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    AcknowledgePurchaseResponseListener listener) {
        Purchase found = null;
        synchronized (PURCHASES) {
            for (Purchase p : PURCHASES) {
                if (p.getPurchaseToken() != null && p.getPurchaseToken().equals(params.getPurchaseToken())) {
                    found = p;
                    break;
                }
            }
        }
        final int code;
        if (found != null) {
            found.acknowledged = true;
            code = BillingResponseCode.OK;
        } else {
            code = BillingResponseCode.ITEM_NOT_OWNED;
        }
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(new BillingResult(code)));
    }
}
