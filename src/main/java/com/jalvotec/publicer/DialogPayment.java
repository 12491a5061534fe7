/*
 * Dialog with no title, built entirely in code. A root of 400x585 dp holds two stacked layouts of
 * the same size: the first carries the background image and the close button, and the second
 * carries the buy button pinned bottom-centre. Images are read from app assets. Clicks go to a
 * Listener set through setListener. Close dismisses the dialog before notifying, while buy leaves
 * it open. Any exception during construction is swallowed, so a failure before setContentView
 * leaves the dialog without its content.
 */
package com.jalvotec.publicer;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class DialogPayment extends Dialog {

    RelativeLayout relativeLayoutRoot,rlRoot2,rlRoot3;
    Context context;
    ImageView btnBuy,btnClose;
    Listener listener;

    public void setListener(Listener newListener){
        listener = newListener;
    }
    public interface Listener{
        void close();
        void buy();
    }
    public DialogPayment(Context context){
        super(context, android.R.style.Theme_Dialog);
        this.context = context;
        // requestFeature has to run before setContentView, which initViewDialog calls, otherwise
        // Android throws an AndroidRuntimeException.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        initViewDialog(context);
    }

    private void initViewDialog(final Context context){
        try {
            relativeLayoutRoot = new RelativeLayout(context);
            ViewGroup.LayoutParams paramsrelativeLayoutRoot = new ViewGroup.LayoutParams(size(400), size(585));
            relativeLayoutRoot.setLayoutParams(paramsrelativeLayoutRoot);

            rlRoot2 = new RelativeLayout(context);
            RelativeLayout.LayoutParams parambtrl2 = new RelativeLayout.LayoutParams(size(400), size(585));
            // rlRoot2 gets a 50 dp bottom margin and rlRoot3 gets none. Both are 400x585 dp
            // children of the root.
            parambtrl2.setMargins(0, 0, 0, size(50));
            rlRoot2.setLayoutParams(parambtrl2);
            relativeLayoutRoot.addView(rlRoot2);

            rlRoot3 = new RelativeLayout(context);
            RelativeLayout.LayoutParams parambtrl3 = new RelativeLayout.LayoutParams(size(400), size(585));
            rlRoot3.setLayoutParams(parambtrl3);
            // Added after rlRoot2, so it is drawn on top and is offered touches first. It only
            // consumes clicks on the buy button, so taps elsewhere, including on the close button,
            // fall through to rlRoot2.
            relativeLayoutRoot.addView(rlRoot3);

            ImageView imageviewBG = new ImageView(context);
            RelativeLayout.LayoutParams paramsimageviewBG = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // MATCH_PARENT stretches the background image over the whole of rlRoot2.
            paramsimageviewBG.addRule(RelativeLayout.CENTER_IN_PARENT);
            Drawable drawbgSplash = Drawable.createFromStream(context.getAssets().open("_bgdialog_payment.png"), null);
            imageviewBG.setBackground(drawbgSplash);
            imageviewBG.setLayoutParams(paramsimageviewBG);
            rlRoot2.addView(imageviewBG);

            btnBuy = new ImageView(context);
            // Buy button of 133x37 dp, placed at the bottom centre of rlRoot3 by the two rules
            // below.
            RelativeLayout.LayoutParams parambtnBuy = new RelativeLayout.LayoutParams(size(133), size(37));
            Drawable drawbgbtnBuy = Drawable.createFromStream(context.getAssets().open("btn_buy_now.png"), null);
            parambtnBuy.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            parambtnBuy.addRule(RelativeLayout.CENTER_HORIZONTAL);
            btnBuy.setBackground(drawbgbtnBuy);
            btnBuy.setLayoutParams(parambtnBuy);
            btnBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cickBuy();
                }
            });
            rlRoot3.addView(btnBuy);

            btnClose = new ImageView(context);
            // Close button of 25x25 dp in the top-right corner of rlRoot2.
            RelativeLayout.LayoutParams parambtnClose = new RelativeLayout.LayoutParams(size(25), size(25));
            Drawable drawbgbtnClose = Drawable.createFromStream(context.getAssets().open("btnClose.png"), null);
            parambtnClose.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            parambtnClose.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            btnClose.setBackground(drawbgbtnClose);
            btnClose.setLayoutParams(parambtnClose);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickClose();
                }
            });
            rlRoot2.addView(btnClose);
            // Runs only after every view has been attached. If any asset open throws first, this
            // line is skipped.
            setContentView(relativeLayoutRoot);
        }catch (Exception e)
        {

        }
    }

    // Converts a dp value to pixels
    private int size(int input) {
        // TypedValue.applyDimension multiplies dp by the screen density. For example, at density
        // 2.0, size(37) gives 74.0, which rounds to 74 px.
        Resources r = context.getResources();
        // Math.round already yields an int, so the string round trip returns the same value.
        String x = String.valueOf(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, input, r.getDisplayMetrics())));
        return Integer.parseInt(x);
    }

    private void clickClose() {
        // The dialog is dismissed before the listener runs, so close() sees it already gone.
        dismiss();
        if(listener!=null)
        {
            listener.close();
        }
    }
    private void cickBuy() {
        // The dialog is not dismissed here; it stays visible while the purchase flow runs. With no
        // listener set, the click does nothing.
        if(listener!=null)
        {
            listener.buy();
        }
    }
}
