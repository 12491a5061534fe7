/* Stand-in for the InMobi SDK (not the real one): only the members this project calls.
 * init and the log level are written to android.util.Log under the tag "InMobiSdk". */
package com.inmobi.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public final class InMobiSdk {
    private static final String TAG = "InMobiSdk";

    public enum LogLevel {
        DEBUG
    }

    private InMobiSdk() {
    }

    public static void setLogLevel(LogLevel level) {
        Log.i(TAG, "setLogLevel " + level);
    }

    public static void init(Context context, String accountId, JSONObject consent) {
        Log.i(TAG, "init " + accountId + " " + consent);
    }
}
