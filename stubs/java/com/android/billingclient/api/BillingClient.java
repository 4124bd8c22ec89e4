/*
 * Stand-in for the Play Billing client (a billing service that is not in this repository), with
 * only the members PurchaseManager calls, under the shrunk names it calls them by. It answers
 * unpaid: no products and no purchases unless a test's own call adds them.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    /** Products the store offers; empty unless a test adds some. */
    public static final List<SkuDetails> products = new ArrayList<>();
    /** Purchases the store holds; empty unless a test adds some. */
    public static final List<Purchase> purchases = new ArrayList<>();
    /** The code that the next connection and product query answer with. */
    public static int responseCode = 0;

    private final PurchasesUpdatedListener listener;
    private BillingClientStateListener stateListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** isReady */
    public boolean a() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        this.stateListener = stateListener;
        ready = responseCode == 0;
        stateListener.onBillingSetupFinished(new BillingResult(responseCode));
    }

    /** Drops the connection, as the store's service does when it goes away. */
    public void disconnect() {
        ready = false;
        stateListener.onBillingServiceDisconnected();
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        if (responseCode == 0)
            for (SkuDetails details : products)
                if (params.skus.contains(details.c()))
                    found.add(details);
        responseListener.onSkuDetailsResponse(new BillingResult(responseCode), responseCode == 0 ? found : null);
    }

    /** Nobody pays here: the flow ends as cancelled by the user, with no purchase. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = new BillingResult(1);
        listener.onPurchasesUpdated(result, null);
        return result;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        responseListener.onAcknowledgePurchaseResponse(new BillingResult(0));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        responseListener.onConsumeResponse(new BillingResult(0), params.purchaseToken);
    }

    /** queryPurchases */
    public Purchase.PurchasesResult a(String type) {
        return new Purchase.PurchasesResult(new BillingResult(0), new ArrayList<>(purchases));
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** enablePendingPurchases */
        public Builder b() {
            return this;
        }

        /** build */
        public BillingClient a() {
            return new BillingClient(listener);
        }
    }
}
