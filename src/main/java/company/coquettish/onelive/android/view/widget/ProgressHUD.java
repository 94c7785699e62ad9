/*
 * Shows a loading dialog in one static call: a progress bar plus a message that is hidden when
 * empty. The caller keeps the returned dialog and dismisses it.
 */
package company.coquettish.onelive.android.view.widget;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import company.coquettish.onelive.android.R;

/**
 * Loading dialog: a spinning wheel with an optional message under it.
 */
public class ProgressHUD extends AppCompatDialog {

    public ProgressHUD(Context context, int theme) {
        super(context, theme);
    }

    /**
     * indeterminate goes straight to the progress bar; cancelListener may be null and then a
     * cancel just closes the dialog.
     */
    public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate,
                                   boolean cancelable, OnCancelListener cancelListener) {
        ProgressHUD dialog = new ProgressHUD(context, R.style.WidgetDialog);
        dialog.setContentView(R.layout.widget_progress_hud);
        ((ProgressBar) dialog.findViewById(R.id.progress_hud_bar)).setIndeterminate(indeterminate);
        TextView messageView = dialog.findViewById(R.id.progress_hud_message);
        // A null or empty message removes the text view from layout (GONE), so the bar stands
        // alone.
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
        }
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        // Shown before returning, so the caller only has to dismiss it.
        dialog.show();
        return dialog;
    }
}
