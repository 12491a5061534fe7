package com.jalvotec.publicer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import gameserver.GameServer;

/**
 * The app's start command (see README): launches the launcher Activity under Robolectric, the
 * app's host here, with the game-server stand-in running, and follows the app as a person would:
 * the splash, the purchase gate (billing answers unpaid), a click on its close button, then the
 * game screen starting the SDK. Its name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        GameServer server = GameServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
            print("Splash", splash.getWindow().getDecorView());
            Thread.sleep(1500);
            settle(0);

            Intent next = shadowOf(splash).getNextStartedActivity();
            System.out.println("Splash finished: " + splash.isFinishing() + ", next: " + next.getComponent().getClassName());
            PaySlap paySlap = Robolectric.buildActivity(PaySlap.class, next).setup().get();
            DialogPayment dialog = (DialogPayment) ShadowDialog.getLatestDialog();
            print("PaySlap dialog", dialog.getWindow().getDecorView());
            System.out.println("Click: close");
            dialog.btnClose.performClick();
            settle(0);

            next = shadowOf(paySlap).getNextStartedActivity();
            System.out.println("Dialog showing: " + dialog.isShowing() + ", PaySlap finished: " + paySlap.isFinishing()
                    + ", next: " + next.getComponent().getClassName());
            Activity game = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            settle(4000);
            print("Game screen", game.getWindow().getDecorView());
            System.out.println("Messages the game received:");
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
                System.out.println("  " + item.msg);
            }
        } finally {
            server.stop();
        }
    }

    /** Lets background work of the SDK run, running what it posts to the main thread. */
    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
        } while (System.currentTimeMillis() < end);
    }

    private static void print(String title, View root) {
        System.out.println("== " + title);
        print(root, "  ");
    }

    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getSimpleName()
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)")
                + (view.hasOnClickListeners() ? " [clickable]" : "")
                + (view instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) view).getText() + "\"" : ""));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
