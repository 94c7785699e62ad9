/*
 * ButterKnife binding for BindingMailActivity. The constructor finds each view by id in source and
 * assigns it to the activity's fields, and unbind sets them back to null.
 */
package company.coquettish.onelive.android.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import company.coquettish.onelive.android.R;

public class BindingMailActivity_ViewBinding implements Unbinder {
  private BindingMailActivity target;

  @UiThread
  public BindingMailActivity_ViewBinding(BindingMailActivity target, View source) {
    this.target = target;

    // The required lookups throw with the quoted field name if a view is missing, and
    // findRequiredViewAsType also casts the view to the given class.
    target.abm_title = Utils.findRequiredViewAsType(source, R.id.abm_title, "field 'abm_title'", TextView.class);
    target.abm_other = Utils.findRequiredView(source, R.id.abm_other, "field 'abm_other'");
    target.abm_close = Utils.findRequiredViewAsType(source, R.id.abm_close, "field 'abm_close'", ImageView.class);
    target.abm_account = Utils.findRequiredViewAsType(source, R.id.abm_account, "field 'abm_account'", TextView.class);
    target.abm_account_hint = Utils.findRequiredViewAsType(source, R.id.abm_account_hint, "field 'abm_account_hint'", TextView.class);
    target.abm_password_img = Utils.findRequiredViewAsType(source, R.id.abm_password_img, "field 'abm_password_img'", ImageView.class);
    target.abm_email = Utils.findRequiredViewAsType(source, R.id.abm_email, "field 'abm_email'", EditText.class);
    target.abm_confirm_btn = Utils.findRequiredViewAsType(source, R.id.abm_confirm_btn, "field 'abm_confirm_btn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindingMailActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.abm_title = null;
    target.abm_other = null;
    target.abm_close = null;
    target.abm_account = null;
    target.abm_account_hint = null;
    target.abm_password_img = null;
    target.abm_email = null;
    target.abm_confirm_btn = null;
  }
}
