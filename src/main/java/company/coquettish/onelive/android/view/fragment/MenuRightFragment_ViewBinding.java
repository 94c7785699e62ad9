/*
 * Holds view references for a MenuRightFragment: the constructor looks up the list and refresh
 * views in the inflated layout and assigns them to the fragment's fields, and unbind clears them.
 */
package company.coquettish.onelive.android.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.view.widget.refushlayout.RefreshLayout;

public class MenuRightFragment_ViewBinding implements Unbinder {
  private MenuRightFragment target;

  @UiThread
  public MenuRightFragment_ViewBinding(MenuRightFragment target, View source) {
    this.target = target;

    target.recyclerViewCalllog = Utils.findRequiredViewAsType(source, R.id.recyclerView_calllog, "field 'recyclerViewCalllog'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", RefreshLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    MenuRightFragment target = this.target;
    // A second unbind call throws because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewCalllog = null;
    target.refreshLayout = null;
  }
}
