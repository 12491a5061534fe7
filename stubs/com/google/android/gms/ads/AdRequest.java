/* Stand-in for the Google Mobile Ads SDK (not the real one): only the members this project calls.
 * A request carries nothing the stand-in uses. */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder() {
        }

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
