/* Stand-in for the Vungle SDK (not the real one): only the members this project calls.
 * init reports success, a load marks the placement playable and reports it loaded, a play uses the
 * placement up and reports start, then end with completed=true. Every callback is posted to the
 * main looper, as the SDK calls back on the main thread. */
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class Vungle {

    private static volatile boolean initialized = false;
    private static final Set<String> playable = Collections.synchronizedSet(new HashSet<String>());

    private Vungle() {
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void init(String appId, Context context, final InitCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                callback.onSuccess();
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return playable.contains(placementId);
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                playable.add(placementId);
                callback.onAdLoad(placementId);
            }
        });
    }

    /** The 2nd parameter stands for the SDK's ad config; this project passes only null. */
    public static void playAd(final String placementId, Object adConfig, final PlayAdCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                playable.remove(placementId);
                callback.onAdStart(placementId);
                callback.onAdEnd(placementId, true, false);
            }
        });
    }
}
