package com.games.gp.sdks.exit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.ImageLoadBiz;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.ad.net.ADNet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs the exit prompt. The exit ad comes from the server as
 * {"status":1,"data":[{"imgUrl":"...","linkUrl":"..."}]} (the first entry is the ad); with it
 * the ExitDialog shows the ad's image, and without it (no network, no ad, image not loadable)
 * a plain dialog still asks before the game exits.
 */
public class ExitPushManager {

    private static ExitPushManager _instance = null;

    private ExitPushManager() {
    }

    public static ExitPushManager getInstance() {
        if (_instance == null) {
            _instance = new ExitPushManager();
        }
        return _instance;
    }

    /**
     * The request and the image download run on a new thread; the dialog is built on the game
     * Activity's UI thread.
     */
    public void exitGame() {
        final Activity activity = (Activity) Global.gameContext;
        new Thread(new Runnable() {
            @Override
            public void run() {
                ExitPushItem item = parseItem(ADNet.getInstance().GetExitData());
                Bitmap bitmap = item == null ? null : new ImageLoadBiz().loadBitmap(item.imgUrl);
                final ExitPushItem shownItem = bitmap == null ? null : item;
                final Bitmap shownBitmap = bitmap;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (shownItem != null) {
                            new ExitDialog(activity, shownItem, shownBitmap).show();
                        } else {
                            showPlainExit(activity);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Opens the ad's link (a web page or a store page) with ACTION_VIEW.
     */
    public void OnClick(ExitPushItem item) {
        Logger.i("exit ad click " + item.linkUrl);
        Tools.startIntent(Global.gameContext, Uri.parse(item.linkUrl), null);
    }

    /**
     * Null unless the reply has status 1 and a first data entry with both URLs.
     */
    private ExitPushItem parseItem(String response) {
        Logger.i("GetExitData: " + response);
        try {
            JSONObject json = new JSONObject(response);
            JSONArray list = json.optJSONArray("data");
            JSONObject data = list == null ? null : list.optJSONObject(0);
            if (json.optInt("status") != 1 || data == null) {
                return null;
            }
            ExitPushItem item = new ExitPushItem();
            item.imgUrl = data.optString("imgUrl", "");
            item.linkUrl = data.optString("linkUrl", "");
            if (TextUtils.isEmpty(item.imgUrl) || TextUtils.isEmpty(item.linkUrl)) {
                return null;
            }
            return item;
        } catch (Exception e) {
            Logger.e("exit data unreadable: " + e.getMessage());
            return null;
        }
    }

    private void showPlainExit(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("Are you sure to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.exit(0);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
