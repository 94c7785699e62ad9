/*
 * Binds VerifyPasswordActivity's eight view fields to views found in a source hierarchy and
 * releases them again. The constructor looks up every id and stores the activity. unbind clears
 * the activity reference first and then nulls the same eight fields, so a second call does
 * nothing.
 */
package company.coquettish.onelive.android.view.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import company.coquettish.onelive.android.R;

public class VerifyPasswordActivity_ViewBinding implements Unbinder {
    private VerifyPasswordActivity target;

    @UiThread
    public VerifyPasswordActivity_ViewBinding(VerifyPasswordActivity target, View source) {
        this.target = target;

        // avp_other is declared as a plain View, so it is looked up without a type check. Every
        // other field is checked against its declared class, and a missing or mismatched id throws
        // with the quoted description.
        target.avp_other = Utils.findRequiredView(source, R.id.avp_other, "field 'avp_other'");
        target.avp_title = Utils.findRequiredViewAsType(source, R.id.avp_title, "field 'avp_title'", TextView.class);
        target.avp_close = Utils.findRequiredViewAsType(source, R.id.avp_close, "field 'avp_close'", ImageView.class);
        target.avp_account = Utils.findRequiredViewAsType(source, R.id.avp_account, "field 'avp_account'", TextView.class);
        target.avp_account_hint = Utils.findRequiredViewAsType(source, R.id.avp_account_hint, "field 'avp_account_hint'", TextView.class);
        target.avp_password = Utils.findRequiredViewAsType(source, R.id.avp_password, "field 'avp_password'", EditText.class);
        target.avp_password_img = Utils.findRequiredViewAsType(source, R.id.avp_password_img, "field 'avp_password_img'", ImageView.class);
        target.avp_confirm_btn = Utils.findRequiredViewAsType(source, R.id.avp_confirm_btn, "field 'avp_confirm_btn'", Button.class);
    }

    @Override
    public void unbind() {
        VerifyPasswordActivity target = this.target;
        if (target == null) {
            return;
        }
        // Nulling target before the fields makes any later unbind stop at the check above.
        this.target = null;

        target.avp_other = null;
        target.avp_title = null;
        target.avp_close = null;
        target.avp_account = null;
        target.avp_account_hint = null;
        target.avp_password = null;
        target.avp_password_img = null;
        target.avp_confirm_btn = null;
    }

}
