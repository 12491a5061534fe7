/* Stand-in for the Google consent SDK (not the real one): only the members this project calls.
 * One instance per process; the consent status set on it is written to the log. */
package com.google.ads.consent;

import android.content.Context;
import android.util.Log;

public class ConsentInformation {

    private static ConsentInformation instance;

    private ConsentInformation() {
    }

    public static ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    public void setConsentStatus(ConsentStatus status) {
        Log.i("ConsentInformation", "setConsentStatus(" + status + ")");
    }
}
