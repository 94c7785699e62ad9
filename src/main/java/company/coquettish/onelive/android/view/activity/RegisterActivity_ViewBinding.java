/*
 * Connects RegisterActivity's fifteen view fields to the views of a laid-out hierarchy and later
 * detaches them. The constructor fills every field from the source view in one pass and keeps the
 * activity in target. unbind then clears that reference and sets each of the same fields back to
 * null. Construction must happen on the UI thread, once the layout holding all fifteen ids exists.
 */
package company.coquettish.onelive.android.view.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import company.coquettish.onelive.android.R;

public class RegisterActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled. It becomes null once unbind has run, which is how a
     * repeated unbind is detected.
     */
    private RegisterActivity target;

    @UiThread
    public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
        this.target = target;

        // Each lookup searches source for the id and casts the view to the given class. A missing
        // view or a view of another type throws an exception whose message uses the quoted field
        // description, and fields after it stay unset.
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.ivDelete = Utils.findRequiredViewAsType(source, R.id.ivDelete, "field 'ivDelete'", ImageView.class);
        target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tvEmail, "field 'tvEmail'", TextView.class);
        target.tvEmailTips = Utils.findRequiredViewAsType(source, R.id.tvEmailTips, "field 'tvEmailTips'", TextView.class);
        target.etValidateCode = Utils.findRequiredViewAsType(source, R.id.etValidateCode, "field 'etValidateCode'", EditText.class);
        target.tvValidateCode = Utils.findRequiredViewAsType(source, R.id.tvValidateCode, "field 'tvValidateCode'", TextView.class);
        // The field is matched only by the id passed here, so register_view_validate fills
        // registerViewValidate despite the different spelling.
        target.registerViewValidate = Utils.findRequiredViewAsType(source, R.id.register_view_validate, "field 'registerViewValidate'", LinearLayout.class);
        target.tvPassword = Utils.findRequiredViewAsType(source, R.id.tvPassword, "field 'tvPassword'", TextView.class);
        target.tvPasswordTips = Utils.findRequiredViewAsType(source, R.id.tvPasswordTips, "field 'tvPasswordTips'", TextView.class);
        target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", EditText.class);
        target.cbEye = Utils.findRequiredViewAsType(source, R.id.cbEye, "field 'cbEye'", CheckBox.class);
        target.viewPassword = Utils.findRequiredViewAsType(source, R.id.view_password, "field 'viewPassword'", LinearLayout.class);
        target.btnSignUp = Utils.findRequiredViewAsType(source, R.id.btnSignUp, "field 'btnSignUp'", Button.class);
        target.tvProtocal = Utils.findRequiredViewAsType(source, R.id.tvProtocal, "field 'tvProtocal'", TextView.class);
    }

    @Override
    public void unbind() {
        RegisterActivity target = this.target;
        if (target == null) {
            return;
        }
        // Clearing target before the fields means a second unbind returns at the null check
        // instead of touching the activity again.
        this.target = null;

        // After these assignments the activity no longer holds any of the bound views.
        target.ivBack = null;
        target.tvTitle = null;
        target.ivDelete = null;
        target.tvEmail = null;
        target.tvEmailTips = null;
        target.etValidateCode = null;
        target.tvValidateCode = null;
        target.registerViewValidate = null;
        target.tvPassword = null;
        target.tvPasswordTips = null;
        target.etPassword = null;
        target.cbEye = null;
        target.viewPassword = null;
        target.btnSignUp = null;
        target.tvProtocal = null;
    }

}
