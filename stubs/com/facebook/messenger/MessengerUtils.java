/* Stand-in for the Facebook Messenger SDK (not the real one): only the members this project calls.
 * Nothing is sent to Messenger; each share is written to android.util.Log with tag "MessengerUtils":
 *   "shareToMessenger <requestCode> <uri> <mimeType> <metaData>". */
package com.facebook.messenger;

import android.app.Activity;
import android.util.Log;

public class MessengerUtils {
    private static final String TAG = "MessengerUtils";

    public static void shareToMessenger(Activity activity, int requestCode, ShareToMessengerParams params) {
        Log.i(TAG, "shareToMessenger " + requestCode + " " + params.uri + " " + params.mimeType + " " + params.metaData);
    }
}
