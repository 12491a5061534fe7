/*
 * Paywall activity that opens DialogPayment on launch and acts as its listener. Closing the
 * dialog, or completing any purchase, finishes this activity and starts MainAcvity without
 * animation. Buy launches the one-time purchase for Config.PRODUCT_ID_IAP through this activity's
 * own BillingProcessor, whose handler shows a toast on errors.
 */
package com.jalvotec.publicer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.scaryhorror.grannybrany.scarygame2019.MainAcvity;

public class PaySlap extends Activity implements DialogPayment.Listener{
    DialogPayment dialog;
    private BillingProcessor bp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Billing is set up before the dialog is shown, so bp exists by the time buy() can be
        // clicked.
        initBilling();
        dialog = new DialogPayment(this);
        // A transparent window background lets only the dialog's asset images show, with no
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setListener(PaySlap.this);
        // Non-cancelable means back presses and outside taps are ignored, so only the dialog
        // buttons lead anywhere.
        dialog.setCancelable(false);
        dialog.show();
    }
    @Override
    public void close() {
        // finish() only marks the activity to close, so startActivity below still launches from
        // this instance.
        finish();
        Intent intent = new Intent(PaySlap.this,MainAcvity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    @Override
    public void buy() {
        paymentIAP(Config.PRODUCT_ID_IAP);
    }

    private void initBilling() {
        bp = new BillingProcessor(this, Config.LICENSE_KEY, Config.MERCHANT_ID, billingHandler);
    }


    BillingProcessor.IBillingHandler billingHandler = new BillingProcessor.IBillingHandler() {
        @Override
        public void onProductPurchased(@NonNull String s, @Nullable TransactionDetails transactionDetails) {
            try {
                // The product id s is not checked: any completed purchase leads to MainAcvity.
                finish();
                Intent intent = new Intent(PaySlap.this,MainAcvity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }catch (Exception e)
            {

            }
        }

        @Override
        public void onPurchaseHistoryRestored() {

        }

        @Override
        public void onBillingError(int i, @Nullable Throwable throwable) {
            // The error code and throwable are discarded, and the dialog stays open for another
            // try.
            showToastMsg("Buy Error");
        }

        @Override
        public void onBillingInitialized() {

        }
    };

    private void showToastMsg(final String msg)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PaySlap.this, msg, Toast.LENGTH_SHORT).show();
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
        bp.purchase(this, idIAP);
    }

    public void paymentSUB(String idSUB)
    {
        bp.subscribe(this, idSUB);
    }
}
