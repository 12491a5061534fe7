/*
 * Robolectric tests drive GPSDK's Facebook calls with a game server started for each test. They
 * check the messages logged under the "UnityPlayer" and "AppEventsLogger" tags, and what SdkState
 * reads back from that server. setUp must run first: it starts the server, builds an activity,
 * puts it in Global.gameContext, and only then initialises ads and FacebookShareManager.
 */
package com.games.gp.sdks.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.facebook.AccessToken;
import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.SdkState;
import com.games.gp.sdks.ad.AdSDKApi;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookCallsTest {

    private GameServer server;
    private Activity activity;

    @Before
    public void setUp() {
        server = GameServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Global.gameContext = activity;
        AdSDKApi.initAd(activity);
        FacebookShareManager.Init(activity);
    }

    /**
     * The stub keeps the current token in a static field, so clearing it keeps the token set in
     * loginShareRequestAndFriends from leaking into later tests.
     */
    @After
    public void tearDown() {
        AccessToken.setCurrentAccessToken(null);
        server.stop();
    }

    /**
     * Keeps only the message texts for the tag, in the order they were logged, so tests can
     * compare whole sequences with assertEquals.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void loginShareRequestAndFriends() throws Exception {
        GPSDK.loginFBWithCallback("Login");
        GPSDK.shareFBWithCallback("Share", false, "");
        GPSDK.sendGameRequest("Request", "Play with me");
        GPSDK.getFBFriends("Friends");
        // Nothing is answered until the main looper runs its posted tasks. The expected order
        // differs from the call order, so the test pins the order the answers arrive in, not the
        // order of the calls.
        shadowOf(Looper.getMainLooper()).idle();

        // The game request never opened, as the login gave no token, and answers a failure.
        assertEquals(Arrays.asList("Share.OnResult(0)", "Friends.OnResult()", "Login.OnResult()",
                "Request.OnResult(0)"), logs("UnityPlayer"));
        // The server records both the login and the share with "0", the same value Share.OnResult
        // reports.
        assertEquals("0", SdkState.logged(server, "fb_login"));
        assertEquals("0", SdkState.logged(server, "fb_share"));

        // A token for user "42" that expires 3600000 ms (one hour) from now, so isExpired is
        // false.
        AccessToken.setCurrentAccessToken(new AccessToken("42", new Date(System.currentTimeMillis() + 3600000)));
        GPSDK.getFBFriends("Friends");
        shadowOf(Looper.getMainLooper()).idle();
        // Index 4 is the fifth message, because the four from the first round stay in ShadowLog.
        // With a token, the friends answer is an empty list.
        assertEquals("Friends.OnResult([])", logs("UnityPlayer").get(4));
    }

    @Test
    public void eventsPagesAndInstallCheck() {
        GPSDK.sendFBEvent("level_up", "{\"level\":3}");
        GPSDK.sendFBEvent("start", "");
        GPSDK.sendFBValueEvent("coins", 2.5);
        // These are checked without idling, so the events are logged at once. JSON parameters show
        // as a map, an empty string adds none, and the value event shows valueToSum.
        assertEquals(Arrays.asList("logEvent level_up {level=3}", "logEvent start",
                "logEvent coins valueToSum=2.5"), logs("AppEventsLogger"));

        // The static flag is reset first so the assertion proves jumpToFBPage set it.
        SDKMainActivity.isJumpToFBGroup = false;
        GPSDK.jumpToFBPage("https://www.facebook.com/groups/123");
        assertTrue(SDKMainActivity.isJumpToFBGroup);
        assertFalse(GPSDK.isInstallFB());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Installing a package named com.facebook.katana in the shadow package manager is enough
        // to turn isInstallFB true.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        assertTrue(GPSDK.isInstallFB());
    }
}
