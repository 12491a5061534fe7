/* Stand-in for the MoPub SDK (not the real one): only the members this project calls.
 * A load makes the unit available and reports onRewardedVideoLoadSuccess; a show uses it up and
 * reports onRewardedVideoStarted, onRewardedVideoClosed, then onRewardedVideoCompleted (the reward)
 * to the one listener set. Callbacks are posted to the main looper, as the SDK calls back on the
 * main thread. */
package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;

import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MoPubRewardedVideos {
    private static volatile MoPubRewardedVideoListener listener;
    private static final Set<String> available = Collections.synchronizedSet(new HashSet<String>());

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void setRewardedVideoListener(MoPubRewardedVideoListener videoListener) {
        listener = videoListener;
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return available.contains(adUnitId);
    }

    public static void loadRewardedVideo(final String adUnitId) {
        post(new Runnable() {
            @Override
            public void run() {
                available.add(adUnitId);
                listener.onRewardedVideoLoadSuccess(adUnitId);
            }
        });
    }

    public static void showRewardedVideo(final String adUnitId) {
        post(new Runnable() {
            @Override
            public void run() {
                available.remove(adUnitId);
                listener.onRewardedVideoStarted(adUnitId);
                listener.onRewardedVideoClosed(adUnitId);
                listener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward());
            }
        });
    }
}
