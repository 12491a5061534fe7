/* Stand-in for the Google Mobile Ads SDK (not the real one): only the members this project calls.
 * Listener for interstitials, banners and native loads; every method is empty, subclasses override
 * what they need. */
package com.google.android.gms.ads;

public abstract class AdListener {

    public AdListener() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
