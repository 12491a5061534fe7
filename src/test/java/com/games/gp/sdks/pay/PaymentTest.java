/*
 * Checks Payment's Unity-facing calls and BillingClientHelp against a BillingClient whose store
 * contents are set through static test setters. Answers to Unity are read back from ShadowLog
 * under the UnityPlayer tag, each in the form "object.method(args)". An RSA key pair is made once
 * per class: purchases are signed with its private key and BillingClientHelp gets the public key,
 * so tampered signatures can be tested. clearStore resets the static store contents and products
 * after each test.
 */
package com.games.gp.sdks.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.games.gp.sdks._Callback;
import com.games.gp.sdks.ad.util.DataCenter;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    private static List<String> unityMessages() {
        // Only the message texts, in log order.
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void payCallsAnswerThroughTheUninitialisedGooglePay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Payment.InitPay(activity);

        Payment.Buy("{\"code\":\"coin_100\",\"price\":\"0.99\",\"cId\":3}", "Shop");
        Payment.CheckMonthValidate("{\"code\":\"vip\",\"cId\":1}", "Month");
        Payment.GetChargesDetail("[{\"code\":\"coin_100\"}]", "Detail");
        Payment.upgradeMonthCharge("{\"code\":\"vip\"}", "{\"code\":\"vip2\"}", "Up");
        // Payment answers through the main thread, so the looper must run before the log is read.
        shadowOf(Looper.getMainLooper()).idle();

        // Buy and upgrade fail with the goods code, and upgrade reports the target code vip2. The
        // monthly check fails, while the details query answers OnSuccess with no arguments.
        assertEquals(Arrays.asList(
                "Shop.OnFail({\"goodsId\":\"coin_100\",\"msg\":\"初始化失败\"})",
                "Month.OnFail()",
                "Detail.OnSuccess()",
                "Up.OnFail({\"goodsId\":\"vip2\",\"msg\":\"初始化失败\"})"), unityMessages());
        // Returns false, so no pay logic handled the purchase result.
        assertFalse(Payment.HandleActivityResult(PayBase.REQUEST_BUY, Activity.RESULT_OK, null));
    }

    @Test
    public void callsWithoutItemsOrWithoutAPayLogicFailBeforeAnyPayLogic() {
        // The main looper does not run, so these answers never went through a pay logic.
        Payment.CheckMonthValidate("not json", "A");
        // An empty array and malformed JSON both fail straight away.
        Payment.CheckMulMonthValidate("[]", "B");
        Payment.CheckMulMonthValidate("[oops", "C");
        // No pay logic is registered for type "none".
        Payment.Buy("{\"type\":\"none\",\"code\":\"coin\"}", "D");
        Payment.CheckMonthValidate("{\"type\":\"none\"}", "E");
        Payment.GetChargesDetail("[{\"type\":\"none\"}]", "F");
        // The pay type and code are taken from the second argument, the target product; the empty
        // first object does not matter.
        Payment.upgradeMonthCharge("{}", "{\"type\":\"none\",\"code\":\"vip\"}", "G");

        assertEquals(Arrays.asList("A.OnFail()", "B.OnFail()", "C.OnFail()",
                "D.OnFail({\"goodsId\":\"coin\",\"msg\":\"初始化失败\"})", "E.OnFail()", "F.OnSuccess()",
                "G.OnFail({\"goodsId\":\"vip\",\"msg\":\"初始化失败\"})"), unityMessages());
    }

    private static KeyPair keys;
    private static String publicKey;

    @BeforeClass
    public static void makeKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // 1024-bit keys keep generation quick.
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        // The public key as Base64 of its encoded form, which is how BillingClientHelp receives
        // it.
        publicKey = java.util.Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    private static String sign(String data) throws Exception {
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes("UTF-8"));
        // NO_WRAP keeps the signature on one line.
        return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
    }

    private static Purchase purchase(String sku, boolean signed) throws Exception {
        String json = "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"t-" + sku + "\"}";
        // An unsigned purchase is still signed, but over the JSON plus a trailing space, so the
        // signature is valid RSA yet fails verification against the real JSON.
        return new Purchase(json, signed ? sign(json) : sign(json + " "));
    }

    private static class Result implements _Callback {
        /**
         * Starts as "none" so a callback that never ran can be told apart from one that answered
         * null.
         */
        Object value = "none";

        @Override
        public void OnResult(Object obj) {
            value = obj;
        }
    }

    @After
    public void clearStore() {
        BillingClient.setSkuDetailsForTest(null);
        BillingClient.setPurchasesForTest("inapp", null);
        BillingClient.setPurchasesForTest("subs", null);
        Payment.setProducts(null, null);
    }

    @Test
    public void billingClientHelpWithTheStandInStore() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DataCenter.InitSp(activity);
        // The first array holds in-app products and the second holds month products, which
        // BillingClientHelp treats as subscriptions.
        Payment.setProducts(new String[]{"coin"}, new String[]{"vip", "gold"});
        BillingClient.setSkuDetailsForTest(Arrays.asList(
                new SkuDetails("{\"productId\":\"coin\",\"type\":\"inapp\"}"),
                new SkuDetails("{\"productId\":\"vip\",\"type\":\"subs\"}")));
        BillingClientHelp help = new BillingClientHelp(activity, publicKey);

        // Without details only the month products count as subscriptions.
        assertTrue(help.isSubsSku("vip"));
        assertFalse(help.isSubsSku("coin"));

        // Queries made while the connection is being set up wait for it.
        Result connected = new Result();
        help.dealInit(connected);
        help.querySkuDetails();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, connected.value);
        // Each in-app product's details JSON is stored in preferences under its product id.
        assertEquals("{\"productId\":\"coin\",\"type\":\"inapp\"}", DataCenter.GetStringFromSp("coin", ""));
        assertTrue(help.isSubsSku("vip"));
        // gold got no details from the store, but stays a subscription because it is a month
        // product.
        assertTrue(help.isSubsSku("gold"));
        assertFalse(help.isSubsSku("coin"));

        // A purchase update with a bad signature is reported as null.
        BillingClient.setPurchasesForTest("inapp", Arrays.asList(purchase("coin", false)));
        Result bought = new Result();
        help.initiatePurchaseFlow("coin", null, bought);
        shadowOf(Looper.getMainLooper()).idle();
        // null rather than "none": the callback ran and reported the failed verification.
        assertNull(bought.value);

        // queryPurchases merges in-app and subscription purchases and drops unverified ones.
        BillingClient.setPurchasesForTest("inapp", Arrays.asList(purchase("coin", true)));
        BillingClient.setPurchasesForTest("subs", Arrays.asList(purchase("vip", true), purchase("gold", false)));
        Result owned = new Result();
        // The result is read with no idle in between, so queryPurchases answers synchronously.
        help.queryPurchases(owned);
        List<String> skus = new ArrayList<>();
        for (Object p : (List<?>) owned.value) {
            skus.add(((Purchase) p).getSku());
        }
        // In-app purchases come before subscriptions, and the badly signed gold is dropped.
        assertEquals(Arrays.asList("coin", "vip"), skus);
    }
}
