/* Stand-in for the Google Mobile Ads SDK (not the real one): only the members this project calls.
 * A request carries nothing the stand-in uses; the test device id is kept. */
package com.google.android.gms.ads;

public class AdRequest {

    private final String testDevice;

    private AdRequest(String testDevice) {
        this.testDevice = testDevice;
    }

    public static class Builder {

        private String testDevice;

        public Builder() {
        }

        public Builder addTestDevice(String deviceId) {
            testDevice = deviceId;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(testDevice);
        }
    }
}
