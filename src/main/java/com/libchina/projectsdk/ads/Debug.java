package com.libchina.projectsdk.ads;

import android.util.Log;

import com.games.gp.sdks.account.log.LogCache;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK's log output: each line goes to android.util.Log and into LogCache, which
 * GPSDK.exitGame writes out.
 */
public class Debug {

    public static void printI(String tag, String msg) {
        Log.i(tag, msg);
        cache("I", tag, msg);
    }

    public static void printE(String tag, String msg) {
        Log.e(tag, msg);
        cache("E", tag, msg);
    }

    private static void cache(String level, String tag, String msg) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        LogCache.add(time + " " + level + "/" + tag + ": " + msg);
    }
}
