/*
 * Builds a wait dialog entirely in code, with no title bar and no layout resource; callers show it
 * and set or change its text through setMessage.
 */
package com.games.gp.sdks.account;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small wait dialog: a spinning progress bar with a message beside it.
 */
public class SDKProgressBarDialog extends Dialog {

    private TextView mMessage;

    public SDKProgressBarDialog(Context context) {
        super(context, android.R.style.Theme_Dialog);
        // Android requires the no-title request before setContentView, which is why it comes first
        // here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only outside touches are ignored; the back key still cancels, since cancelable stays at
        // its default.
        setCanceledOnTouchOutside(false);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(24, 24, 24, 24);

        ProgressBar bar = new ProgressBar(context);
        bar.setIndeterminate(true);
        layout.addView(bar);

        mMessage = new TextView(context);
        mMessage.setTextColor(Color.WHITE);
        mMessage.setPadding(16, 0, 0, 0);
        layout.addView(mMessage);

        setContentView(layout);
    }

    /**
     * The text starts empty and may be changed while the dialog is showing.
     */
    public void setMessage(String message) {
        mMessage.setText(message);
    }
}
