/*
 * Base activity that creates a BillingProcessor in onCreate and wraps it with methods to check and
 * launch one-time purchases and subscriptions. Its billing handler sets isPurchased when a
 * purchase completes and shows a toast on billing errors. Subclasses must let super.onCreate run
 * before calling any check or payment method, because bp is only assigned there.
 */
package com.jalvotec.publicer;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

public class BaseActivity extends Activity {

    /**
     * Holds this activity. It is used as the toast context and as the activity that hosts the
     * purchase and subscribe flows.
     */
    protected Activity mActivity;
    private BillingProcessor bp;
    /**
     * Reset to false on every onCreate. It becomes true only through the handler's
     * onProductPurchased callback, never by querying bp.
     */
    protected boolean isPurchased = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = BaseActivity.this;
        isPurchased = false;
        initBilling();
    }


    private void initBilling() {
        bp = new BillingProcessor(this, Config.LICENSE_KEY, Config.MERCHANT_ID, billingHandler);
    }


    /**
     * Field initializers run before onCreate, so this handler already exists when initBilling
     * passes it to the BillingProcessor.
     */
    BillingProcessor.IBillingHandler billingHandler = new BillingProcessor.IBillingHandler() {
        @Override
        public void onProductPurchased(@NonNull String s, @Nullable TransactionDetails transactionDetails) {

            try{
                isPurchased = true;
            }catch (Exception e)
            {

            }

        }

        @Override
        public void onPurchaseHistoryRestored() {

        }

        @Override
        public void onBillingError(int i, @Nullable Throwable throwable) {
            // The error code and throwable are ignored, and the user only sees the generic text.
            showToastMsg("Buy Error");
        }

        @Override
        public void onBillingInitialized() {

        }
    };


    private void showToastMsg(final String msg)
    {
        // runOnUiThread posts to the UI thread when called from another thread and runs at once
        // when already on it, so the toast is always shown from the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }



    public boolean checkPayIAP(String idIAP)
    {
        return bp.isPurchased(idIAP);
    }

    public boolean checkPaySUB(String idSUB)
    {
        return bp.isSubscribed(idSUB);
    }

    public void paymentIAP(String idIAP)
    {
        bp.purchase(mActivity, idIAP);
    }

    public void paymentSUB(String idSUB)
    {
        bp.subscribe(mActivity, idSUB);
    }
    /**
     * Overloads Object.getClass() by adding a String parameter. It returns null after printing the
     * stack trace when no class has that name.
     */
    public Class<?> getClass(String name)
    {
        Class<?> classType = null;
        try {
            classType = Class.forName(name);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return classType;
    }

    public  void upGradePremium(){
        paymentIAP(Config.PRODUCT_ID_IAP);
    }

}
