/*
 * Binds the three image views of a CompletionMoreAdapter row holder and clears them again. The
 * constructor looks each view up by id inside the source view and stores it in the holder's
 * fields. Unbind drops the holder reference first and then nulls those fields, so a second unbind
 * finds target null and throws.
 */
package company.coquettish.onelive.android.view.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.view.widget.RoundImageView;

public class CompletionMoreAdapter$MoreAddViewHolder_ViewBinding implements Unbinder {
  private CompletionMoreAdapter.MoreAddViewHolder target;

  @UiThread
  public CompletionMoreAdapter$MoreAddViewHolder_ViewBinding(CompletionMoreAdapter.MoreAddViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has another type, and the quoted field
    // name goes into that error message.
    target.ivAdd = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'ivAdd'", ImageView.class);
    target.roundImg = Utils.findRequiredViewAsType(source, R.id.round_img, "field 'roundImg'", RoundImageView.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CompletionMoreAdapter.MoreAddViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAdd = null;
    target.roundImg = null;
    target.ivDelete = null;
  }
}
