/*
 * Google Play payment backend built on BillingClientHelp. dealInit reads the verification key from
 * config, creates the helper, and schedules tryInit through runMain. tryInit connects, fetches SKU
 * details, and loads owned purchases into purchaseMap keyed by SKU. Purchases and subscription
 * upgrades start a purchase flow through runMain and turn the helper's Purchase-or-null result
 * into OnSuccess or OnFail. Subscription checks read only purchaseMap, so they reflect purchases
 * loaded at startup or made since.
 */
package com.games.gp.sdks.pay;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.Purchase;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks._Callback;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.share.FacebookShareManager;
import com.libchina.projectsdk.ads.UnityMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GooglePay extends PayBase {
    /**
     * Null until dealInit finds a configured key. Buy, check and upgrade calls test it and fail
     * with an initialization message while it is null.
     */
    private BillingClientHelp mHelp = null;
    /**
     * True from the start of the startup purchase query until its callback runs.
     */
    private boolean isQuerying = false;
    private boolean isInitializing = false;
    /**
     * Latest known Purchase per SKU id, filled at startup and after each successful purchase.
     * doCheckMulMonthValidate reads it.
     */
    private HashMap<String, Purchase> purchaseMap = new HashMap<>();

    /**
     * Sends the SKU of an owned one-time purchase to the Unity object "SDKLinkUI" through
     * "GMGMissionOrders". Errors are only printed.
     */
    private void dealMissOrder(String str) {
        try {
            Logger.i("dealMissOrder >> " + str);
            UnityMessage.UnitySendMessage("SDKLinkUI", "GMGMissionOrders", str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the connection result is true, it fetches SKU details and owned purchases; a false
     * result is only logged. Every owned purchase is recorded in purchaseMap, and each one in
     * state 1 that is not a subscription is reported as a missed order.
     */
    private void tryInit() {
        try {
            this.mHelp.dealInit(new _Callback() {
                public void OnResult(Object obj) {
                    if (!((Boolean) obj).booleanValue()) {
                        Logger.i("dealInit >> 计费初始化失败");
                        return;
                    }
                    Logger.i("dealInit >> 计费初始化成功");
                    GooglePay.this.mHelp.querySkuDetails();
                    GooglePay.this.isQuerying = true;
                    GooglePay.this.mHelp.queryPurchases(new _Callback() {
                        public void OnResult(Object obj) {
                            GooglePay.this.isQuerying = false;
                            List list = (List) obj;
                            if (list != null && list.size() != 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    Purchase purchase = (Purchase) list.get(i);
                                    if (purchase != null) {
                                        GooglePay.this.purchaseMap.put(purchase.getSku(), purchase);
                                        if (purchase.getPurchaseState() == 1) {
                                            Logger.i("已购买:" + purchase.toString());
                                            // querySkuDetails above runs asynchronously, so its
                                            // details may not have arrived yet. In that case
                                            // isSubsSku may rely on the configured month product
                                            // list.
                                            if (!GooglePay.this.mHelp.isSubsSku(purchase.getSku())) {
                                                GooglePay.this.dealMissOrder(purchase.getSku());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void dealBuy(final BuyInfo buyInfo) {
        if (this.mHelp == null) {
            if (buyInfo.callback != null) {
                buyInfo.callback.OnFail(buyInfo.chargeId, "初始化失败");
            }
            return;
        }
        Runnable purchaseTask = new Runnable() {
            public void run() {
                Logger.i(buyInfo.chargeId);
                GooglePay.this.mHelp.initiatePurchaseFlow(buyInfo.chargeId, null, new _Callback() {
                    public void OnResult(Object obj) {
                        if (buyInfo.callback != null) {
                            Purchase purchase = (Purchase) obj;
                            if (purchase == null) {
                                // A null purchase is reported with an empty reason. This covers a
                                // null purchase list, missing SKU details, a failed signature
                                // check and a failed consume.
                                buyInfo.callback.OnFail(buyInfo.chargeId, "");
                                return;
                            }
                            try {
                                if (buyInfo.isMonth) {
                                    // If Float.parseFloat rejects chargePrice, only the event log
                                    // is skipped; the purchase is still reported as a success.
                                    FacebookShareManager.logSubscribeEvent(purchase.getOrderId(), Float.parseFloat(buyInfo.chargePrice));
                                } else {
                                    FacebookShareManager.logPurchaseEvent(Float.parseFloat(buyInfo.chargePrice));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            buyInfo.callback.OnSuccess(buyInfo.chargeId);
                            // Stored so that later subscription checks see this purchase without a
                            // new query.
                            GooglePay.this.purchaseMap.put(buyInfo.chargeId, purchase);
                        }
                    }
                });
            }
        };
        runMain(purchaseTask);
    }

    @Override
    protected void dealInit(Activity activity) {
        // The configured "googlePayId" becomes the key BillingClientHelp uses for signature
        // checks. An empty value stops init here, so mHelp stays null.
        String GetStringFromConfig = DataCenter.GetStringFromConfig("googlePayId", "");
        if ("".equals(GetStringFromConfig)) {
            Logger.e("你需要在cha.chg中配置谷歌计费的ID----googlePayId");
            Utils.tryShowTestToast("没有谷歌支付???，请确认");
            return;
        }
        // A length other than 392 only shows a test toast; init still goes on.
        if (GetStringFromConfig.length() != 392) {
            Utils.tryShowTestToast("你的google 支付ID长度不等于392???，请确认");
        }
        Logger.i("GooglePay doInit");
        this.mHelp = new BillingClientHelp(activity, GetStringFromConfig);
        SendEmptyMessage(1);
        Runnable initTask = new Runnable() {
            public void run() {
                GooglePay.this.tryInit();
            }
        };
        runMain(initTask);
    }

    @Override
    protected void doCheckMulMonthValidate(List<BuyInfo> list, PayCallback payCallback) {
        BuyInfo buyInfo;
        Purchase purchase;
        if (this.mHelp == null) {
            Logger.i("计费模块初始化失败");
            payCallback.OnFail("", "初始化失败");
            return;
        }
        ArrayList arrayList = new ArrayList();
        String str = "";
        try {
            for (int i = 0; i < list.size(); i++) {
                buyInfo = list.get(i);
                if (buyInfo != null) {
                    if (this.purchaseMap.containsKey(buyInfo.chargeId)) {
                        purchase = this.purchaseMap.get(buyInfo.chargeId);
                    } else {
                        purchase = null;
                    }
                    // Only state 1 counts, so an entry in any other state is left out.
                    if (purchase != null && purchase.getPurchaseState() == 1) {
                        arrayList.add(Integer.valueOf(buyInfo.chargeIndex));
                    }
                }
            }
        } catch (Exception e) {
            payCallback.OnFail("", "检测包月状态异常");
            e.printStackTrace();
        } catch (Throwable th) {
            for (int i2 = 0; i2 < arrayList.size(); i2++) {
                str = i2 == arrayList.size() - 1 ? str + arrayList.get(i2) : str + arrayList.get(i2) + "|";
            }
            payCallback.OnSuccess(str);
            throw th;
        }
        // Valid subscription indexes are reported joined by "|"
        for (int i3 = 0; i3 < arrayList.size(); i3++) {
            str = i3 == arrayList.size() - 1 ? str + arrayList.get(i3) : str + arrayList.get(i3) + "|";
        }
        payCallback.OnSuccess(str);
    }

    @Override
    protected void doUpgradeMonthCharge(final BuyInfo buyInfo, final BuyInfo buyInfo2, final PayCallback payCallback) {
        if (this.mHelp == null) {
            if (payCallback != null) {
                payCallback.OnFail(buyInfo2.chargeId, "初始化失败");
            }
        } else {
            Runnable upgradeTask = new Runnable() {
                public void run() {
                    GooglePay.this.mHelp.initiatePurchaseFlow(buyInfo2.chargeId, buyInfo.chargeId, new _Callback() {
                        public void OnResult(Object obj) {
                            if (payCallback != null) {
                                if (((Purchase) obj) == null) {
                                    payCallback.OnFail(buyInfo2.chargeId, "");
                                } else {
                                    payCallback.OnSuccess(buyInfo2.chargeId);
                                }
                            }
                        }
                    });
                }
            };
            runMain(upgradeTask);
        }
    }

    @Override
    public boolean onHandleActivityResult(int i, int i2, Intent intent) {
        // Always returns false, because purchases arrive through the listener BillingClientHelp
        // registers, not through activity results.
        return false;
    }
}
