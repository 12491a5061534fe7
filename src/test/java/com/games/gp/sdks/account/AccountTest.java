/*
 * Runs the SDK under Robolectric against a local GameServer, then checks what the server received,
 * what the SDK exposes and what it saved on the device. Each test starts with reset SDK state, a
 * cleared log, a new server and a new Activity. startGame initialises the SDK and blocks until its
 * background start-up has stored the log-init data, so checks made after it see a finished login.
 */
package com.games.gp.sdks.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

/** The account across two starts of the game, and the nickname update. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private GameServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Clears static SDK state left by an earlier test; the saved records on the device are not
        // touched here.
        SdkState.reset();
        ShadowLog.clear();
        server = GameServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void startGame() throws Exception {
        GPSDK.initAPI(activity, false, null, "SDKLinkUI");
        // fastLogin and the all-param fetch share one thread; log-init is the fetch's last stored section
        SdkState.await(new Callable<Boolean>() {
            public Boolean call() {
                return !"".equals(Constants.logInitJson);
            }
        });
    }

    @Test
    public void firstStartRegistersNextStartLogsInWithTheSavedRecord() throws Exception {
        startGame();
        // With no saved record, the first start registers an account and never calls login.
        assertEquals(1, server.posted("quickReg").size());
        assertEquals(0, server.posted("login").size());
        User saved = new UserBiz(activity).getLastLoginRecord();
        String uid = String.valueOf(saved.uid);
        assertEquals(uid, GPSDK.getUid());
        // The default nickname is "Player" plus the uid; for example, uid 1234 gives "Player1234".
        assertEquals("Player" + uid, GPSDK.getNickName());
        assertEquals(-1, GPSDK.getAppId()); // no decoder for the hidden config
        assertEquals(3, Global.loginType); // first login
        assertTrue(activity.getSharedPreferences("login_type_file", 0).contains("login_versioncode_key"));

        SdkState.reset(); // a new process; the saved records stay
        startGame();
        // Still one quickReg, so the second start reused the saved record instead of registering
        // again.
        assertEquals(1, server.posted("quickReg").size());
        JSONObject login = new JSONObject(server.posted("login").get(0));
        assertEquals(saved.username, login.getString("username"));
        // The server gets the MD5 of the saved password, not the plain text.
        assertEquals(Tools.MD5(saved.password), login.getString("password"));
        // Same app id, channel ("unknown" without the hidden config) and version: a normal login.
        assertEquals("0", login.getString("loginType"));
        assertEquals(0, server.posted("fcmUploadToken").size()); // no FCM token kept
        assertEquals(uid, String.valueOf(Global.curAccount.uid));
        assertEquals(uid, GPSDK.getUid());

        GPSDK.updateUserInfo("", "Hero", "OnUpdate");
        // updateUserInfo answers through a Unity message, so the test waits until
        // SDKLinkUI.OnUpdate has been called.
        SdkState.await(new Callable<Boolean>() {
            public Boolean call() {
                return !SdkState.unity("SDKLinkUI.OnUpdate(").isEmpty();
            }
        });
        assertTrue(SdkState.unity("SDKLinkUI.OnUpdate(").get(0).contains("\"status\":1"));
        assertEquals("Hero", GPSDK.getNickName());
        assertEquals("Hero", new UserBiz(activity).getLastLoginRecord().nickname);
        // A fresh login to the server returns the new nickname, which shows the update reached the
        // server and not only local storage.
        assertEquals("Hero", new UserNet().login(saved.username, saved.password).body.nickname);
        assertEquals(-1, GPSDK.getAppId());
    }

    @Test
    public void recordsWithoutANicknameSortAndChangesWithoutARecordStillReachTheAccount() {
        UserBiz biz = new UserBiz(activity);
        User plain = new User();
        plain.username = "plain";
        User named = new User();
        named.username = "named";
        named.nickname = "Named";
        biz.saveLoginRecord(plain);
        biz.saveLoginRecord(named);
        // Both records are kept, including the one without a nickname.
        assertEquals(2, biz.getLoginRecords().size());

        // No saved record matches "nobody", yet the password and nickname changes below still
        // update the current account.
        Global.curAccount = new User();
        biz.updatePassword("secret", "nobody");
        assertEquals("secret", Global.curAccount.password);
        biz.updateNickname("Hero", "nobody", "secret");
        assertEquals("Hero", Global.curAccount.nickname);
        // The most recently saved record, "named", counts as the last login.
        assertEquals("named", biz.getLastLoginUsername());
    }
}
