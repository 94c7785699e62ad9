/*
 * Builds a message dialog from the Builder's collected settings. create inflates the dialog layout
 * and fills in the icon, the message and the two buttons; show does the same and then shows the
 * result. Builder setters only store values, and each create call makes a new dialog from the
 * current values, so one Builder can produce several dialogs.
 */
package company.coquettish.onelive.android.view.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import company.coquettish.onelive.android.R;

/**
 * Message dialog with an optional icon and up to two buttons; build it through Builder.
 */
public class CustomDialog extends AppCompatDialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context mContext;
        /**
         * Drawable resource id; 0 leaves the icon view as the layout has it.
         */
        private int icon;
        private CharSequence message;
        /**
         * Defaults to true, so back or an outside touch can close the dialog unless
         * setCancelable(false) is called.
         */
        private boolean cancelable = true;
        /**
         * Null leaves that button as the layout has it; see setButton.
         */
        private CharSequence positiveButtonText;
        private CharSequence negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * String resource id, resolved at once from mContext.
         */
        public Builder setMessage(int message) {
            this.message = mContext.getText(message);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveButtonText = text;
            positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            // The resource is resolved here, so the String overload stores plain text either way.
            return setPositiveButton(mContext.getString(text), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeButtonText = text;
            negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(mContext.getString(text), listener);
        }

        public CustomDialog create() {
            // Every dialog gets the WidgetDialog style, whatever theme the context has.
            final CustomDialog dialog = new CustomDialog(mContext, R.style.WidgetDialog);
            // inflated against a parent, so that the layout keeps its width in the dialog
            View layout = LayoutInflater.from(mContext).inflate(R.layout.widget_custom_dialog, new FrameLayout(mContext), false);
            dialog.setContentView(layout);
            dialog.setCancelable(cancelable);
            // Only a non-zero icon is applied and made visible.
            if (icon != 0) {
                ImageView iconView = layout.findViewById(R.id.custom_dialog_icon);
                iconView.setImageResource(icon);
                iconView.setVisibility(View.VISIBLE);
            }
            ((TextView) layout.findViewById(R.id.custom_dialog_message)).setText(message);
            // Each button is wired to the same dialog and reports its DialogInterface constant, as
            // AlertDialog buttons do.
            setButton((Button) layout.findViewById(R.id.custom_dialog_positive), dialog,
                    positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            setButton((Button) layout.findViewById(R.id.custom_dialog_negative), dialog,
                    negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        public CustomDialog show() {
            CustomDialog dialog = create();
            dialog.show();
            return dialog;
        }

        // A button shows only when its text is set; a click goes to its listener, if any.
        private void setButton(Button button, final CustomDialog dialog, CharSequence text,
                               final DialogInterface.OnClickListener listener, final int which) {
            // A null text means setPositiveButton or setNegativeButton was never called for this
            // button.
            if (text == null) {
                return;
            }
            button.setText(text);
            button.setVisibility(View.VISIBLE);
            if (listener != null) {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click only calls the listener; the dialog stays open unless the
                        // listener dismisses it.
                        listener.onClick(dialog, which);
                    }
                });
            }
        }
    }
}
