/*
 * Binds views for DetailsActivity. The constructor finds title, toolbar_ti and detaels_recycler in
 * the source view and assigns them to the target's fields, failing if a required view is absent.
 * unbind nulls those fields once and throws IllegalStateException on any later call.
 */
package company.coquettish.onelive.android.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import company.coquettish.onelive.android.R;

public class DetailsActivity_ViewBinding implements Unbinder {
  private DetailsActivity target;

  @UiThread
  public DetailsActivity_ViewBinding(DetailsActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.toolbar_ti = Utils.findRequiredView(source, R.id.toolbar_ti, "field 'toolbar_ti'");
    target.detaels_recycler = Utils.findRequiredViewAsType(source, R.id.detaels_recycler, "field 'detaels_recycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind hit the exception above.
    this.target = null;

    target.title = null;
    target.toolbar_ti = null;
    target.detaels_recycler = null;
  }
}
