/*
 * Runs GPSDK.initAPI once, with a callback that only records pack lists, and checks the whole
 * start sequence against a local GameServer: quick registration, the all-param load, the ad
 * config, the pack list, the full page and pay setup. These steps finish on other threads, so the
 * test polls with SdkState.await instead of asserting right after the call. The getAllParam reply
 * is set through a system property that tearDown clears. ShadowLog is cleared in setUp because
 * payment answers are read back from the log.
 */
package com.games.gp.sdks.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.pay.Payment;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** GPSDK.initAPI runs its start sequence against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GPSDKInitTest {
    /**
     * System property holding the getAllParam reply body that the server returns.
     */
    private static final String ALL_PARAM = "gameserver.reply.getAllParam";
    private GameServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        SdkState.reset();
        ShadowLog.clear();
        server = GameServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty(ALL_PARAM);
        server.stop();
    }

    @Test
    public void initWithCallbacksLogsInLoadsParamsAdsPayAndPackList() throws Exception {
        // The reply carries the log-init array and otherParam 1, which the later check ties to the
        // full page being fetched and shown.
        System.setProperty(ALL_PARAM, "{\"status\":1,\"data\":{\"getLogInit\":[1,2,3,5,8],\"otherParam\":1}}");
        // Concurrent list, because the callback adds to it off the test thread while await reads
        // it.
        final List<String> packLists = new CopyOnWriteArrayList<String>();
        GPSDK.initAPI(activity, false, new SDKCallbackInf() {
            public void UseUIMode(int paramInt) { }
            public ActivityData GetActivityNeedData() { return null; }
            public String GetActivityNeedDataJson() { return ""; }
            public void commonMethod(String method, String param) { }
            public String getUserData() { return ""; }
            public void giveUserReward(String paramString) { }
            public void jumpPage(String paramString) { }
            public void onGotCDKey(String result) { }
            public void onGotPackListData(String packList) { packLists.add(packList); }
            public void onMailCountChanged(int mailCount) { }
            public void reduceUserItems(String paramString) { }
        });
        // Waits for three signs that start-up ran through: a pack list arrived, log-init JSON was
        // stored and the ad config was requested.
        SdkState.await(new Callable<Boolean>() {
            public Boolean call() {
                return !packLists.isEmpty() && !"".equals(Constants.logInitJson)
                        && !server.posted("getGpAdConfig").isEmpty();
            }
        });

        assertSame(activity, Global.gameContext);
        assertSame(activity, AdSDKApi.GetContext());
        // Exactly one quick registration, so initAPI did not register twice.
        assertEquals(1, server.posted("quickReg").size());
        assertNotNull(Global.curAccount);
        assertEquals("{\"status\":1,\"data\":[1,2,3,5,8]}", Constants.logInitJson);
        assertEquals("pack_small", new JSONObject(packLists.get(0)).getJSONArray("data")
                .getJSONObject(0).getString("id"));

        // otherParam 1: the full page is fetched and shown.
        SdkState.await(new Callable<Boolean>() {
            public Boolean call() {
                // Passes once the latest dialog is a FullDialog whose content's first child is
                // visible, not merely created.
                Dialog page = ShadowDialog.getLatestDialog();
                return page instanceof FullDialog && ((ViewGroup) page.findViewById(android.R.id.content))
                        .getChildAt(0).getVisibility() == View.VISIBLE;
            }
        });
        // One gmgadissue post, which is the fetch of that full page.
        assertEquals(1, server.posted("gmgadissue").size());

        // Pay init registered Google Play: a buy gets an answer (unpaid) instead of being lost.
        Payment.Buy("{\"code\":\"coin_100\"}", "PayCb");
        SdkState.await(new Callable<Boolean>() {
            public Boolean call() {
                // A PayCb.OnFail message shows the buy reached a registered pay logic and was
                // answered.
                return !SdkState.unity("PayCb.OnFail(").isEmpty();
            }
        });
    }
}
