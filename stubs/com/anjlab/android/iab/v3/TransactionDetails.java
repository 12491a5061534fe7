/* Stand-in for anjlab android-inapp-billing-v3's TransactionDetails (not the real library): the project
 * only receives it in IBillingHandler.onProductPurchased and reads none of its members. */
package com.anjlab.android.iab.v3;

public class TransactionDetails {
    TransactionDetails() {
    }
}
