/*
 * Drives GPSDK.exitGame under Robolectric against a GameServer. setUp sets Global.gameContext and
 * calls initAd so the app wall's games load, and the exit flow fetches its ad in the background
 * before showing a dialog on the main thread. The tests poll the looper for that dialog, click its
 * views by id and child index, and check the logged events through SdkState.logged.
 */
package com.games.gp.sdks.exit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Sysgetter;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ExitGameTest {

    /**
     * The exit ad's target as served; a click opens it with a referrer parameter appended.
     */
    private static final String LINK = "https://play.google.com/store/apps/details?id=com.example.skyrunner";
    private GameServer server;
    private Activity activity;

    @Before
    public void setUp() {
        server = GameServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Global.gameContext = activity;
        AdSDKApi.initAd(activity);   // loads the app wall's games from the server
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until the background work shows a dialog of type. */
    private Dialog shownDialog(Class<?> type) throws InterruptedException {
        // Up to 200 rounds of idle plus a 25 ms sleep, about 5 s, because the dialog waits on a
        // background fetch. Only a showing dialog of the requested class counts.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return dialog;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    @Test
    public void portraitExitShowsTheServersAdAndOpensItsLink() throws Exception {
        Logger.i("leaving the game");
        GPSDK.exitGame();
        // Logger.i also appends to sdk_log.txt under the SDK's log path.
        byte[] written = Files.readAllBytes(new File(Sysgetter.getPath("log"), "sdk_log.txt").toPath());
        assertTrue(new String(written, "UTF-8").contains("leaving the game"));
        Dialog dialog = shownDialog(ExitDialog.class);
        // logged returns the value recorded for the event, here the ad's link.
        assertEquals(LINK, SdkState.logged(server, "exit_show"));

        // In the portrait layout, the view with id 2 holds the ad image as child 0 and the close
        // icon as child 1.
        ViewGroup banner = dialog.findViewById(2);
        ImageView ad = (ImageView) banner.getChildAt(0);
        Bitmap bitmap = ((BitmapDrawable) ad.getDrawable()).getBitmap();
        ad.performClick();
        assertEquals(LINK + "&referrer=exit", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(LINK, SdkState.logged(server, "exit_click"));

        banner.getChildAt(1).performClick();   // the close icon of the portrait layout
        assertFalse(dialog.isShowing());
        // Closing recycles the ad's bitmap, which is why it is taken before the close.
        assertTrue(bitmap.isRecycled());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeMoreGamesOpensTheAppWallAndCancelCloses() throws Exception {
        GPSDK.exitGame();
        Dialog dialog = shownDialog(ExitDialog.class);

        // Waits until the app wall loaded by setUp can show, otherwise More games would have
        // nothing to open.
        for (int i = 0; i < 200 && !AdSDKApi.canAppWallShow(); i++) {
            Thread.sleep(25);
        }
        ViewGroup buttons = dialog.findViewById(3);   // spacer, Yes, More games, Cancel, spacer
        buttons.getChildAt(2).performClick();
        // The exit_more event is logged with an empty value.
        assertEquals("", SdkState.logged(server, "exit_more"));
        Dialog wall = ShadowDialog.getLatestDialog();
        assertTrue(wall != dialog && wall.isShowing());

        buttons.getChildAt(3).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withoutAnExitAdItStillAsksBeforeExiting() throws Exception {
        // With no server reachable no exit ad loads, and a plain AlertDialog asks instead.
        System.setProperty("sdk.server", "http://127.0.0.1:1");   // nothing listens there
        GPSDK.exitGame();
        AlertDialog dialog = (AlertDialog) shownDialog(AlertDialog.class);
        assertEquals("Yes", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }
}
