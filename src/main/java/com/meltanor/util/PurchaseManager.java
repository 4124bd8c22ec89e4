/*
 * Connects the Play Billing library to native code. requestProductList stores a callback id and,
 * on the UI thread, connects the client or reloads products. A successful setup leads to
 * loadProducts, which caches SkuDetails in productMap and sends flattened product triples to
 * native code. buyProduct launches a purchase from that cache, and results arrive in
 * onPurchasesUpdated. Verified purchases there are acknowledged (subscriptions) or consumed
 * (others) and then reported; queryPurchases does the same for purchases the user already owns.
 * billingClient, productMap and pendingCallbackId are shared by all these paths.
 */
package com.meltanor.util;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class PurchaseManager implements PurchasesUpdatedListener {
    private BaseActivity activity;
    private BillingClient billingClient;
    private final List<String> productIds;
    /**
     * Copied into a set so isSubscription is a hash lookup.
     */
    private final HashSet<String> subscriptionIds;
    /**
     * Null until loadProducts first runs. While it is null, or when it lacks the SKU, buyProduct
     * reports ITEM_UNAVAILABLE.
     */
    private HashMap<String, SkuDetails> productMap;
    
    /**
     * One slot: a newer requestProductList overwrites it, so every product-info callback carries
     * the latest id.
     */
    private long pendingCallbackId = 0;

    public PurchaseManager(BaseActivity activity, List<String> productIds, List<String> subscriptionIds) {
        this.activity = activity;
        this.productIds = productIds;
        this.subscriptionIds = new HashSet<>(subscriptionIds);
    }

    /**
     * Builds a new client on each call and registers this object, so purchase results reach
     * onPurchasesUpdated.
     */
    private void connectBillingClient() {
        BillingClient.Builder builder = BillingClient.newBuilder(activity);
        builder.setListener(this);
        builder.enablePendingPurchases();
        billingClient = builder.build();

        billingClient.startConnection(new BillingClientStateListener() {

        	@Override
        	public void onBillingServiceDisconnected() {
        		// A lost connection is reported as a failed product-info request with no data.
        		nativeHandleProductInfo(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, null, pendingCallbackId);
        	}

        	@Override
        	public void onBillingSetupFinished(BillingResult billingResult) {
                // On success the product load sends the callback itself; any other setup code goes
                // to native code with a null list.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                	loadProducts();
                else
                	nativeHandleProductInfo(billingResult.getResponseCode(), null, pendingCallbackId);
        	}
       });
        
    }

    /**
     * The single path by which purchase outcomes reach native code.
     */
    private void handlePurchaseResult(int responseCode, Purchase purchase) {
    	nativeHandlePurchaseUpdate(responseCode, purchase);
    }
    
    private boolean isSubscription(String sku) {
        return subscriptionIds.contains(sku);
    }
    
    private native void nativeHandleProductInfo(int responseCode, String[] productInfo, long callbackId);
    private native void nativeHandlePurchaseUpdate(int responseCode, Purchase purchase);
    
    /**
     * Failures are reported at once with a null purchase: BILLING_UNAVAILABLE if the client is not
     * ready, ITEM_UNAVAILABLE if products are not loaded or the SKU is unknown. A launched flow
     * gives no callback here; its result comes in onPurchasesUpdated.
     */
    public void buyProduct(final String sku) {
        if (billingClient != null && billingClient.isReady()) {
            if (productMap == null) {
            	handlePurchaseResult(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, null);
                return;
            }

            final SkuDetails skuDetails = productMap.get(sku);
            if (skuDetails == null) {
            	handlePurchaseResult(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, null);
                return;
            }

            BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
            builder.setSkuDetails(skuDetails);
            final BillingFlowParams flowParams = builder.build();

            // The billing flow is started from the UI thread.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    billingClient.launchBillingFlow(activity, flowParams);
                }
            });
        } else {
        	handlePurchaseResult(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, null);
        }
    }

    /**
     * Returns with no callback when the client is not ready, so the caller hears nothing in that
     * case.
     */
    public void loadProducts() {
        // If the client is disconnected, give up
        if (billingClient == null || !billingClient.isReady())
            return;
        
        // Try downloading details for products
        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        builder.setSkusList(productIds);
        // Only the in-app type is queried; the subscription list is used only by isSubscription.
        builder.setType(BillingClient.SkuType.INAPP);
        final SkuDetailsParams params = builder.build();

        // Created before the asynchronous query so the response can clear and refill it.
        if (productMap == null)
            productMap = new HashMap<>();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    // Three strings per SKU in order: id, price, currency. Two SKUs give six
                    // entries. The division truncates: 1,234,567 micros becomes 123.
                    String[] productInfo = new String[3*skuDetailsList.size()];
                    int i = 0;
                    // Cleared first, so SKUs missing from this response can no longer be bought.
                    productMap.clear();
                    for (SkuDetails skuDetails : skuDetailsList) {
                        productInfo[i++] = skuDetails.getSku();                        // an id
                        productInfo[i++] = Long.toString(skuDetails.getPriceAmountMicros() / 10000);   // price in hundredths of the currency unit (so 0.99 is 99)
                        productInfo[i++] = skuDetails.getPriceCurrencyCode();
                        productMap.put(skuDetails.getSku(), skuDetails);
                    }
                    nativeHandleProductInfo(responseCode, productInfo, pendingCallbackId);
                } else {
                    nativeHandleProductInfo(responseCode, null, pendingCallbackId);
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null && !purchases.isEmpty())
        {
            for (Purchase purchase : purchases)
            {
            	int purchaseState = purchase.getPurchaseState();
                    if (purchaseState == Purchase.PurchaseState.PURCHASED)
                    {                                                 
                        // The acknowledged check comes first, so verification runs only for
                        // unacknowledged purchases.
                        if (!purchase.isAcknowledged() && PurchaseVerifier.verifyPurchase(activity.getUnscrambledString(), purchase.getOriginalJson(), purchase.getSignature()))
                        {
                            // Grant entitlement to the user.
                            
                            if (isSubscription(purchase.getSku()))
                            {
                                // Acknowledge the purchase
                                billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), new AcknowledgePurchaseResponseListener() {
	                                @Override
	                                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
	                                	handlePurchaseResult(responseCode, purchase);
	                                }
	                            });
                            }
                            else // consumable purchase
                            {
                                // Consume the purchase to allow the user to buy again.
                                billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), new ConsumeResponseListener()             {
    								@Override public void onConsumeResponse(BillingResult billingResult, String purchaseToken)
    								{
                                	handlePurchaseResult(responseCode, purchase);
    								}
                                });
                            }                            
                        }
                    } 

            }
        }
        else handlePurchaseResult(responseCode, null);
    }

    /**
     * Synchronously lists owned in-app purchases and reports nothing when the query fails. Each
     * verified, unacknowledged purchase is acknowledged or consumed, then reported as OK. A
     * verified purchase that is already acknowledged is reported at once as ITEM_ALREADY_OWNED.
     */
    public void queryPurchases() {
        // If the client is disconnected, give up
        if (billingClient == null || !billingClient.isReady())
            return;

        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);

        if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
            for (Purchase purchase : purchasesResult.getPurchasesList())
            {
            	int purchaseState = purchase.getPurchaseState();
                if (purchaseState == Purchase.PurchaseState.PURCHASED)
                {                   
                	if (PurchaseVerifier.verifyPurchase(activity.getUnscrambledString(), purchase.getOriginalJson(), purchase.getSignature()))
                	{
                        // Grant entitlement to the user.
                        if (!purchase.isAcknowledged())
                        {
                            if (isSubscription(purchase.getSku()))
                            {
                                billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), new AcknowledgePurchaseResponseListener() {
                                    @Override 
                                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) 
                                    {
                                        handlePurchaseResult(BillingClient.BillingResponseCode.OK, purchase);
                                    }
                                });
                            }
                            else
                            {
                                billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), new ConsumeResponseListener() {
    								@Override public void onConsumeResponse(BillingResult billingResult, String purchaseToken)
    								{
                                    	handlePurchaseResult(BillingClient.BillingResponseCode.OK, purchase);
    								}
                                });
                            }
                        }
                        else  handlePurchaseResult(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED, purchase);
                	}
                	
                }
            }
    }

    public void requestProductList(long callbackId) {
        // Stored before posting so any callback from this request carries its id.
        pendingCallbackId = callbackId;

        activity.runOnUiThread(new Runnable() {
            public void run() {
                // A client that is not ready is rebuilt and connected, and product loading follows
                // a successful setup; a ready client reloads products at once.
                if (billingClient == null || !billingClient.isReady())
                	connectBillingClient();
                else
                	loadProducts();
            }
        });
    }

}
