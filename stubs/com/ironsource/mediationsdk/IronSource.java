/* Stand-in for the IronSource mediation SDK (not the real one): only the members this project calls.
 * init loads a rewarded video and reports it available (onRewardedVideoAvailabilityChanged(true)).
 * loadInterstitial marks the interstitial ready and reports onInterstitialAdReady; a show of the
 * ready interstitial uses it up and reports opened, show succeeded, then closed. A show of the
 * available rewarded video uses it up and reports availability false, opened, started, ended,
 * rewarded and closed, then loads the next one and reports availability true again, as the SDK
 * refills rewarded video on its own. Callbacks are posted to the main looper, as the SDK calls back
 * on the main thread. */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public final class IronSource {

    private static volatile RewardedVideoListener rewardedVideoListener;
    private static volatile InterstitialListener interstitialListener;
    private static volatile boolean interstitialReady = false;
    private static volatile boolean rewardedVideoAvailable = false;

    private IronSource() {
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void setRewardedVideoListener(RewardedVideoListener l) {
        rewardedVideoListener = l;
    }

    public static void setInterstitialListener(InterstitialListener l) {
        interstitialListener = l;
    }

    public static void init(Activity activity, String appKey) {
        interstitialReady = false;
        rewardedVideoAvailable = false;
        final RewardedVideoListener listener = rewardedVideoListener;
        post(new Runnable() {
            @Override
            public void run() {
                rewardedVideoAvailable = true;
                listener.onRewardedVideoAvailabilityChanged(true);
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static void loadInterstitial() {
        final InterstitialListener listener = interstitialListener;
        post(new Runnable() {
            @Override
            public void run() {
                interstitialReady = true;
                listener.onInterstitialAdReady();
            }
        });
    }

    public static void showInterstitial(String placementName) {
        if (!interstitialReady) {
            return;
        }
        interstitialReady = false;
        final InterstitialListener listener = interstitialListener;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialAdOpened();
                listener.onInterstitialAdShowSucceeded();
                listener.onInterstitialAdClosed();
            }
        });
    }

    public static void showRewardedVideo(String placementName) {
        if (!rewardedVideoAvailable) {
            return;
        }
        rewardedVideoAvailable = false;
        final RewardedVideoListener listener = rewardedVideoListener;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoAvailabilityChanged(false);
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoAdStarted();
                listener.onRewardedVideoAdEnded();
                listener.onRewardedVideoAdRewarded(new Placement(0));
                listener.onRewardedVideoAdClosed();
                rewardedVideoAvailable = true;
                listener.onRewardedVideoAvailabilityChanged(true);
            }
        });
    }
}
