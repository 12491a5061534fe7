/*
 * Gives each SDK test a fresh, process-like start and provides the waiting and lookup helpers the
 * tests share. reset writes the SDK's static fields back to their start values, reaching private
 * ones through set and get by reflection, and clears the handler and pay-logic maps, because
 * Robolectric keeps statics from test to test. await polls a condition while running the main
 * looper. logged polls the server's addIosLog posts, and unity filters ShadowLog under the
 * "UnityPlayer" tag.
 */
package com.games.gp.sdks.account;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.pay.Payment;

import gameserver.GameServer;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Test support: a fresh process state for the SDK (Robolectric keeps statics between tests), waits and Unity messages. */
public final class SdkState {

    /**
     * Must run before a test builds an Activity, so that singletons and flags left by the previous
     * test are not picked up. Nulling the instance fields makes the next getInstance build anew.
     */
    static void reset() throws Exception {
        Global.gameContext = null;
        Global.appId = -1;
        Global.loginType = -1;
        Global.curAccount = null;
        Global.isShowFullPage = false;
        Global.curTime = 0;
        Global.regTime = 0;
        Constants.logInitJson = "";
        Constants.arrLogInit = null;
        SDKCallbacks.mInf = null;
        GPSDK.staIshorizontal = false;
        set(GPSDK.class, "hasRequestedAdPage", false);
        set(GPSDK.class, "isLoging", false);
        set(GPSDK.class, "tryLoginTimes", 0);
        set(GPSDK.class, "helpstr", "");
        set(GPSDK.class, "aboutstr", "");
        ((Map<?, ?>) get(GPSDK.class, "handlers")).clear();
        set(Utils.class, "mUUID", "");
        set(Utils.class, "chanid", "");
        set(Utils.class, "gameid", "");
        set(UrlUtils.class, "instance", null);
        set(AllParamBiz.class, "instance", null);
        set(UserBiz.class, "Instance", null);
        set(GameAdBiz.class, "instance", null);
        set(MailBiz.class, "_instance", null);
        set(AdSDKApi.class, "mActivity", null);
        ((Map<?, ?>) get(Payment.class, "payLogics")).clear();
    }

    /**
     * Works on static fields only, since the target object passed to Field.set is null.
     */
    static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static Object get(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /** Runs the main looper until cond holds (background threads keep going meanwhile); fails after 15 s. */
    static void await(Callable<Boolean> cond) throws Exception {
        // Deadline of 15 s from now. It is checked only after the condition has failed and the
        // looper has run.
        long end = System.currentTimeMillis() + 15000;
        while (!cond.call()) {
            // Main-thread work posted by background threads runs only when the looper idles, so
            // each pass drains it before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Waits for the ad log of type action to reach the server and returns its result field. */
    public static String logged(GameServer server, String action) throws Exception {
        // Up to 200 passes 25 ms apart, about 5 s in all, rescanning every addIosLog body on each
        // pass.
        for (int i = 0; i < 200; i++) {
            for (String body : server.posted("addIosLog")) {
                JSONObject log = new JSONObject(body);
                if (action.equals(log.getString("type"))) {
                    // The first log with a matching type wins.
                    return log.getString("result");
                }
            }
            Thread.sleep(25);
        }
        throw new AssertionError(action + " not logged");
    }

    /** Messages the game got, "object.method(text)", whose start is prefix. */
    static List<String> unity(String prefix) {
        List<String> out = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            if (item.msg.startsWith(prefix)) {
                out.add(item.msg);
            }
        }
        return out;
    }
}
