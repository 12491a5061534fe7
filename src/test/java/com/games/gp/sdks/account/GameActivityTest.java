/*
 * Starts the game's MainAcvity under Robolectric so the SDK boots as it would on a device, then
 * checks what that start leaves in place: orientation, server calls, permission requests, the
 * crash handler, forwarding of activity results and the install-referrer receiver. setUp waits
 * until both the log-init JSON and the pack-list message to the game exist, so each test begins
 * after start-up ends. The default uncaught-exception handler is saved before the start and
 * restored in tearDown, because the SDK installs its own CrashHandler. Game messages are read from
 * ShadowLog under two tags: "UnityPlayer" through SdkState.unity and "Unity" through logs.
 */
package com.games.gp.sdks.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.games.gp.sdks.CrashHandler;
import com.games.gp.sdks.PermissionUtils;
import com.games.gp.sdks.share.FacebookShareManager;
import com.scaryhorror.grannybrany.scarygame2019.MainAcvity;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The game's Activity (MainAcvity on SDKMainActivity) as Android runs it, and the referrer broadcast. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    private GameServer server;
    private ActivityController<MainAcvity> controller;
    private MainAcvity game;
    private Thread.UncaughtExceptionHandler handler;

    @Before
    public void setUp() throws Exception {
        SdkState.reset();
        ShadowLog.clear();
        server = GameServer.start();
        // Saved before the Activity starts, because starting it replaces the default handler with
        // CrashHandler.
        handler = Thread.getDefaultUncaughtExceptionHandler();
        // Granted up front so the permission request made at start leaves INTERNET out.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        controller = Robolectric.buildActivity(MainAcvity.class).setup();
        game = controller.get();
        // Start-up continues on other threads; this waits for its last visible steps, the stored
        // log-init JSON and the pack-list message.
        SdkState.await(() -> !"".equals(Constants.logInitJson)
                && !SdkState.unity("SDKLinkUI.onGotPackListData(").isEmpty());
    }

    @After
    public void tearDown() {
        server.stop();
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    /**
     * Collects messages under the "Unity" log tag whose text begins with start, in logging order.
     */
    private static List<String> logs(String start) {
        List<String> out = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith(start)) {
                out.add(item.msg);
            }
        }
        return out;
    }

    /**
     * The land qualifier makes the game start in landscape, which GPSDK.staIshorizontal should
     * reflect.
     */
    @Test
    @Config(qualifiers = "land")
    public void gameStartsTheSdkAndForwardsActivityResults() throws Exception {
        assertSame(game, Global.gameContext);
        assertTrue(GPSDK.staIshorizontal);
        assertEquals(1, server.posted("quickReg").size());
        assertEquals(1, server.posted("getAllParam").size());
        assertTrue(SdkState.unity("SDKLinkUI.onGotPackListData(").get(0).contains("pack_big"));
        // Turning the device keeps the Activity: no second start of the SDK.
        Configuration portrait = new Configuration(game.getResources().getConfiguration());
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        // Pushes the portrait change through the controller. Getting the same instance back shows
        // the Activity was kept, not recreated.
        controller.configurationChange(portrait);
        assertSame(game, controller.get());
        // Still one account call in total, counting both quickReg and login, so no second SDK
        // start happened.
        assertEquals(1, server.posted("quickReg").size() + server.posted("login").size());

        final List<Object[]> facebook = new ArrayList<Object[]>();
        // Replaces the Facebook share manager's callback manager with one that records each call's
        // arguments.
        SdkState.set(FacebookShareManager.class, "mFbCB", (CallbackManager) (requestCode, resultCode, data) ->
                facebook.add(new Object[] {requestCode, resultCode, data}));
        Intent request = new Intent("pick");
        Intent result = new Intent("picked");
        game.startActivityForResult(request, 8901);
        // Delivers a RESULT_OK result for request code 8901 to the game's onActivityResult.
        shadowOf(game).receiveResult(request, Activity.RESULT_OK, result);

        // RESULT_OK is -1, hence the "-1" in the expected log text.
        assertEquals(1, logs("onActivityResult(8901,-1,").size()); // Payment.HandleActivityResult
        assertEquals(1, facebook.size());
        // Facebook gets the same request code, result code and Intent instance.
        assertEquals(Arrays.asList(8901, Activity.RESULT_OK, result), Arrays.asList(facebook.get(0)));
    }

    @Test
    public void permissionsNotGrantedAreAskedAndTheAnswerReported() {
        // The request was made during setUp's start and is the last one recorded.
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        assertEquals(PermissionUtils.CODE_MULTI_PERMISSION, asked.requestCode);
        List<String> names = Arrays.asList(asked.requestedPermissions);
        assertTrue(names.contains(Manifest.permission.READ_PHONE_STATE));
        assertFalse(names.contains(Manifest.permission.INTERNET));

        // A fresh int array is all zeros, which equals PERMISSION_GRANTED, so the first answer
        // grants everything.
        int[] answers = new int[names.size()];
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
        // The second answer denies only the first permission.
        answers[0] = PackageManager.PERMISSION_DENIED;
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
        // Granting everything logs 100, and a single denial logs -1.
        assertEquals(Arrays.asList("onPermissionGranted:100", "onPermissionGranted:-1"), logs("onPermissionGranted:"));
    }

    @Test
    public void crashHandlerTakesOverAndWritesTheReport() throws Exception {
        // Start-up installed the CrashHandler singleton as the default handler.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        // uncaughtException ends the process after the report; the report step alone runs here.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // handleException is private, so it is reached through reflection.
        Method report = CrashHandler.class.getDeclaredMethod("handleException", Throwable.class);
        report.setAccessible(true);
        assertEquals(true, report.invoke(CrashHandler.getInstance(),
                new IllegalStateException("boom", new RuntimeException("root cause"))));

        // Exactly one report file ends up in the app's external "Crash" folder.
        File[] files = game.getExternalFilesDir("Crash").listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().startsWith("game-crash-"));
        String text = new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
        assertTrue(text.contains("versionName=1.0\n"));
        assertTrue(text.contains("java.lang.IllegalStateException: boom"));
        // The report holds the whole cause chain, not only the top exception.
        assertTrue(text.contains("java.lang.RuntimeException: root cause"));
    }

    @Test
    public void installReferrerBroadcastStoresEachPair() {
        // The referrer is a query-style string; each key=value pair separated by & should land in
        // Global.channelValues.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=a&gclid=b"));
        // Delivers the queued broadcast to its registered receiver on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a", Global.channelValues.get("utm_source"));
        assertEquals("b", Global.channelValues.get("gclid"));
    }
}
