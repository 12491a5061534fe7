/*
 * Builds the whole consent dialog in code: a vertical layout padded by 16 dp, with the message
 * above a row of two buttons aligned to the end, decline first and accept after it. The
 * constructor only builds the views, so the caller still has to show the dialog. Each button
 * closes the dialog before it reports to the listener, and the data it reports is always null.
 */
package com.games.gp.sdks;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks an EU user for consent to personalised ads. It cannot be cancelled: "Agree" answers
 * OnSuccess, "No, thanks" OnFailed, each after the dialog closes.
 */
public class ServerDialog extends Dialog {

    public ServerDialog(Activity context, final OnShareResult listener) {
        super(context);
        setTitle("Your privacy");
        setCancelable(false);

        // Converts 16 dp to pixels with the screen density; at density 2.5 this is (int) 40.0 = 40
        // px on every side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView message = new TextView(context);
        message.setText("We and our ad partners use data from your device, such as its advertising id, "
                + "to show you ads that suit you. Do you agree to personalised ads? "
                + "If not, you will see ads that are less relevant to you.");
        layout.addView(message);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Gravity.END puts both buttons at the trailing edge, which is the right side in a
        // left-to-right layout.
        buttons.setGravity(Gravity.END);
        Button decline = new Button(context);
        decline.setText("No, thanks");
        decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so the listener only runs once the dialog has
                // gone.
                dismiss();
                listener.OnFailed(null);
            }
        });
        Button accept = new Button(context);
        accept.setText("Agree");
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.OnSuccess(null);
            }
        });
        buttons.addView(decline);
        buttons.addView(accept);
        layout.addView(buttons);

        setContentView(layout);
    }
}
