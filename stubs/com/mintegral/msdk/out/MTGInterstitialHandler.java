/* Stand-in for the Mintegral SDK (not the real one): only the members this project calls.
 * preload() reports onInterstitialLoadSuccess; show() reports onInterstitialShowSuccess, then
 * onInterstitialClosed. Callbacks are posted to the main looper, as the SDK calls back on the main
 * thread. */
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class MTGInterstitialHandler {
    private InterstitialListener listener;

    public MTGInterstitialHandler(Context context, Map<String, Object> preloadMap) {
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void preload() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialLoadSuccess();
            }
        });
    }

    public void show() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialShowSuccess();
                listener.onInterstitialClosed();
            }
        });
    }
}
