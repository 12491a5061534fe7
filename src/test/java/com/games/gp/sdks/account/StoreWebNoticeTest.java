/*
 * Checks GPSDK and Tools entry points that open something for the player: the store page, an info
 * web dialog, the complaint dialog, a toast, the in-SDK browser dialog and the shared listener
 * file. setUp starts a GameServer, makes a Robolectric Activity the game context and runs
 * AdSDKApi.initAd on it. SdkState.reset is not called here, so DataCenter counters are read before
 * each action and compared against that starting value. webViewOf finds the WebView in a dialog's
 * view tree so the loaded URL can be read from its shadow.
 */
package com.games.gp.sdks.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.games.gp.sdks.Sysgetter;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.ui.ComplaintDialog;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs on Robolectric so that dialogs, toasts, started Intents and WebView loads can be inspected
 * without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreWebNoticeTest {

    private GameServer server;
    private Activity activity;

    @Before
    public void setUp() {
        server = GameServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Global.gameContext = activity;
        AdSDKApi.initAd(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs the work queued on the main looper, where several of these calls post their UI.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search. An LTWebView yields its inner WebView, other groups are searched child
     * by child until a WebView is found, and a plain view without one gives null.
     */
    private static WebView webViewOf(View view) {
        if (view instanceof LTWebView) {
            return ((LTWebView) view).getWebView();
        }
        WebView found = null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = webViewOf(((ViewGroup) view).getChildAt(i));
        }
        return found;
    }

    @Test
    public void storePageComplaintAndToast() {
        // The counter is read first so the check holds whatever earlier tests left in preferences.
        int opened = DataCenter.GetIntFromSp("_goto_gp_times", 0);
        GPSDK.jumpToGP();
        assertEquals(opened + 1, DataCenter.GetIntFromSp("_goto_gp_times", 0));
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());

        GPSDK.showDialog("https://help.example/faq");
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info instanceof ShowInfoDialog && info.isShowing());
        // The info dialog's web view loads the given URL as is.
        assertEquals("https://help.example/faq", shadowOf(webViewOf(info.getWindow().getDecorView())).getLastLoadedUrl());

        int complaints = DataCenter.GetIntFromSp("_complaint_times", 0);
        // Opening the complaint dialog adds one to _complaint_times.
        GPSDK.showActivityDialog();
        assertEquals(complaints + 1, DataCenter.GetIntFromSp("_complaint_times", 0));
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ComplaintDialog);

        GPSDK.showToastT("Saved!");
        idle();
        assertEquals("Saved!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void browserDialogBuildsItsUrlAndClosesOnBackOrRequest() {
        Bundle extras = new Bundle();
        // Three keys but only two values.
        extras.putStringArrayList(NewBrowserDialog.PARAM_KEYS, new ArrayList<>(Arrays.asList("k1", "k2", "k3")));
        extras.putStringArrayList(NewBrowserDialog.PARAM_VALUES, new ArrayList<>(Arrays.asList("v1", "v2")));
        Tools.showWebViewByDialog("https://pages.example/rank?a=1", extras);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NewBrowserDialog && dialog.isShowing());
        WebView page = webViewOf(dialog.getWindow().getDecorView());
        String url = shadowOf(page).getLastLoadedUrl();
        String appId = String.valueOf(GPSDK.getAppId());
        // Pairs are appended with &. k1=v1 and k2=v2 come right after a=1, while k3, which has no
        // value, does not appear before appid. Both appid and app_id carry the app id.
        assertTrue(url, url.startsWith("https://pages.example/rank?a=1&k1=v1&k2=v2&appid=" + appId
                + "&app_id=" + appId + "&api="));
        // The token parameter ends the URL and is empty here.
        assertTrue(url, url.endsWith("&token="));
        // The frame layer lies over the page; its transparent centre lets the page show.
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // Child 1 of the dialog's root holds the frame bitmap as its background.
        Bitmap frame = ((BitmapDrawable) root.getChildAt(1).getBackground()).getBitmap();
        assertEquals(0, Color.alpha(frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2)));
        // The centre pixel is fully transparent and the corner fully opaque.
        assertEquals(255, Color.alpha(frame.getPixel(0, 0)));

        // With one page in the history Back gets the dialog's default handling, which closes it.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Down, then up: the key-up completes the back press.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
        // Closing clears the static instance.
        assertNull(NewBrowserDialog.instance);

        // A second dialog, this time with no extra parameters.
        Tools.showWebViewByDialog("https://pages.example/rank", null);
        idle();
        Dialog second = ShadowDialog.getLatestDialog();
        page = webViewOf(second.getWindow().getDecorView());
        // Loading LTWebView.CLOSE_URL goes through the web view client, and the dialog closes.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, LTWebView.CLOSE_URL);
        assertFalse(second.isShowing());
    }

    @Test
    public void addMemListenerWritesThenRewritesTheAppsLine() throws Exception {
        // Shared file under the SD card's .joym folder, deleted first so that the first call
        // creates it.
        File file = new File(Sysgetter.getSDCardPathOnly(".joym/") + "listeners.txt");
        file.delete();
        // This app's entry ends with |package|pid; the text before the first | is not checked.
        String line = "|" + activity.getPackageName() + "|" + Process.myPid();

        GPSDK.addMemListener();
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        assertEquals(1, lines.size());
        assertTrue(lines.get(0), lines.get(0).endsWith(line));

        // Rewrites the file with another app's line first and this app's line holding a stale pid
        // of 1.
        Files.write(file.toPath(), Arrays.asList("Other|com.other.game|7", lines.get(0).replace(line,
                "|" + activity.getPackageName() + "|1")), StandardCharsets.UTF_8);
        GPSDK.addMemListener();
        // The other app's line is kept, and this app's line is rewritten in place with the current
        // pid, matching the first write.
        assertEquals(Arrays.asList("Other|com.other.game|7", lines.get(0)),
                Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
    }
}
