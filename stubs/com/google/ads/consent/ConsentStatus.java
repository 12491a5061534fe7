/* Stand-in for the Google consent SDK (not the real one): only the members this project calls. */
package com.google.ads.consent;

public enum ConsentStatus {
    PERSONALIZED,
    NON_PERSONALIZED
}
