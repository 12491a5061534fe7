/*
 * Constants used to build each BillingProcessor and as the one purchasable product.
 */
package com.jalvotec.publicer;

public class Config {
    public static final String LICENSE_KEY = "YOUR_LICENSE_KEY";
    public static final String PRODUCT_ID_IAP = "iap.granny.9.99";
    public static final String MERCHANT_ID = null;
}
