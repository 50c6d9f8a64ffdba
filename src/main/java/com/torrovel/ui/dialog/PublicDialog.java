/*
 * Builds its layout in the constructor as a row holding a spinner and a message text; show(String)
 * sets the text, then shows.
 */
package com.torrovel.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 等待框: a spinner with a message, built in code.
 */
public class PublicDialog extends Dialog {
    private final TextView message;

    public PublicDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touching outside does not close it, though the back key still can, as cancelability is
        // left at the default.
        setCanceledOnTouchOutside(false);
        // 16dp, e.g. 48px at density 3.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        message = new TextView(context);
        message.setPadding(pad, 0, 0, 0);
        layout.addView(message);
        setContentView(layout);
    }

    public void show(String text) {
        message.setText(text);
        show();
    }
}
