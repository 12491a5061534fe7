/*
 * Broadcast receiver that first hands each intent to the analytics CampaignTrackingReceiver. It
 * then parses the "referrer" extra as pairs separated by "&" and passes each key and value,
 * trimmed, to Global.setChannelValue. Pairs with no "=" or with nothing after it are skipped.
 * Errors while parsing are printed and ignored, but anything CampaignTrackingReceiver throws is
 * not caught, because that call sits outside the try.
 */
package com.games.gp.sdks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.games.gp.sdks.account.Global;
import com.google.android.gms.analytics.CampaignTrackingReceiver;

public class PlayCampaignReceiver extends BroadcastReceiver {
    private static final String LOGTAG = "PlayCampaignReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        // A new instance handles each broadcast with the same context and intent, so its tracking
        // runs before the local parsing.
        CampaignTrackingReceiver receiver= new CampaignTrackingReceiver();
        receiver.onReceive(context,intent);


        try {
            Bundle extras = intent.getExtras();
            if (extras != null){
                String referrer = extras.getString("referrer");
                Log.e("Unity","referrer=="+referrer);
                if(!TextUtils.isEmpty(referrer)){
                    // For example, "utm_source=play&utm_medium= cpc " gives the pairs
                    // ("utm_source", "play") and ("utm_medium", "cpc") once trimmed.
                    String[] pairs = referrer.split("&");

                    if(pairs!=null){
                        if(pairs!=null && pairs.length!=0){
                            for(String pair:pairs){
                                if(!TextUtils.isEmpty(pair) && pair.contains("=")){
                                    // split drops trailing empty strings, so "k=" yields one
                                    // element and is skipped. For "a=b=c" only "a" and "b" are
                                    // used, and the rest is dropped.
                                    String[] keyValue = pair.split("=");
                                    if(keyValue!=null && keyValue.length>=2){
                                        String key="";
                                        String value="";
                                        key=keyValue[0];
                                        value=keyValue[1];
                                        if (!TextUtils.isEmpty(key)) {
                                            key=key.trim();
                                        }


                                        if (!TextUtils.isEmpty(value)) {
                                            value = value.trim();
                                        }

                                        // Pairs are passed on in referrer order, so a repeated key
                                        // is sent once for each time it appears.
                                        Global.setChannelValue(key, value);
                                        Log.d("Unity", "referrer="+key+" = "+value);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
