/* Stand-in for the Mintegral SDK (not the real one): only the members this project calls. */
package com.mintegral.msdk.out;

public interface InterstitialListener {
    void onInterstitialLoadSuccess();

    void onInterstitialLoadFail(String msg);

    void onInterstitialShowSuccess();

    void onInterstitialShowFail(String msg);

    void onInterstitialAdClick();

    void onInterstitialClosed();
}
