/*
 * Stand-in for the Play Billing client (a billing service that is not in this repository), with
 * only the members PurchaseManager calls, under the shrunk names it calls them by. It answers
 * unpaid: no products and no purchases unless a test's own call adds them.
 */
package com.android.billingclient.api;

public class BillingFlowParams {
    final SkuDetails skuDetails;

    private BillingFlowParams(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    /** newBuilder */
    public static Builder j() {
        return new Builder();
    }

    public static class Builder {
        private SkuDetails skuDetails;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        /** build */
        public BillingFlowParams a() {
            return new BillingFlowParams(skuDetails);
        }
    }
}
