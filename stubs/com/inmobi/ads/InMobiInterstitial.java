/* Stand-in for the InMobi SDK (not the real one): only the members this project calls.
 * load() makes the ad ready and reports onAdLoadSucceeded; show() uses the ad up and reports
 * onAdDisplayed, then onAdDismissed. Callbacks are posted to the main looper, as the SDK calls back
 * on the main thread. The stand-in's ads have no creative, so getCreativeId is null. */
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

public class InMobiInterstitial {
    private final InterstitialAdEventListener listener;
    private volatile boolean ready = false;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public String getCreativeId() {
        return null;
    }

    public boolean isReady() {
        return ready;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onAdLoadSucceeded(InMobiInterstitial.this);
            }
        });
    }

    public void show() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = false;
                listener.onAdDisplayed(InMobiInterstitial.this);
                listener.onAdDismissed(InMobiInterstitial.this);
            }
        });
    }
}
