/* Stand-in for the Google Play Billing client library (not the real one): only the members this project calls. */
package com.android.billingclient.api;

public class BillingFlowParams {
    final SkuDetails skuDetails;
    final String oldSku;

    private BillingFlowParams(SkuDetails skuDetails, String oldSku) {
        this.skuDetails = skuDetails;
        this.oldSku = oldSku;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private SkuDetails skuDetails;
        private String oldSku;

        Builder() {
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public Builder setOldSku(String oldSku) {
            this.oldSku = oldSku;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(skuDetails, oldSku);
        }
    }
}
