/* Stand-in for the Facebook Android SDK (not the real one): only the members this project calls. */
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK,
    WEB_VIEW_ONLY
}
