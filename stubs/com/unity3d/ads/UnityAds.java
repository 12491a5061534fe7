/* Stand-in for the Unity Ads SDK (not the real one): only the members this project calls.
 * The stand-in game has the placements "video" (the default one, which show() plays) and
 * "rewardedVideo". initialize loads both and reports each ready (onUnityAdsReady); isReady is then
 * true for them. A show of the ready default placement uses it up and reports onUnityAdsStart, then
 * onUnityAdsFinish with COMPLETED, and loads it again (onUnityAdsReady), as the SDK refills on its
 * own. Callbacks are posted to the main looper, as the SDK calls back on the main thread. */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class UnityAds {

    private static final String[] PLACEMENTS = {"video", "rewardedVideo"};
    private static final String DEFAULT_PLACEMENT = "video";

    private static final Set<String> ready = Collections.synchronizedSet(new HashSet<String>());
    private static volatile IUnityAdsListener unityAdsListener;

    private UnityAds() {
    }

    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    public enum UnityAdsError {
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void initialize(Activity activity, String gameId, final IUnityAdsListener listener) {
        unityAdsListener = listener;
        ready.clear();
        post(new Runnable() {
            @Override
            public void run() {
                for (String placementId : PLACEMENTS) {
                    ready.add(placementId);
                    listener.onUnityAdsReady(placementId);
                }
            }
        });
    }

    public static boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public static void show(Activity activity) {
        if (!ready.remove(DEFAULT_PLACEMENT)) {
            return;
        }
        final IUnityAdsListener listener = unityAdsListener;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onUnityAdsStart(DEFAULT_PLACEMENT);
                listener.onUnityAdsFinish(DEFAULT_PLACEMENT, FinishState.COMPLETED);
                ready.add(DEFAULT_PLACEMENT);
                listener.onUnityAdsReady(DEFAULT_PLACEMENT);
            }
        });
    }
}
