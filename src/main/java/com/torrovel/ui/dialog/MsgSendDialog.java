/*
 * Shows a title-less dialog around the dialog_msg_send layout. The Builder inflates that layout
 * once in its constructor, and its setters write the title and button texts straight into the view
 * while keeping the listeners. create() puts the view into a new dialog and wires both buttons.
 * getView returns the same view, so a caller can read the R.id.message text box through it.
 */
package com.torrovel.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.torrovel.R;

/**
 * 消息输入框: a title, the text box R.id.message and two buttons (layout dialog_msg_send).
 */
public class MsgSendDialog extends Dialog {

    public MsgSendDialog(Context context) {
        super(context);
        // requestWindowFeature has to come before setContentView, which create() calls right after
        // construction.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private final Context context;
        private final View view;
        private DialogInterface.OnClickListener positive, negative;

        public Builder(Context context) {
            this.context = context;
            view = LayoutInflater.from(context).inflate(R.layout.dialog_msg_send, null);
        }

        public Builder setTitle(String title) {
            ((TextView) view.findViewById(android.R.id.title)).setText(title);
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            ((Button) view.findViewById(android.R.id.button1)).setText(text);
            positive = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            ((Button) view.findViewById(android.R.id.button2)).setText(text);
            negative = listener;
            return this;
        }

        /** A button without a listener just closes the dialog. */
        public MsgSendDialog create() {
            MsgSendDialog dialog = new MsgSendDialog(context);
            dialog.setContentView(view);
            // Listeners are captured here, so a setter called after create still changes a
            // button's text but not what a click does.
            bind(dialog, android.R.id.button1, positive, DialogInterface.BUTTON_POSITIVE);
            bind(dialog, android.R.id.button2, negative, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        private void bind(MsgSendDialog dialog, int id, DialogInterface.OnClickListener l, int which) {
            view.findViewById(id).setOnClickListener(v -> {
                // A supplied listener gets the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, and
                // the dialog stays open unless that listener dismisses it.
                if (l != null) l.onClick(dialog, which);
                else dialog.dismiss();
            });
        }

        public View getView() {
            return view;
        }
    }
}
