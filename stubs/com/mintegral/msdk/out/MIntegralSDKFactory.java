/* Stand-in for the Mintegral SDK (not the real one): only the members this project calls.
 * The SDK it hands out writes init and the privacy setting to android.util.Log under the tag
 * "MIntegralSDK". */
package com.mintegral.msdk.out;

import android.content.Context;
import android.util.Log;

import com.mintegral.msdk.MIntegralSDK;

import java.util.HashMap;
import java.util.Map;

public class MIntegralSDKFactory {
    private static final MIntegralSDK SDK = new MIntegralSDK() {
        @Override
        public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
            Map<String, String> config = new HashMap<String, String>();
            config.put("appId", appId);
            config.put("appKey", appKey);
            return config;
        }

        @Override
        public void init(Map<String, String> config, Context context) {
            Log.i("MIntegralSDK", "init " + config);
        }

        @Override
        public void setUserPrivateInfoType(Context context, String key, int value) {
            Log.i("MIntegralSDK", "setUserPrivateInfoType " + key + "=" + value);
        }
    };

    public static MIntegralSDK getMIntegralSDK() {
        return SDK;
    }
}
