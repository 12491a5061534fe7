package com.games.gp.sdks;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.ad.AdSDKApi;

import java.io.File;

/**
 * Paths, network state and screen metrics, read from the game's context.
 */
public class Sysgetter {

    private static Context getContext() {
        if (Global.gameContext != null) {
            return Global.gameContext;
        }
        return AdSDKApi.GetContext();
    }

    /**
     * Path of relative under the app's external files dir (the internal files dir when there is no
     * external storage). Example: getPath("log") gives ".../files/log"; a relative path ending
     * with "/" keeps its slash.
     */
    public static String getPath(String relative) {
        Context context = getContext();
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return base.getAbsolutePath() + "/" + relative;
    }

    /**
     * Path of relative under the external storage root, shared by all apps. Example:
     * getSDCardPathOnly(".joym/") gives "/storage/emulated/0/.joym/".
     */
    public static String getSDCardPathOnly(String relative) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + relative;
    }

    /**
     * True when the active network is connected. Before the SDK has a context (GPSDK.fastLogin
     * asks before it checks init) the answer is false.
     */
    public static boolean isNetWorking() {
        Context context = getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static DisplayMetrics getDisplayMetrics() {
        return getContext().getResources().getDisplayMetrics();
    }
}
