/*
 * Binds the views of the account binding screen into the target activity and clears them on
 * unbind: a title, a close control, a reminder text, two email inputs with their icons, hints and
 * account labels, and a confirm button. The constructor runs on the UI thread with the inflated
 * layout as source. Any missing id stops binding with an exception that names the field.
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

public class BindingPaypalActivity_ViewBinding implements Unbinder {
  private BindingPaypalActivity target;

  @UiThread
  public BindingPaypalActivity_ViewBinding(BindingPaypalActivity target, View source) {
    this.target = target;

    target.apm_title = Utils.findRequiredViewAsType(source, R.id.apm_title, "field 'apm_title'", TextView.class);
    // apm_other is kept as a plain View, so no cast is done and its id may be any view type.
    target.apm_other = Utils.findRequiredView(source, R.id.apm_other, "field 'apm_other'");
    // Each AsType lookup casts to the stated widget class; an element of another type throws
    // IllegalStateException naming the field.
    target.apm_close = Utils.findRequiredViewAsType(source, R.id.apm_close, "field 'apm_close'", ImageView.class);
    target.apm_mail1_img = Utils.findRequiredViewAsType(source, R.id.apm_mail1_img, "field 'apm_mail1_img'", ImageView.class);
    target.apm_remind_text = Utils.findRequiredViewAsType(source, R.id.apm_remind_text, "field 'apm_remind_text'", TextView.class);
    // The two email inputs are bound as EditText, while the account lines beside them are bound as
    // TextView.
    target.apm_mail1 = Utils.findRequiredViewAsType(source, R.id.apm_mail1, "field 'apm_mail1'", EditText.class);
    target.apm_account1_hint = Utils.findRequiredViewAsType(source, R.id.apm_account1_hint, "field 'apm_account1_hint'", TextView.class);
    target.apm_account1 = Utils.findRequiredViewAsType(source, R.id.apm_account1, "field 'apm_account1'", TextView.class);
    target.apm_mail2 = Utils.findRequiredViewAsType(source, R.id.apm_mail2, "field 'apm_mail2'", EditText.class);
    target.apm_mail2_img = Utils.findRequiredViewAsType(source, R.id.apm_mail2_img, "field 'apm_mail2_img'", ImageView.class);
    target.apm_account2_hint = Utils.findRequiredViewAsType(source, R.id.apm_account2_hint, "field 'apm_account2_hint'", TextView.class);
    target.apm_account2 = Utils.findRequiredViewAsType(source, R.id.apm_account2, "field 'apm_account2'", TextView.class);
    target.apm_confirm_btn = Utils.findRequiredViewAsType(source, R.id.apm_confirm_btn, "field 'apm_confirm_btn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindingPaypalActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared in the order they were bound. Every field bound in the constructor must
    // also be listed here, or the activity keeps a reference to its old view.
    target.apm_title = null;
    target.apm_other = null;
    target.apm_close = null;
    target.apm_mail1_img = null;
    target.apm_remind_text = null;
    target.apm_mail1 = null;
    target.apm_account1_hint = null;
    target.apm_account1 = null;
    target.apm_mail2 = null;
    target.apm_mail2_img = null;
    target.apm_account2_hint = null;
    target.apm_account2 = null;
    target.apm_confirm_btn = null;
  }
}
