/* Stand-in for the Google Play Billing client library (not the real one): only the members this project calls.
 * A Purchase is built from its JSON text and signature; productId, purchaseToken, orderId and
 * purchaseState are read from the JSON. Only tests build Purchases (see BillingClient.setPurchasesForTest). */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {
    /** getPurchaseState() values. */
    static final int PURCHASED = 1;
    static final int PENDING = 2;

    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    /** For tests only; nothing in the app calls it. */
    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    /** PENDING when the JSON's purchaseState is 4, else PURCHASED. */
    public int getPurchaseState() {
        return json.optInt("purchaseState", 0) == 4 ? PENDING : PURCHASED;
    }

    @Override
    public String toString() {
        return "Purchase: " + originalJson;
    }

    public static class PurchasesResult {
        private final int responseCode;
        private final List<Purchase> purchasesList;

        PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            this.responseCode = responseCode;
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }

        public int getResponseCode() {
            return responseCode;
        }
    }
}
