package com.games.gp.sdks.ad.channel;

import java.util.HashMap;

/**
 * In-memory key/value store of the ad views, containers and their states, for the process.
 */
public class Redis {
    private static final HashMap<String, Object> mValues = new HashMap<>();

    public static synchronized Object getKey(String key) {
        return mValues.get(key);
    }

    public static synchronized void setKey(String key, Object value) {
        mValues.put(key, value);
    }
}
