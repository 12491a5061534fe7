/* Stand-in for anjlab android-inapp-billing-v3 (not the real library): only the members this project calls.
 * It answers UNPAID: nothing is purchased or subscribed and every purchase/subscribe flow ends with
 * onBillingError. Only a test's own call to setPurchasedForTest can mark a product as purchased.
 * Handler callbacks are posted to the main looper, as the real library calls back on the main thread. */
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class BillingProcessor {
    private static final String TAG = "BillingProcessor";
    /** Error code reported when a flow ends without a purchase (the user cancelled). */
    private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    private static final Set<String> purchasedForTest = new HashSet<>();

    private final IBillingHandler handler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    /**
     * For tests only; nothing in the app calls it. Marks (or unmarks) a product as purchased and
     * subscribed. The marks are static, so a test that sets one should clear it again.
     */
    public static void setPurchasedForTest(String productId, boolean purchased) {
        if (purchased) {
            purchasedForTest.add(productId);
        } else {
            purchasedForTest.remove(productId);
        }
    }

    public BillingProcessor(Context context, String licenseKey, String merchantId, IBillingHandler handler) {
        this.handler = handler;
        post(new Runnable() {
            @Override
            public void run() {
                BillingProcessor.this.handler.onBillingInitialized();
            }
        });
    }

    public boolean isPurchased(String productId) {
        return purchasedForTest.contains(productId);
    }

    public boolean isSubscribed(String productId) {
        return purchasedForTest.contains(productId);
    }

    public void purchase(Activity activity, String productId) {
        endFlow("purchase", productId);
    }

    public void subscribe(Activity activity, String productId) {
        endFlow("subscribe", productId);
    }

    private void endFlow(String kind, final String productId) {
        final boolean purchased = purchasedForTest.contains(productId);
        Log.i(TAG, kind + " " + productId + " -> " + (purchased ? "purchased" : "no purchase"));
        post(new Runnable() {
            @Override
            public void run() {
                if (purchased) {
                    handler.onProductPurchased(productId, new TransactionDetails());
                } else {
                    handler.onBillingError(BILLING_RESPONSE_RESULT_USER_CANCELED, null);
                }
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
