/* Stand-in for the Facebook Android SDK (not the real one): only the members this project calls.
 * There is no signed-in user: getCurrentAccessToken() is null unless a test sets a token with
 * setCurrentAccessToken. */
package com.facebook;

import java.util.Date;

public class AccessToken {
    private static AccessToken currentAccessToken;

    private final String userId;
    private final Date expires;

    /** For tests only; nothing in the app calls it: a token of userId valid until expires. */
    public AccessToken(String userId, Date expires) {
        this.userId = userId;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /** For tests only; nothing in the app calls it. null signs the user out again. */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }
}
