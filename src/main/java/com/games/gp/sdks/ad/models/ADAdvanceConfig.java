package com.games.gp.sdks.ad.models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad settings of one game position, from the ad config's "coverParam" array. Each entry covers
 * one or more positions:
 * <pre>
 *   {"ad_type": 2, "positions": [2, 7], "day_max": 10}
 *   ad_type   - PushType value shown there: 1 AD, 2 Video, 3 Banner, 4 Native
 *   positions - array of the game's position numbers (ints)
 *   day_max   - successful plays allowed per position per day; missing or negative: no cap
 * </pre>
 * An entry with an unknown ad_type or without "positions" gives no config.
 */
public class ADAdvanceConfig {
    public static final ADAdvanceConfig NOT_FOUND = new ADAdvanceConfig(-1, PushType.Null, -1);

    public int position;
    public PushType adType;
    public int dayMax;

    public ADAdvanceConfig(int position, PushType adType, int dayMax) {
        this.position = position;
        this.adType = adType;
        this.dayMax = dayMax;
    }

    public static List<ADAdvanceConfig> Parse(JSONObject json) throws JSONException {
        List<ADAdvanceConfig> result = new ArrayList<>();
        PushType type = PushType.Parse(json.optInt("ad_type", -1));
        JSONArray positions = json.optJSONArray("positions");
        if (type == PushType.Null || positions == null) {
            return result;
        }
        int dayMax = json.optInt("day_max", -1);
        for (int i = 0; i < positions.length(); i++) {
            result.add(new ADAdvanceConfig(positions.getInt(i), type, dayMax));
        }
        return result;
    }
}
