/* Stand-in for the MoPub SDK (not the real one): only the members this project calls. */
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
