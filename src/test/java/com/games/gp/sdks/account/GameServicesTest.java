/*
 * Exercises the SDK calls a game makes once MainAcvity has started the SDK: rank upload and
 * lookup, CD keys, scheduled pushes and the FCM token, the charge config, the cached log-init JSON
 * and the mail screen. Each call replies to the game asynchronously as a message
 * "Object.method(json)" recorded in ShadowLog. The answer helper waits for the n-th message with a
 * given prefix and parses the JSON between the parentheses. setUp hands over an FCM token before
 * the Activity starts, then waits for a logged-in account and the log-init JSON, so every test
 * begins with the all-param data loaded.
 */
package com.games.gp.sdks.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.games.gp.sdks.account.rank.RankAPI;
import com.games.gp.sdks.fcm.FCMTokenManager;
import com.scaryhorror.grannybrany.scarygame2019.MainAcvity;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.List;

/** Ranks, CD keys, push, charge config and mail, called as the game calls them once MainAcvity has started the SDK. */
@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {
    private GameServer server;
    private MainAcvity game;
    private Thread.UncaughtExceptionHandler handler;

    @Before
    public void setUp() throws Exception {
        SdkState.reset();
        ShadowLog.clear();
        server = GameServer.start();
        // Saved before the start, which installs the SDK's crash handler; tearDown puts it back.
        handler = Thread.getDefaultUncaughtExceptionHandler();
        // Firebase hands its token before the first login; it is kept until there is a user.
        FCMTokenManager.sendRegistrationToServer(RuntimeEnvironment.getApplication(), "fcm-1");
        game = Robolectric.buildActivity(MainAcvity.class).setup().get();
        // all-param sets the log-init JSON after the mail list
        SdkState.await(() -> Global.curAccount != null && !"".equals(Constants.logInitJson));
    }

    @After
    public void tearDown() {
        server.stop();
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    /** Waits for the n-th message starting with prefix ("Obj.method(") and returns its text as JSON. */
    private static JSONObject answer(String prefix, int n) throws Exception {
        // Waits until at least n such messages exist; n counts from 1 in arrival order.
        SdkState.await(() -> SdkState.unity(prefix).size() >= n);
        String msg = SdkState.unity(prefix).get(n - 1);
        // Strips the prefix and the closing parenthesis. For example,
        // SDKLinkUI.onUpload({"status":1}) with prefix SDKLinkUI.onUpload( leaves {"status":1}.
        return new JSONObject(msg.substring(prefix.length(), msg.length() - 1));
    }

    private static double firstScore(JSONObject reply) throws Exception {
        // Score of the first entry in the reply's data array, as rank lists return it.
        return reply.getJSONArray("data").getJSONObject(0).getDouble("score");
    }

    @Test
    public void ranksRoundTripThroughTheServer() throws Exception {
        // Each rank call names the method its reply goes to, so SDKLinkUI.<name>( is the prefix to
        // wait for.
        GPSDK.uploadRankScoreT(42, "onUpload");
        assertEquals(1, answer("SDKLinkUI.onUpload(", 1).getInt("status"));
        GPSDK.getRanksDataT("onRanks");
        // The 42 uploaded above comes back as the top score; a delta of 0 demands an exact match.
        assertEquals(42, firstScore(answer("SDKLinkUI.onRanks(", 1)), 0);
        GPSDK.uploadUserRankDataT("onUserData");
        assertEquals(1, answer("SDKLinkUI.onUserData(", 1).getInt("status"));

        // Board "week" gets 7.5, which getRanksT then reads back as its first score.
        RankAPI.setRanksT("week", 7.5f, 1f, "", "onSetRanks");
        answer("SDKLinkUI.onSetRanks(", 1);
        RankAPI.getRanksT("week", 10, "", "onGetRanks");
        assertEquals(7.5, firstScore(answer("SDKLinkUI.onGetRanks(", 1)), 0);

        RankAPI.setPvpRankT("arena", 5f, "onPvpSet");
        assertEquals(5, answer("SDKLinkUI.onPvpSet(", 1).getDouble("score"), 0);
        RankAPI.getPvpRankT("arena", 0, 9, false, "onPvpRank");
        assertEquals(5, firstScore(answer("SDKLinkUI.onPvpRank(", 1)), 0);
        RankAPI.getPvpNearUsersT("arena", 5f, "onNear");
        answer("SDKLinkUI.onNear(", 1);
        RankAPI.setPvpArchiveT("{\"lv\":3}", "onArcSet");
        answer("SDKLinkUI.onArcSet(", 1);
        RankAPI.getPvpArchiveT("onArcGet");
        // The archive string set above is returned unchanged.
        assertEquals("{\"lv\":3}", answer("SDKLinkUI.onArcGet(", 1).getString("data"));
        // Asking for the current user as rival returns that user's archive.
        RankAPI.getPvpRivalT("arena", GPSDK.getUid(), "onRival");
        JSONObject rival = answer("SDKLinkUI.onRival(", 1).getJSONObject("data");
        assertEquals("{\"lv\":3}", rival.getString("archive"));

        // A null callback name: the score is still sent, the game hears nothing.
        RankAPI.setRanksT("week", 9f, 0f, "", null);
        // Waits for the server to receive this call's setRanks post, so the check below comes
        // after the request went out.
        SdkState.await(() -> server.posted("setRanks").size() == 3);
        // Gives a reply time to reach the game, if one were sent.
        Thread.sleep(300);
        // A reply sent to the null name would show up as SDKLinkUI.null(.
        assertTrue(SdkState.unity("SDKLinkUI.null(").isEmpty());
    }

    @Test
    public void cdKeysReachTheGame() throws Exception {
        GPSDK.getCDKey("GIFT-2019");
        JSONObject goods = answer("SDKLinkUI.onGotCDKey(", 1).getJSONArray("goods").getJSONObject(0);
        // GIFT-2019 grants goods whose first entry has num 500.
        assertEquals(500, goods.getInt("num"));
        GPSDK.getCDKey("NO-SUCH-KEY");
        // For an unknown key, the second onGotCDKey message carries status 0.
        assertEquals(0, answer("SDKLinkUI.onGotCDKey(", 2).getInt("status"));
        GPSDK.getCDKeyWithCallback("GIFT-2019", "Shop");
        // The callback variant answers to Shop.OnResult and echoes the key.
        assertEquals("GIFT-2019", answer("Shop.OnResult(", 1).getString("cdkey"));
    }

    @Test
    public void pushesAndTheFcmTokenGoToTheServer() throws Exception {
        GPSDK.sendPushAtTime("Hi", "Come back", "tomorrow", "Push"); // bad time: nothing sent
        GPSDK.sendPushAtTime("Hi", "Come back", "2030-01-02 03:04:05", "Push");
        // Only the well-formed time reaches the server. The id from the reply is used below to
        // delete the push.
        String id = answer("Push.OnResult(", 1).getString("id");
        List<String> added = server.posted("addFcm");
        assertEquals(1, added.size());
        JSONObject push = new JSONObject(added.get(0));
        assertEquals("Hi", push.getString("title"));
        assertEquals("Come back", push.getString("content"));
        // The server gets the time as epoch seconds of the given local date, so the test parses it
        // the same way and divides the milliseconds by 1000.
        long time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2030-01-02 03:04:05").getTime() / 1000;
        assertEquals("" + time, push.getString("time"));

        GPSDK.delPush(id, "Push");
        assertEquals(1, answer("Push.OnResult(", 2).getInt("status"));
        // rmFcm carries the id from the addFcm reply in its ids field.
        assertEquals(id, new JSONObject(server.posted("rmFcm").get(0)).getString("ids"));

        // The token kept since before the first start goes up with the next login, once.
        SharedPreferences sp = game.getSharedPreferences(game.getPackageName(), 0);
        // First login after the start. The token kept since setUp goes up here, and the
        // FCM_TOKEN_UPDATED__ flag becomes 1.
        new UserBiz(game).fastLogin();
        SdkState.await(() -> sp.getInt("FCM_TOKEN_UPDATED__", 0) == 1);
        // A second login, made after the flag is set.
        new UserBiz(game).fastLogin();
        assertEquals(2, server.posted("login").size());
        List<String> tokens = server.posted("fcmUploadToken");
        // Two logins, but only a single upload of the token.
        assertEquals(1, tokens.size());
        assertEquals("fcm-1", new JSONObject(tokens.get(0)).getString("token"));
    }

    @Test
    public void chargeConfigAndCachedLogInit() throws Exception {
        GPSDK.getDynamicChargeConfig("Charge");
        JSONObject config = answer("Charge.OnResult(", 1);
        assertEquals("coin_100", config.getJSONArray("data").getJSONObject(0).getString("chargeId"));
        // getLogInit returns the JSON stored by the all-param load.
        assertEquals("{\"status\":1,\"data\":[1,2,3,5,8]}", GPSDK.getLogInit());
        // No getLogInit request was made, so the value came from what was stored, not from the
        // server.
        assertTrue(server.posted("getLogInit").isEmpty());
    }

    @Test
    public void mailScreenListsMailsAndOpeningOneLowersTheCount() throws Exception {
        assertEquals(3, GPSDK.getNeverReadMailNum());
        final boolean[] closed = {false};
        // The runnable runs when the mail screen closes.
        GPSDK.showMailDialog(() -> closed[0] = true);
        // Shows the dialog, whose display is posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        MailDialog dialog = (MailDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView list = dialog.lvMail;
        assertEquals(3, list.getAdapter().getCount());
        // Builds the first row; child 0 holds the title and child 1 the body text.
        LinearLayout row = (LinearLayout) list.getAdapter().getView(0, null, list);
        assertEquals("Welcome", ((TextView) row.getChildAt(0)).getText().toString());
        assertTrue(((TextView) row.getChildAt(1)).getText().toString().startsWith("Thanks for playing"));

        // Clicking the first mail marks it read: the unread count drops from 3 to 2 and the game
        // is told once.
        list.performItemClick(row, 0, 0);
        assertEquals(2, GPSDK.getNeverReadMailNum());
        assertEquals(1, SdkState.unity("SDKLinkUI.onMailCountChanged(2)").size());
        // Opening a mail does not close the screen.
        assertFalse(closed[0]);
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(closed[0]);

        // The read mark survives a restart of the SDK.
        SdkState.set(MailBiz.class, "_instance", null);
        // With the MailBiz singleton dropped, the next all-param load still yields 2 unread, so
        // the read mark is kept outside that instance.
        AllParamBiz.getInstance(game).getAllParam("");
        assertEquals(2, GPSDK.getNeverReadMailNum());
    }
}
