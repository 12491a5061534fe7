/* Stand-in for the Facebook Android SDK (not the real one): only the members this project calls.
 * sdkInitialize marks the SDK initialized and reports onInitialized, posted to the main looper. */
package com.facebook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class FacebookSdk {
    private static boolean initialized = false;

    public interface InitializeCallback {
        void onInitialized();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void sdkInitialize(Context context, int callbackRequestCodeOffset, final InitializeCallback callback) {
        initialized = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onInitialized();
            }
        });
    }
}
