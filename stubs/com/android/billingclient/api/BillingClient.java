/* Stand-in for the Google Play Billing client library (not the real one): only the members this project calls.
 * It answers UNPAID: it connects with response code 0 (OK) and supports subscriptions, but the store
 * holds no products and no purchases, and a billing flow ends without a purchase (onPurchasesUpdated
 * with USER_CANCELED and a null list). Only a test's own calls to setSkuDetailsForTest and
 * setPurchasesForTest can put SKU details or purchases into the store. Listener callbacks are posted
 * to the main looper, as the real library calls back on the main thread. While a connection is being
 * set up, another startConnection answers DEVELOPER_ERROR and a SKU query answers SERVICE_DISCONNECTED
 * at once. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    private static final String TAG = "BillingClient";
    static final int SERVICE_DISCONNECTED = -1;
    static final int OK = 0;
    static final int USER_CANCELED = 1;
    static final int DEVELOPER_ERROR = 5;
    static final int ITEM_NOT_OWNED = 8;

    private static final List<SkuDetails> skuDetailsForTest = new ArrayList<>();
    private static final Map<String, List<Purchase>> purchasesForTest = new HashMap<>();

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connecting = false;

    /**
     * For tests only; nothing in the app calls it. Sets the SKU details the store knows
     * (querySkuDetailsAsync answers those whose SKU and type were asked for); null clears them.
     * Static, so a test that sets them should clear them again.
     */
    public static void setSkuDetailsForTest(List<SkuDetails> skuDetails) {
        skuDetailsForTest.clear();
        if (skuDetails != null) {
            skuDetailsForTest.addAll(skuDetails);
        }
    }

    /**
     * For tests only; nothing in the app calls it. Sets the purchases the store holds for a SKU type
     * ("inapp" or "subs"): queryPurchases(skuType) answers them, a billing flow for one of their SKUs
     * reports it to onPurchasesUpdated, and consuming an "inapp" one removes it. null clears them.
     * Static, so a test that sets them should clear them again.
     */
    public static void setPurchasesForTest(String skuType, List<Purchase> purchases) {
        if (purchases == null) {
            purchasesForTest.remove(skuType);
        } else {
            purchasesForTest.put(skuType, new ArrayList<>(purchases));
        }
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    public BillingResult isFeatureSupported(String feature) {
        return new BillingResult(OK);
    }

    public void startConnection(final BillingClientStateListener listener) {
        Log.i(TAG, "startConnection");
        if (connecting) {
            listener.onBillingSetupFinished(new BillingResult(DEVELOPER_ERROR));
            return;
        }
        connecting = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                connecting = false;
                listener.onBillingSetupFinished(new BillingResult(OK));
            }
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        if (connecting) {
            listener.onSkuDetailsResponse(new BillingResult(SERVICE_DISCONNECTED), null);
            return;
        }
        final List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails skuDetails : skuDetailsForTest) {
            if (params.skusList != null && params.skusList.contains(skuDetails.getSku())
                    && skuDetails.getType().equals(params.type)) {
                found.add(skuDetails);
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(new BillingResult(OK), found);
            }
        });
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.purchaseToken;
        int code = ITEM_NOT_OWNED;
        List<Purchase> owned = purchasesForTest.get("inapp");
        if (owned != null) {
            for (int i = 0; i < owned.size(); i++) {
                if (owned.get(i).getPurchaseToken().equals(token)) {
                    owned.remove(i);
                    code = OK;
                    break;
                }
            }
        }
        final int responseCode = code;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(new BillingResult(responseCode), token);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final String sku = params.skuDetails.getSku();
        Purchase found = null;
        for (List<Purchase> purchases : purchasesForTest.values()) {
            for (Purchase purchase : purchases) {
                if (sku.equals(purchase.getSku())) {
                    found = purchase;
                }
            }
        }
        Log.i(TAG, "launchBillingFlow " + sku + " -> " + (found != null ? "purchased" : "no purchase"));
        final Purchase purchase = found;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (purchase != null) {
                    List<Purchase> list = new ArrayList<>();
                    list.add(purchase);
                    purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(OK), list);
                } else {
                    purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(USER_CANCELED), null);
                }
            }
        });
        return new BillingResult(OK);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        if (purchasesForTest.containsKey(skuType)) {
            purchases.addAll(purchasesForTest.get(skuType));
        }
        return new Purchase.PurchasesResult(OK, purchases);
    }
}
