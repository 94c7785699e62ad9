/*
 * Connects three views of the bill list layout to BillListActivity's fields and clears them again.
 * The constructor looks each view up by id in source and assigns it to the activity; unbind nulls
 * the same fields and can run only once.
 */
package company.coquettish.onelive.android.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.react.ReactRootView;

import company.coquettish.onelive.android.R;

public class BillListActivity_ViewBinding implements Unbinder {
  private BillListActivity target;

  @UiThread
  public BillListActivity_ViewBinding(BillListActivity target, View source) {
    this.target = target;

    // findRequiredView throws IllegalStateException naming the field when the id is missing. The
    // AsType variant also casts the view to the given class.
    target.toolbar_ti = Utils.findRequiredView(source, R.id.toolbar_ti, "field 'toolbar_ti'");
    target.bill_rootview = Utils.findRequiredViewAsType(source, R.id.bill_rootview, "field 'bill_rootview'", ReactRootView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BillListActivity target = this.target;
    // target acts as the bound flag: it is null after the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references releases the views even if the activity object lives on.
    target.toolbar_ti = null;
    target.bill_rootview = null;
    target.title = null;
  }
}
