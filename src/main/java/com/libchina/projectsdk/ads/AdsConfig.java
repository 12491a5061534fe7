package com.libchina.projectsdk.ads;

import com.games.gp.sdks.account.HttpClientUtil;
import com.games.gp.sdks.account.URLConfig;

import org.json.JSONObject;

/**
 * The game's ad config from the server.
 */
public class AdsConfig {

    /**
     * The server's reply text; throws when the request fails.
     */
    public static String getValue() throws Exception {
        return HttpClientUtil.postString(URLConfig.URL_PUSH_DATA, "data", new JSONObject());
    }
}
