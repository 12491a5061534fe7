/* Stand-in for the Unity Ads SDK (not the real one): only the members this project calls.
 * Keeps the values set on it and writes them to the log on commit. */
package com.unity3d.ads.metadata;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class MetaData {

    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public MetaData(Context context) {
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public void commit() {
        Log.i("UnityAds", "MetaData.commit " + values);
    }
}
