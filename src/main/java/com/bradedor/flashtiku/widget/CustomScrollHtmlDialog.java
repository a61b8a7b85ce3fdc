/*
 * Builds a dialog from the dialog_scroll_html layout. The Builder's setters collect a title, an
 * HTML message, two button texts and their listeners, in any order. create() then inflates the
 * layout, fills its views and makes each button call its own listener with the dialog and the
 * matching BUTTON_ constant. The dialog class itself adds nothing beyond the Dialog base.
 */
package com.bradedor.flashtiku.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bradedor.flashtiku.R;

/**
 * Dialog with a title, an HTML message in a scrolling area and two buttons. It can't be
 * cancelled by Back or by touching outside, so it only closes through its buttons.
 */
public class CustomScrollHtmlDialog extends Dialog {

    public CustomScrollHtmlDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String negativeText;
        private String positiveText;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /** HTML text, shown scrollable. */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public CustomScrollHtmlDialog create() {
            // Each create() call builds a new dialog, so one Builder can make several dialogs with
            // the same texts.
            final CustomScrollHtmlDialog dialog = new CustomScrollHtmlDialog(context);
            // requestWindowFeature has to run before setContentView below; Android refuses window
            // features once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_scroll_html, null);
            ((TextView) layout.findViewById(R.id.dialogTitle)).setText(title);
            ((TextView) layout.findViewById(R.id.dialogMessage))
                    .setText(Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT));
            Button negative = layout.findViewById(R.id.dialogNegativeButton);
            negative.setText(negativeText);
            // The click does not close the dialog by itself, so a listener that wants the dialog
            // gone calls dismiss on the dialog it receives.
            negative.setOnClickListener(v ->
                    negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE));
            Button positive = layout.findViewById(R.id.dialogPositiveButton);
            positive.setText(positiveText);
            positive.setOnClickListener(v ->
                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE));
            dialog.setContentView(layout);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // The dialog is returned unshown; the caller decides when to call show().
            return dialog;
        }
    }
}
