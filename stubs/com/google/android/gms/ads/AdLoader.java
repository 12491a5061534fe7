/* Stand-in for the Google Mobile Ads SDK (not the real one): only the members this project calls.
 * A load delivers a native ad with plain text assets (no icon) to the OnUnifiedNativeAdLoadedListener,
 * posted to the main looper, as the SDK calls back on the main thread. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {

    private final String adUnitId;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        nativeAdListener = builder.nativeAdListener;
        adListener = builder.adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                nativeAdListener.onUnifiedNativeAdLoaded(new TextNativeAd());
            }
        });
    }

    public static class Builder {

        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener;
        private NativeAdOptions nativeAdOptions;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener l) {
            nativeAdListener = l;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions o) {
            nativeAdOptions = o;
            return this;
        }

        public Builder withAdListener(AdListener l) {
            adListener = l;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }

    private static class TextNativeAd extends UnifiedNativeAd {

        @Override
        public String getHeadline() {
            return "Stand-in native ad";
        }

        @Override
        public String getBody() {
            return "Body text of the stand-in native ad";
        }

        @Override
        public String getCallToAction() {
            return "Install";
        }

        @Override
        public Image getIcon() {
            return null;
        }

        @Override
        public String getPrice() {
            return "Free";
        }

        @Override
        public String getStore() {
            return "Store";
        }

        @Override
        public Double getStarRating() {
            return 4.5;
        }

        @Override
        public String getAdvertiser() {
            return "Stand-in advertiser";
        }
    }
}
