/* Stand-in for the Google Mobile Ads SDK (not the real one): only the members this project calls.
 * initialize only writes to the log. Each getRewardedVideoAdInstance call gives a new rewarded ad:
 * a load marks it loaded and reports onRewardedVideoAdLoaded; a show of a loaded ad uses it up and
 * reports opened, started, completed, the reward (onRewarded), then closed. Callbacks are posted to
 * the main looper, as the SDK calls back on the main thread. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
        Log.i("MobileAds", "initialize(" + applicationId + ")");
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new StandInRewardedVideoAd();
    }

    private static class StandInRewardedVideoAd implements RewardedVideoAd {

        private RewardedVideoAdListener adListener;
        private volatile boolean loaded = false;

        @Override
        public void loadAd(String adUnitId, AdRequest request) {
            final RewardedVideoAdListener listener = adListener;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    loaded = true;
                    listener.onRewardedVideoAdLoaded();
                }
            });
        }

        @Override
        public boolean isLoaded() {
            return loaded;
        }

        @Override
        public void show() {
            if (!loaded) {
                return;
            }
            loaded = false;
            final RewardedVideoAdListener listener = adListener;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onRewardedVideoAdOpened();
                    listener.onRewardedVideoStarted();
                    listener.onRewardedVideoCompleted();
                    listener.onRewarded(new RewardItem() {
                    });
                    listener.onRewardedVideoAdClosed();
                }
            });
        }

        /** No mediation adapter serves the stand-in's ads. */
        @Override
        public String getMediationAdapterClassName() {
            return null;
        }

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            adListener = listener;
        }
    }
}
