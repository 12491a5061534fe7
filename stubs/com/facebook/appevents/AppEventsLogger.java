/* Stand-in for the Facebook Android SDK (not the real one): only the members this project calls.
 * App events are not sent anywhere; each is written to android.util.Log with tag "AppEventsLogger":
 *   "logPurchase <amount> <currency code>"
 *   "logEvent <name>[ valueToSum=<value>][ {key=value, ...}]" (parameters sorted by key). */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.TreeMap;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Log.i(TAG, "logPurchase " + purchaseAmount.toPlainString() + " " + currency.getCurrencyCode());
    }

    public void logEvent(String eventName) {
        log(eventName, null, null);
    }

    public void logEvent(String eventName, double valueToSum) {
        log(eventName, valueToSum, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        log(eventName, null, parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        log(eventName, valueToSum, parameters);
    }

    private void log(String eventName, Double valueToSum, Bundle parameters) {
        StringBuilder text = new StringBuilder("logEvent ").append(eventName);
        if (valueToSum != null) {
            text.append(" valueToSum=").append(valueToSum);
        }
        if (parameters != null) {
            TreeMap<String, Object> sorted = new TreeMap<>();
            for (String key : parameters.keySet()) {
                sorted.put(key, parameters.get(key));
            }
            text.append(' ').append(sorted);
        }
        Log.i(TAG, text.toString());
    }
}
