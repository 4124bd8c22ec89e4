/*
 * Stand-in for the Play Billing client (a billing service that is not in this repository), with
 * only the members PurchaseManager calls, under the shrunk names it calls them by. It answers
 * unpaid: no products and no purchases unless a test's own call adds them.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** A product's details, read from the store's JSON: productId, price_amount_micros, price. */
public class SkuDetails {
    private final JSONObject json;

    public SkuDetails(String originalJson) throws JSONException {
        json = new JSONObject(originalJson);
    }

    /** getPriceAmountMicros */
    public long a() {
        return json.optLong("price_amount_micros");
    }

    /** getPrice */
    public String b() {
        return json.optString("price");
    }

    /** getSku */
    public String c() {
        return json.optString("productId");
    }
}
