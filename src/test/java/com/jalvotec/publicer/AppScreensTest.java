/*
 * Tests build each screen with Robolectric and judge it by the intents it starts, the latest
 * dialog and the latest toast. The shared state is the BillingProcessor stub's static purchase
 * mark for Config.PRODUCT_ID_IAP. Tests set it partway through to take the paid branch, and
 * tearDown removes it. Billing answers are posted to the main looper, so idle() must run before a
 * billing outcome is checked.
 */
package com.jalvotec.publicer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.scaryhorror.grannybrany.scarygame2019.MainAcvity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The splash, the purchase gate and BaseActivity's premium calls; billing answers unpaid unless a test marks a product. */
@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

    @After
    public void tearDown() {
        // The mark is static, so leaving it set would send later splash and gate checks down the
        // paid path.
        BillingProcessor.setPurchasedForTest(Config.PRODUCT_ID_IAP, false);
    }

    private static String next(Activity activity) {
        // This consumes the recorded intent, so a second call returns the following start, or null
        // when there is none.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The splash thread waits about 1.1 s, then finishes and starts the next screen. */
    private static String afterSplash() throws Exception {
        // Time is measured from before the build. The splash runs on a real thread rather than the
        // looper, so the loop polls every 20 ms for up to 5 s of wall time.
        long start = System.currentTimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(splash.bgSplash.getBackground()); // splash11.png
        assertNull(splash.getActionBar()); // full screen, no title bar over the image
        // peekNextStartedActivity leaves the intent in place for next() to read afterwards.
        while (shadowOf(splash).peekNextStartedActivity() == null && System.currentTimeMillis() - start < 5000) {
            Thread.sleep(20);
        }
        assertTrue(System.currentTimeMillis() - start >= 1000);
        assertTrue(splash.isFinishing());
        return next(splash);
    }

    @Test
    public void splashOpensThePurchaseGateOrTheGameWhenPurchased() throws Exception {
        assertEquals(PaySlap.class.getName(), afterSplash());
        BillingProcessor.setPurchasedForTest(Config.PRODUCT_ID_IAP, true);
        // Each call builds a new splash, so the second one sees the purchase mark and goes
        // straight to the game.
        assertEquals(MainAcvity.class.getName(), afterSplash());
    }

    @Test
    public void purchaseGateCloseAndBuy() {
        PaySlap gate = Robolectric.buildActivity(PaySlap.class).setup().get();
        // Building PaySlap shows DialogPayment at once, so it is the latest dialog.
        DialogPayment dialog = (DialogPayment) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.rlRoot2.getChildAt(0).getBackground()); // _bgdialog_payment.png
        assertNotNull(dialog.btnBuy.getBackground());
        assertNotNull(dialog.btnClose.getBackground());

        dialog.btnBuy.performClick(); // unpaid
        // The stub posts onBillingError for an unpaid product. Only after idle does the "Buy
        // Error" toast appear, and the gate stays open.
        idle();
        assertEquals("Buy Error", ShadowToast.getTextOfLatestToast());
        assertFalse(gate.isFinishing());
        BillingProcessor.setPurchasedForTest(Config.PRODUCT_ID_IAP, true);
        dialog.btnBuy.performClick();
        idle();
        assertTrue(gate.isFinishing());
        assertEquals(MainAcvity.class.getName(), next(gate));

        // A new gate is needed because the first one has finished. Closing dismisses the dialog
        // and still goes to the game without a purchase.
        PaySlap closed = Robolectric.buildActivity(PaySlap.class).setup().get();
        dialog = (DialogPayment) ShadowDialog.getLatestDialog();
        dialog.btnClose.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(closed.isFinishing());
        assertEquals(MainAcvity.class.getName(), next(closed));
    }

    @Test
    public void baseActivityPremiumCallsGoToBilling() {
        // SplashActivity serves as a concrete BaseActivity. The two check calls read the stub's
        // marks directly, so they need no idle.
        BaseActivity base = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertFalse(base.checkPayIAP(Config.PRODUCT_ID_IAP));
        assertFalse(base.checkPaySUB("premium.month"));
        base.paymentSUB("premium.month");
        idle();
        assertEquals("Buy Error", ShadowToast.getTextOfLatestToast());
        assertFalse(base.isPurchased);

        BillingProcessor.setPurchasedForTest(Config.PRODUCT_ID_IAP, true);
        assertTrue(base.checkPayIAP(Config.PRODUCT_ID_IAP));
        // With the product marked, the purchase answer posted by upGradePremium sets isPurchased
        // once the looper runs.
        base.upGradePremium();
        idle();
        assertTrue(base.isPurchased);

        // A class name that exists resolves to that Class, and one that doesn't gives null instead
        // of throwing.
        assertSame(Config.class, base.getClass("com.jalvotec.publicer.Config"));
        assertNull(base.getClass("com.jalvotec.publicer.NoSuchScreen"));
    }
}
