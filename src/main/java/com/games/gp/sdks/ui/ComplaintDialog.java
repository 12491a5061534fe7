/*
 * Builds the complaint form entirely in code: a vertical layout with a title, a multi-line text
 * field and a row of Submit and Cancel buttons, shown as a title-less Theme_Dialog window.
 */
package com.games.gp.sdks.ui;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.games.gp.sdks.Logger;

/**
 * Lets the player write a complaint about the game. Submit writes a non-empty text to the SDK's
 * log and closes; Cancel only closes.
 */
public class ComplaintDialog extends Dialog {

    public ComplaintDialog(final Activity context) {
        super(context, android.R.style.Theme_Dialog);
        // Must run before setContentView at the end of the constructor, since Android rejects
        // window features requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // These are raw pixels, not dp, so the padding looks smaller on dense screens.
        layout.setPadding(24, 24, 24, 24);

        TextView title = new TextView(context);
        title.setText("Complaint");
        title.setTextSize(20);
        layout.addView(title);

        // Declared final so the Submit listener can read the text when it is clicked.
        final EditText input = new EditText(context);
        input.setHint("Tell us what went wrong");
        input.setMinLines(3);
        layout.addView(input);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button submit = new Button(context);
        submit.setText("Submit");
        Button cancel = new Button(context);
        cancel.setText("Cancel");
        buttons.addView(submit);
        buttons.addView(cancel);
        layout.addView(buttons);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty: "   " shows the prompt
                // toast and keeps the dialog open.
                String text = input.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(context, "Please enter your complaint", Toast.LENGTH_SHORT).show();
                    return;
                }
                Logger.i("complaint: " + text);
                Toast.makeText(context, "Thank you for your feedback", Toast.LENGTH_SHORT).show();
                // Only reached with non-empty text, so an empty submit never closes the dialog.
                dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(layout);
    }
}
