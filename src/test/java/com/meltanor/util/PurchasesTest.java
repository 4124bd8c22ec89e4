/*
 * Drives PurchaseManager against a billing client whose offered products, held purchases and
 * response code are static fields set by each test, and checks the native reports it produces
 * through NativeLibrary.calls. Connection and product queries answer with
 * BillingClient.responseCode, and any billing flow ends cancelled by the user, so the tests cover
 * product info, failures and rejected purchases rather than a completed sale. PurchaseVerifier is
 * also checked directly with RSA keys made at run time.
 */
package com.meltanor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.meltanor.busderby.MainActivity;

import host.NativeLibrary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {
    /**
     * Product info reports list only this id, so the manager asks for it and not for the other
     * game's product set up below.
     */
    private static final String COINS = "com.meltanor.busderby.product.coinpack1";
    /**
     * Its exact characters are what get signed, so any edit to this text changes every signature
     * check built on it.
     */
    private static final String PURCHASE = "{\"productId\":\"" + COINS + "\",\"purchaseToken\":\"t1\",\"purchaseState\":1,\"acknowledged\":false}";
    private PurchaseManager purchases;

    /**
     * Billing state is static and outlives each test, so it is reset to code 0 and two products
     * before the activity builds its manager; the recorder is cleared afterwards so startup
     * reports are not counted.
     */
    @Before
    public void setUp() throws Exception {
        BillingClient.products.clear();
        BillingClient.purchases.clear();
        BillingClient.responseCode = 0;
        BillingClient.products.add(new SkuDetails("{\"productId\":\"" + COINS + "\",\"price_amount_micros\":990000,\"price_currency_code\":\"USD\"}"));
        BillingClient.products.add(new SkuDetails("{\"productId\":\"other.game.gems\",\"price_amount_micros\":5000000,\"price_currency_code\":\"USD\"}"));
        purchases = Robolectric.buildActivity(MainActivity.class).setup().get().getPurchaseManager();
        NativeLibrary.reset();
    }

    /**
     * Buying before the list is loaded reports 3 with no purchase. The list request echoes
     * callback id 7 with the price 990000 micros shown as 990000 / 10000 = 99. An id the store
     * lacks gives 4, and a known one reaches the flow, which ends cancelled, giving 1.
     */
    @Test
    public void productListAndBuying() {
        purchases.buyProduct(COINS);
        purchases.requestProductList(7);
        purchases.buyProduct("com.meltanor.busderby.product.coinpack2");
        purchases.buyProduct(COINS);
        assertEquals("[nativeHandlePurchaseUpdate(3, null), nativeHandleProductInfo(0, [" + COINS + ", 99, USD], 7), "
                + "nativeHandlePurchaseUpdate(4, null), nativeHandlePurchaseUpdate(1, null)]", NativeLibrary.calls.toString());
    }

    /**
     * Code 3 at setup reports null with id 1, and the next request with 0 connects, so setup is
     * retried. Code 6 then reports null but buying still works on the list already loaded. The
     * disconnect reports -1 against the latest id, 3; the client is reached by reflection through
     * the field name billingClient, so renaming it breaks this test.
     */
    @Test
    public void failedSetupDisconnectAndFailedRefresh() {
        BillingClient.responseCode = 3;
        purchases.requestProductList(1);
        BillingClient.responseCode = 0;
        purchases.requestProductList(2);
        BillingClient.responseCode = 6;
        purchases.requestProductList(3);
        purchases.buyProduct(COINS);
        ((BillingClient) ReflectionHelpers.getField(purchases, "billingClient")).disconnect();
        assertEquals("[nativeHandleProductInfo(3, null, 1), nativeHandleProductInfo(0, [" + COINS + ", 99, USD], 2), "
                + "nativeHandleProductInfo(6, null, 3), nativeHandlePurchaseUpdate(1, null), nativeHandleProductInfo(-1, null, 3)]",
                NativeLibrary.calls.toString());
    }

    /**
     * Errors and empty lists are passed on with no purchase; a purchase signed with a fresh key
     * cannot match the app's key, so nothing may reach native code after the last reset.
     */
    @Test
    public void purchaseUpdatesAndQueryKeepTheSignatureCheck() throws Exception {
        purchases.onPurchasesUpdated(new BillingResult(6), null);
        purchases.onPurchasesUpdated(new BillingResult(0), Collections.emptyList());
        assertEquals("[nativeHandlePurchaseUpdate(6, null), nativeHandlePurchaseUpdate(0, null)]", NativeLibrary.calls.toString());

        NativeLibrary.reset();
        Purchase forged = new Purchase(PURCHASE, sign(newKeyPair(), PURCHASE));
        BillingClient.purchases.add(forged);
        purchases.queryPurchases();
        // The following reset drops this report and that of the first query, so the final check
        // sees only what the forged update and query produce.
        purchases.requestProductList(1);
        NativeLibrary.reset();
        purchases.onPurchasesUpdated(new BillingResult(0), Collections.singletonList(forged));
        purchases.queryPurchases();
        assertTrue(NativeLibrary.calls.toString(), NativeLibrary.calls.isEmpty());
    }

    /**
     * Each call makes a new 2048-bit RSA pair, so no key is shared between uses.
     */
    private static KeyPair newKeyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    /**
     * The signature is one unwrapped Base64 line; getBytes uses the platform charset, which gives
     * the same bytes for this ASCII JSON.
     */
    private static String sign(KeyPair keys, String data) throws Exception {
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes());
        return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
    }

    /**
     * Only the signing pair's public key, the unchanged data and a signature over that data give
     * true; one changed character, a signature over other data, any empty argument, or a key that
     * is not the signer's give false.
     */
    @Test
    public void verifierRules() throws Exception {
        KeyPair keys = newKeyPair();
        String key = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        String signature = sign(keys, PURCHASE);
        assertTrue(PurchaseVerifier.verifyPurchase(key, PURCHASE, signature));
        assertFalse(PurchaseVerifier.verifyPurchase(key, PURCHASE.replace("t1", "t2"), signature));
        assertFalse(PurchaseVerifier.verifyPurchase(key, PURCHASE, sign(keys, "other data")));
        assertFalse(PurchaseVerifier.verifyPurchase("", PURCHASE, signature));
        assertFalse(PurchaseVerifier.verifyPurchase(key, "", signature));
        assertFalse(PurchaseVerifier.verifyPurchase(key, PURCHASE, ""));
        assertFalse(PurchaseVerifier.verifyPurchase("bm90IGEga2V5", PURCHASE, signature));
    }
}
