/* Stand-in for the Mintegral SDK (not the real one): only the members this project calls.
 * load() makes the unit ready and reports onLoadSuccess and onVideoLoadSuccess; show() uses it up and
 * reports onAdShow, onVideoComplete, then onAdClose with the reward (isCompleteView true, the
 * reward id as name, amount 1). Callbacks are posted to the main looper, as the SDK calls back on
 * the main thread. */
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MTGRewardVideoHandler {
    private final String unitId;
    private RewardVideoListener listener;
    private volatile boolean ready = false;

    public MTGRewardVideoHandler(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onLoadSuccess(unitId);
                listener.onVideoLoadSuccess(unitId);
            }
        });
    }

    public void show(final String rewardId, String userId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = false;
                listener.onAdShow();
                listener.onVideoComplete(unitId);
                listener.onAdClose(true, rewardId, 1f);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }
}
