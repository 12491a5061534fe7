/*
 * Splash screen that shows an asset image full screen and waits about 1.1 s on a worker thread. It
 * then opens MainAcvity if the inherited BillingProcessor reports Config.PRODUCT_ID_IAP as owned,
 * and PaySlap otherwise. super.onCreate runs first so bp exists before the thread calls
 * checkPayIAP. onDestroy interrupts the thread, so a destroyed splash stops waiting without
 * navigating.
 */
package com.jalvotec.publicer;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.InputStream;

import com.scaryhorror.grannybrany.scarygame2019.MainAcvity;

public class SplashActivity extends BaseActivity {

    Context mContext;
    LinearLayout screenMain;
    ImageView bgSplash;
    private Thread mThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView(this);
        mThread = new Thread(){
            @Override
            public void run() {
                super.run();

                // Show the splash screen for about 1.1 seconds
                int wait = 0;
                // The loop sleeps 11 times: wait goes 0, 100, …, 1000, and it exits at 1100.
                while(wait < 1100){
                    try{
                        sleep(100);
                    }catch(InterruptedException e){
                        // An interrupt from onDestroy returns here and skips both finish and
                        // navigation.
                        return;
                    }
                    wait += 100;
                }
                // Both of these calls run on the worker thread, not the UI thread.
                finish();
                nextActivity();
            }
        };
        mThread.start();
    }

    @Override
    protected void onDestroy() {
        mThread.interrupt();
        super.onDestroy();
    }

    private void initView(final Context context) {
        try {
            screenMain = new LinearLayout(context);
            ViewGroup.LayoutParams paramsRoot = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            screenMain.setLayoutParams(paramsRoot);

            bgSplash = new ImageView(context);
            LinearLayout.LayoutParams paramsbgSplash = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            bgSplash.setLayoutParams(paramsbgSplash);
            // try-with-resources closes the asset stream once the drawable has been decoded.
            try (InputStream in = getAssets().open("splash11.png")) {
                Drawable drawbgSplash = Drawable.createFromStream(in, null);
                bgSplash.setBackground(drawbgSplash);
            }

            screenMain.addView(bgSplash);
            setContentView(screenMain);
        }catch (Exception e)
        {

        }
    }

    private void nextActivity(){

        try{
            // Ownership comes from bp's stored purchase state. Any exception is swallowed, and in
            // that case no next activity is started.
            if(checkPayIAP(Config.PRODUCT_ID_IAP))
            {
                finish();
                Intent intent = new Intent(SplashActivity.this,MainAcvity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }else {
                finish();
                Intent intent = new Intent(SplashActivity.this, PaySlap.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }
        }catch (Exception e)
        {

        }
    }
}
