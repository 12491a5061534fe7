/*
 * Drives AllParamBiz.getAllParam against a local GameServer and checks what each reply leaves
 * behind in shared preferences, MailBiz, Constants and Global. setUp resets the SDK statics before
 * any call, then points both Global.gameContext and AdSDKApi's activity at a fresh Robolectric
 * Activity. Without the REPLY property the server answers with its default all-param body. A test
 * sets the property to swap in its own body, and tearDown clears it so the next test gets the
 * default again.
 */
package com.games.gp.sdks.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.games.gp.sdks.ad.AdSDKApi;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** AllParamBiz.getAllParam against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AllParamBizTest {
    /**
     * System property read for the getAllParam reply body; left unset, the server's default reply
     * is used.
     */
    private static final String REPLY = "gameserver.reply.getAllParam";
    private GameServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        SdkState.reset();
        server = GameServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Global.gameContext = activity;
        SdkState.set(AdSDKApi.class, "mActivity", activity);
    }

    @After
    public void tearDown() {
        System.clearProperty(REPLY);
        server.stop();
    }

    @Test
    public void storesEachSectionAndABadStatusClearsOnlyTheRechargeList() throws Exception {
        // Set true first so the assertFalse below shows that the default reply turns the full page
        // off.
        Global.isShowFullPage = true;
        AllParamBiz.getInstance(activity).getAllParam("");

        SharedPreferences recharge = activity.getSharedPreferences("activity_ad_file", 0);
        SharedPreferences initAd = activity.getSharedPreferences("init_ad_file", 0);
        assertTrue(recharge.getString("activity_ad", "").contains("coin_100"));
        assertTrue(initAd.getString("init_ad", "").contains("initad.png"));
        assertEquals(3, MailBiz.getInstance().getNeverReadMailNum());
        assertEquals("{\"status\":1,\"data\":[1,2,3,5,8]}", Constants.logInitJson);
        assertArrayEquals(new int[] {1, 2, 3, 5, 8}, Constants.arrLogInit);
        assertFalse(Global.isShowFullPage);

        // Plants a stale recharge entry so that its removal by the next call can be seen.
        recharge.edit().putString("activity_ad", "[{\"chargeId\":\"old\"}]").commit();
        // Status 0 reply. The asserts that follow show that only the recharge list is emptied,
        // while the init ad, mail count and log-init values stay as the first call left them.
        System.setProperty(REPLY, "{\"status\":0,\"data\":{\"otherParam\":1}}");
        AllParamBiz.getInstance(activity).getAllParam("");

        // The null default in the lookup tells an empty string apart from a missing key, so this
        // shows the list is stored as "" rather than removed.
        assertEquals("", recharge.getString("activity_ad", null));
        assertTrue(initAd.getString("init_ad", "").contains("initad.png"));
        assertEquals(3, MailBiz.getInstance().getNeverReadMailNum());
        assertArrayEquals(new int[] {1, 2, 3, 5, 8}, Constants.arrLogInit);
        assertFalse(Global.isShowFullPage);
    }

    @Test
    public void forcedUpdateOffersTheDownloadAndCannotBeDismissed() throws Exception {
        String apk = "https://example.com/game.apk";
        // is_update 1 marks the update as forced; download is the URL the positive button should
        // open.
        System.setProperty(REPLY, "{\"status\":1,\"data\":{\"checkVersion\":{\"download\":\"" + apk + "\",\"is_update\":1}}}");
        AllParamBiz.getInstance(activity).getAllParam("");
        // Runs work posted to the main thread so that the update dialog is actually shown before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        // The negative button is hidden and isCancelable is false, which leaves no way out of the
        // dialog.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The click starts an ACTION_VIEW Intent whose data is the APK URL from the reply.
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(apk, download.getDataString());
        // The dialog stays up after the download is offered.
        assertTrue(dialog.isShowing());
    }
}
