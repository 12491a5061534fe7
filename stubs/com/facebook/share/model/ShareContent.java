/* Stand-in for the Facebook Android SDK (not the real one): only the members this project calls. */
package com.facebook.share.model;

public abstract class ShareContent {
}
