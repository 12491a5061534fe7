/* Stand-in for the Facebook Android SDK (not the real one): only the members this project calls. */
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    private static boolean initialized = false;

    public interface InitializeCallback {
        void onInitialized();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void sdkInitialize(Context context, int callbackRequestCodeOffset, InitializeCallback callback) {
        initialized = true;
        if (callback != null) {
            callback.onInitialized();
        }
    }
}
