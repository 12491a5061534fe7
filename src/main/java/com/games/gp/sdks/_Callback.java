package com.games.gp.sdks;

/**
 * Generic result callback. The argument depends on the caller: a boolean, a String, a JSONObject,
 * a purchase, a Facebook user or null.
 */
public interface _Callback {

    void OnResult(Object obj);
}
