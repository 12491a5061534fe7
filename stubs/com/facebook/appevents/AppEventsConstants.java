/* Stand-in for the Facebook Android SDK (not the real one): only the members this project calls. */
package com.facebook.appevents;

public class AppEventsConstants {
    public static final String EVENT_PARAM_CURRENCY = "fb_currency";
    public static final String EVENT_NAME_SUBSCRIBE = "Subscribe";
}
