package com.games.gp.sdks.ad.util;

import org.json.JSONObject;

public class JsonUtils {

    /**
     * The value as int (numeric text counts), or defValue when missing or not a number.
     */
    public static int GetInt(JSONObject json, String key, int defValue) {
        return json.optInt(key, defValue);
    }
}
