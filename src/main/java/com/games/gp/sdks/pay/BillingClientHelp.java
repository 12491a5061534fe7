/*
 * Wraps a Play Billing client for one activity. dealInit builds the client with a purchase
 * listener and opens the connection. After that, consume, purchase-flow, purchase-query and
 * SKU-detail requests go through executeServiceRequest, so each runs once the service is
 * connected. Fetched SKU details are kept in memory and also stored through DataCenter under the
 * SKU id, so lookups can fall back to the stored JSON. The purchase listener checks the first
 * purchase's signature with the configured key, consumes one-time products, and reports the
 * outcome through mPaymentCallback, which initiatePurchaseFlow sets just before it launches the
 * flow.
 */
package com.games.gp.sdks.pay;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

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
import com.games.gp.sdks.Logger;
import com.games.gp.sdks._Callback;
import com.games.gp.sdks.ad.util.DataCenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class BillingClientHelp {
    private Activity mActivity;
    private BillingClient mBillingClient;
    /**
     * Details keyed by SKU id, filled by querySkuDetailsAsync. getSkuDetail checks this map before
     * the stored copy.
     */
    private HashMap<String, SkuDetails> skuDetailsMap = new HashMap<>();
    /**
     * The key handed to Security.verifyPurchase on every signature check. It is set once, by the
     * constructor.
     */
    private String BASE_64_ENCODED_PUBLIC_KEY = "";
    /**
     * Becomes true only when setup finishes with response code 0, and goes back to false on
     * disconnect. executeServiceRequest reads it to decide whether it must connect first.
     */
    private boolean mIsServiceConnected = false;
    /**
     * True from startConnection until onBillingSetupFinished. While it is set, further connection
     * requests are queued in mWaitingForSetup instead of starting a second connection.
     */
    private boolean mIsConnecting = false;
    /**
     * Callbacks from requests made while a connection was already being set up. Each one gets the
     * connected state once that setup finishes.
     */
    private final ArrayList<_Callback> mWaitingForSetup = new ArrayList<>();
    /**
     * Holds -1 until the first setup finishes, then the last setup response code.
     */
    private int mBillingClientResponseCode = -1;
    /**
     * Callback of the most recently launched purchase flow. The purchases listener reports every
     * update to whatever callback is held here at that moment.
     */
    private _Callback mPaymentCallback = null;

    public BillingClientHelp(Activity activity, String str) {
        this.mActivity = activity;
        this.BASE_64_ENCODED_PUBLIC_KEY = str;
    }

    /**
     * Returns true only when the client answers the subscriptions feature check with code 0. A
     * null result or an exception yields false.
     */
    private boolean areSubscriptionsSupported() {
        boolean z = false;
        try {
            BillingResult isFeatureSupported = this.mBillingClient.isFeatureSupported("subscriptions");
            if (isFeatureSupported != null) {
                if (isFeatureSupported.getResponseCode() != 0) {
                    Logger.i("areSubscriptionsSupported() got an error response: " + isFeatureSupported.getResponseCode());
                }
                if (isFeatureSupported.getResponseCode() == 0) {
                    z = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return z;
    }

    /**
     * Stores the raw JSON under the SKU id, so getCacheSku can rebuild the SkuDetails when the
     * in-memory map does not have it.
     */
    private void cacheSkuDetails(SkuDetails skuDetails) {
        if (skuDetails != null) {
            DataCenter.SetStringToSp(skuDetails.getSku(), skuDetails.getOriginalJson());
        }
    }

    /**
     * Runs the request at once when connected. Otherwise it reconnects first, and the request runs
     * after the setup callback whether that reported true or false. Calls made while a connection
     * is being set up wait for that one.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (this.mIsServiceConnected) {
            runnable.run();
        } else {
            final Runnable runnable2 = runnable;
            _Callback onConnected = new _Callback() {
                public void OnResult(Object obj) {
                    if (runnable2 != null) {
                        runnable2.run();
                    }
                }
            };
            startServiceConnection(onConnected);
        }
    }

    /**
     * An empty stored value gives null. JSON that the SkuDetails constructor rejects throws, and
     * the exception is caught, so it also gives null instead of propagating.
     */
    private SkuDetails getCacheSku(String str) {
        SkuDetails skuDetails;
        try {
            String GetStringFromSp = DataCenter.GetStringFromSp(str, "");
            if (TextUtils.isEmpty(GetStringFromSp)) {
                skuDetails = null;
            } else {
                skuDetails = new SkuDetails(GetStringFromSp);
            }
            return skuDetails;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Checks memory first, then the stored copy, and returns null when neither has the SKU. For
     * example, a SKU stored earlier but not yet queried again is rebuilt from its stored JSON.
     */
    private SkuDetails getSkuDetail(String str) {
        SkuDetails skuDetails = this.skuDetailsMap.containsKey(str) ? this.skuDetailsMap.get(str) : null;
        return skuDetails == null ? getCacheSku(str) : skuDetails;
    }

    /**
     * Queries details for one SKU type ("subs" or "inapp") and a list of ids. Results only fill
     * the map and the store; no caller is told when they arrive. A null or empty result list
     * changes nothing.
     */
    private void querySkuDetailsAsync(final String str, final ArrayList<String> arrayList) {
        Logger.i("querySkuDetailsAsync >> " + str + " >> " + Arrays.deepToString(arrayList.toArray()));
        final Runnable request = new Runnable() {
            public void run() {
                SkuDetailsParams.Builder newBuilder = SkuDetailsParams.newBuilder();
                newBuilder.setSkusList(arrayList).setType(str);
                Logger.i("querySkuDetailsAsync >> run");
                SkuDetailsResponseListener responseListener = new SkuDetailsResponseListener() {
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                        if (billingResult == null) {
                            Logger.i("querySkuDetailsAsync >> onSkuDetailsResponse >> null");
                        } else {
                            Logger.i("querySkuDetailsAsync >> onSkuDetailsResponse >> " + billingResult.getResponseCode());
                        }
                        if (list != null && list.size() != 0) {
                            for (int i = 0; i < list.size(); i++) {
                                SkuDetails skuDetails = list.get(i);
                                Logger.i(skuDetails.getSku() + " >> " + skuDetails.toString());
                                // A SKU returned again overwrites its earlier entry, both in the
                                // map and in the store.
                                BillingClientHelp.this.skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                                BillingClientHelp.this.cacheSkuDetails(skuDetails);
                            }
                        }
                    }
                };
                BillingClientHelp.this.mBillingClient.querySkuDetailsAsync(newBuilder.build(), responseListener);
            }
        };
        executeServiceRequest(request);
    }

    /**
     * Reports a Boolean to the callback when setup finishes: true only for response code 0. If a
     * connection is already under way, the callback is queued and gets mIsServiceConnected when
     * that setup ends.
     */
    private void startServiceConnection(final _Callback _callback) {
        if (this.mIsConnecting) {
            this.mWaitingForSetup.add(_callback);
            return;
        }
        BillingClientStateListener stateListener = new BillingClientStateListener() {
            public void onBillingServiceDisconnected() {
                Logger.i("startServiceConnection >> onBillingServiceDisconnected");
                BillingClientHelp.this.mIsServiceConnected = false;
            }

            public void onBillingSetupFinished(BillingResult billingResult) {
                Logger.i("startServiceConnection >> onBillingSetupFinished >> " + billingResult.getResponseCode());
                // Cleared before any callback runs. A request issued from inside those callbacks
                // therefore starts a fresh connection instead of queueing behind this finished
                // one.
                BillingClientHelp.this.mIsConnecting = false;
                if (billingResult == null) {
                    if (_callback != null) {
                        _callback.OnResult(false);
                    }
                } else {
                    if (billingResult.getResponseCode() == 0) {
                        BillingClientHelp.this.mIsServiceConnected = true;
                        if (_callback != null) {
                            _callback.OnResult(true);
                        }
                    } else if (_callback != null) {
                        _callback.OnResult(false);
                    }
                    // Saved for both success and failure.
                    BillingClientHelp.this.mBillingClientResponseCode = billingResult.getResponseCode();
                }
                // The list is copied, then cleared. Waiting requests that start or join a new
                // connection during the loop then add to the emptied list, not the one being
                // iterated.
                ArrayList<_Callback> waiting = new ArrayList<>(BillingClientHelp.this.mWaitingForSetup);
                BillingClientHelp.this.mWaitingForSetup.clear();
                for (_Callback callback : waiting) {
                    if (callback != null) {
                        // Waiters get only the connected state, not the response code.
                        callback.OnResult(BillingClientHelp.this.mIsServiceConnected);
                    }
                }
            }
        };
        // Set before startConnection, so a request arriving before setup finishes is queued rather
        // than starting another connection.
        this.mIsConnecting = true;
        this.mBillingClient.startConnection(stateListener);
    }

    /**
     * Keeps purchases whose JSON and signature verify against the key; null entries and failed
     * checks are logged and dropped. A null list stays null. For example, three purchases with one
     * bad signature give a list of two.
     */
    private List<Purchase> filterVerifiedPurchases(List<Purchase> list) {
        if (list == null) {
            return null;
        }
        List<Purchase> verified = new ArrayList<>();
        for (Purchase purchase : list) {
            if (purchase != null && verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                verified.add(purchase);
            } else {
                Logger.i("verifyValidSignature Fail");
            }
        }
        return verified;
    }

    /**
     * Any exception from the check is logged and counted as a failed verification, so callers get
     * false instead of an exception.
     */
    private boolean verifyValidSignature(String str, String str2) {
        boolean z;
        Logger.i("verifyValidSignature");
        try {
            z = Security.verifyPurchase(this.BASE_64_ENCODED_PUBLIC_KEY, str, str2);
        } catch (Exception e) {
            Log.e("ContentValues", "Got an exception trying to validate a purchase: " + e);
            z = false;
        }
        return z;
    }

    /**
     * Consumes by purchase token once the connection is ready. The given listener receives the
     * client's result directly.
     */
    public void consumeAsync(final String str, final ConsumeResponseListener consumeResponseListener) {
        Logger.i("consumeAsync >> " + str);
        final Runnable request = new Runnable() {
            public void run() {
                ConsumeParams.Builder newBuilder = ConsumeParams.newBuilder();
                newBuilder.setPurchaseToken(str);
                BillingClientHelp.this.mBillingClient.consumeAsync(newBuilder.build(), consumeResponseListener);
            }
        };
        executeServiceRequest(request);
    }

    /**
     * Must run before the other request methods, because it creates mBillingClient and registers
     * the listener that handles every purchase update. The connection result goes to the callback
     * as a Boolean.
     */
    public void dealInit(final _Callback _callback) {
        PurchasesUpdatedListener purchasesListener = new PurchasesUpdatedListener() {
            public void onPurchasesUpdated(BillingResult billingResult, @Nullable final List<Purchase> list) {
                // A null list is reported as a null purchase, whatever the response code was.
                if (list == null) {
                    Logger.i("GooglePay >> dealInit >> onPurchasesUpdated >> " + billingResult.getResponseCode() + " >> null");
                    if (BillingClientHelp.this.mPaymentCallback != null) {
                        BillingClientHelp.this.mPaymentCallback.OnResult(null);
                    }
                    return;
                }
                Logger.i("GooglePay >> dealInit >> onPurchasesUpdated >> " + billingResult.getResponseCode() + " >> " + list.size());
                // Only the first purchase in an update is handled; any other purchases in the same
                // list are ignored.
                final Purchase purchase = list.get(0);
                if (!BillingClientHelp.this.verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                    Logger.i("verifyValidSignature Fail");
                    if (BillingClientHelp.this.mPaymentCallback != null) {
                        BillingClientHelp.this.mPaymentCallback.OnResult(null);
                    }
                    return;
                }
                // Subscriptions are reported at once without consuming. One-time products are
                // consumed first, then reported as the Purchase if the consume returns code 0, or
                // as null otherwise.
                if (BillingClientHelp.this.isSubsSku(purchase.getSku())) {
                    if (BillingClientHelp.this.mPaymentCallback != null) {
                        BillingClientHelp.this.mPaymentCallback.OnResult(purchase);
                    }
                } else {
                    ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
                        public void onConsumeResponse(BillingResult billingResult, String str) {
                            if (billingResult.getResponseCode() == 0) {
                                if (BillingClientHelp.this.mPaymentCallback != null) {
                                    BillingClientHelp.this.mPaymentCallback.OnResult(purchase);
                                }
                            } else if (BillingClientHelp.this.mPaymentCallback != null) {
                                BillingClientHelp.this.mPaymentCallback.OnResult(null);
                            }
                        }
                    };
                    // Goes through consumeAsync, so a dropped connection is reopened before the
                    // consume runs.
                    BillingClientHelp.this.consumeAsync(purchase.getPurchaseToken(), consumeListener);
                }
            }
        };
        this.mBillingClient = BillingClient.newBuilder(this.mActivity).setListener(purchasesListener).enablePendingPurchases().build();
        startServiceConnection(_callback);
    }

    /**
     * str is the SKU to buy and str2 the SKU it replaces (null for a plain purchase). If str has
     * no known details, the callback gets null at once and no flow starts. Otherwise the callback
     * is answered later by the purchases listener.
     */
    public void initiatePurchaseFlow(final String str, final String str2, final _Callback _callback) {
        try {
            final SkuDetails skuDetail = getSkuDetail(str);
            if (skuDetail == null) {
                if (_callback != null) {
                    _callback.OnResult(null);
                }
            } else {
                Logger.i("initiatePurchaseFlow >> " + skuDetail.toString());
                Logger.i("oldSku >> " + str2);
                final Runnable request = new Runnable() {
                    public void run() {
                        // Set only inside the request, so the previous callback is replaced only
                        // when this flow is actually launched after connecting.
                        BillingClientHelp.this.mPaymentCallback = _callback;
                        BillingFlowParams build = BillingFlowParams.newBuilder().setSkuDetails(skuDetail).setOldSku(str2).build();
                        BillingClientHelp.this.mBillingClient.launchBillingFlow(BillingClientHelp.this.mActivity, build);
                    }
                };
                executeServiceRequest(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (_callback != null) {
                _callback.OnResult(null);
            }
        }
    }

    /**
     * When details are known, their type decides: "subs" gives true, and "inapp" gives false. An
     * exception during the lookup gives false.
     */
    public boolean isSubsSku(String str) {
        boolean z = false;
        try {
            SkuDetails skuDetail = getSkuDetail(str);
            if (skuDetail == null) {
                // Without SKU details, fall back to the configured monthly products
                String[] allMonthProducts = Payment.getAllMonthProducts();
                if (allMonthProducts != null && allMonthProducts.length != 0) {
                    for (int i = 0; i < allMonthProducts.length; i++) {
                        if (str.equals(allMonthProducts[i])) {
                            return true;
                        }
                    }
                    // The month list exists but does not contain the SKU, so the answer is false.
                    return z;
                }
            } else {
                z = "subs".equals(skuDetail.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return z;
    }

    /**
     * Queries owned in-app purchases and, when supported, subscriptions. It merges both into one
     * list and hands the signature-checked list to the callback. A non-zero in-app code or an
     * exception gives null.
     */
    public void queryPurchases(final _Callback _callback) {
        Runnable request = new Runnable() {
            public void run() {
                List<Purchase> purchasesList;
                try {
                    Purchase.PurchasesResult queryPurchases = BillingClientHelp.this.mBillingClient.queryPurchases("inapp");
                    if (BillingClientHelp.this.areSubscriptionsSupported()) {
                        Purchase.PurchasesResult queryPurchases2 = BillingClientHelp.this.mBillingClient.queryPurchases("subs");
                        if (queryPurchases2 == null || queryPurchases2.getPurchasesList() == null) {
                            if (queryPurchases2 != null) {
                                Logger.i("Querying subscriptions result code: " + queryPurchases2.getResponseCode() + " res: null");
                            } else {
                                Logger.i("Querying subscriptions result code: null");
                            }
                        } else {
                            Logger.i("Querying subscriptions result code: " + queryPurchases2.getResponseCode() + " res: " + queryPurchases2.getPurchasesList().size());
                        }
                        if (queryPurchases2.getResponseCode() == 0) {
                            // Subscription purchases are appended to the in-app result's list, so
                            // the filtering below covers both types together.
                            queryPurchases.getPurchasesList().addAll(queryPurchases2.getPurchasesList());
                        } else {
                            Logger.i("Got an error response trying to query subscription purchases");
                        }
                    } else if (queryPurchases.getResponseCode() == 0) {
                        Logger.i("Skipped subscription purchases query since they are not supported");
                    } else {
                        Logger.i("queryPurchases() got an error response code: " + queryPurchases.getResponseCode());
                    }
                    // Only the in-app response code decides success. A failed subscription query
                    // just leaves subscriptions out of the list.
                    if (BillingClientHelp.this.mBillingClient == null || queryPurchases.getResponseCode() != 0) {
                        Logger.i("Billing client was null or result code (" + queryPurchases.getResponseCode() + ") was bad - quitting");
                        purchasesList = null;
                    } else {
                        Logger.i("Query inventory was successful.");
                        // The callback receives only purchases that pass signature checks. It can
                        // be an empty list when nothing is owned or nothing verifies.
                        purchasesList = BillingClientHelp.this.filterVerifiedPurchases(queryPurchases.getPurchasesList());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    purchasesList = null;
                } catch (Throwable th) {
                    if (_callback != null) {
                        _callback.OnResult(null);
                    }
                    throw th;
                }
                if (_callback != null) {
                    _callback.OnResult(purchasesList);
                }
            }
        };
        executeServiceRequest(request);
    }

    /**
     * Sends up to two independent queries, one per product type, each only when its configured
     * list is non-empty. They finish in any order and only fill the detail cache.
     */
    public void querySkuDetails() {
        String[] allMonthProducts = Payment.getAllMonthProducts();
        if (allMonthProducts != null && allMonthProducts.length > 0) {
            ArrayList<String> arrayList = new ArrayList<>();
            for (int i = 0; i < allMonthProducts.length; i++) {
                arrayList.add(allMonthProducts[i]);
            }
            querySkuDetailsAsync("subs", arrayList);
        }
        String[] allNormalProducts = Payment.getAllNormalProducts();
        if (allNormalProducts != null && allNormalProducts.length > 0) {
            ArrayList<String> arrayList2 = new ArrayList<>();
            for (int i2 = 0; i2 < allNormalProducts.length; i2++) {
                arrayList2.add(allNormalProducts[i2]);
            }
            querySkuDetailsAsync("inapp", arrayList2);
        }
    }
}
