/* Stand-in for the IronSource mediation SDK (not the real one): only the members this project calls.
 * The integration check only writes to the log. */
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public final class IntegrationHelper {

    private IntegrationHelper() {
    }

    public static void validateIntegration(Activity activity) {
        Log.i("IronSource", "validateIntegration");
    }
}
