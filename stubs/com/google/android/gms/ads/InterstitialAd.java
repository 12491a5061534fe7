/* Stand-in for the Google Mobile Ads SDK (not the real one): only the members this project calls.
 * A load marks the ad loaded and reports onAdLoaded; a show of a loaded ad uses it up and reports
 * onAdOpened, then onAdClosed. Callbacks are posted to the main looper, as the SDK calls back on
 * the main thread. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private AdListener adListener;
    private volatile boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String id) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        final AdListener listener = adListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                listener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        final AdListener listener = adListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdOpened();
                listener.onAdClosed();
            }
        });
    }

    /** No mediation adapter serves the stand-in's ads. */
    public String getMediationAdapterClassName() {
        return null;
    }
}
