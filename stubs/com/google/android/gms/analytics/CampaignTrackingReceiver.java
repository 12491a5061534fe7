/* Stand-in for Google Analytics for Android's CampaignTrackingReceiver (not the real one): a
 * BroadcastReceiver that does nothing but write what it received to android.util.Log with tag
 * "CampaignTrackingReceiver" (the intent as a URI, extras included). */
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver {
    private static final String TAG = "CampaignTrackingReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "onReceive " + intent.toUri(0));
    }
}
