/*
 * Assigns the grid holder's thumbnail, selection mask and checkbox from the item view at
 * construction; unbind nulls all three and forgets the target. A second unbind throws
 * IllegalStateException, because the first call already set target to null.
 */
package company.coquettish.onelive.android.view.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import company.coquettish.onelive.android.R;

public class ChoosePhotoAdapter$ImageGrideHolder_ViewBinding implements Unbinder {
  private ChoosePhotoAdapter.ImageGrideHolder target;

  @UiThread
  public ChoosePhotoAdapter$ImageGrideHolder_ViewBinding(ChoosePhotoAdapter.ImageGrideHolder target, View source) {
    this.target = target;

    target.ivThumb = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'ivThumb'", ImageView.class);
    // The mask is bound as a plain View, so no type is checked for it.
    target.mask = Utils.findRequiredView(source, R.id.mask, "field 'mask'");
    target.cbCheck = Utils.findRequiredViewAsType(source, R.id.cb_check, "field 'cbCheck'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChoosePhotoAdapter.ImageGrideHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivThumb = null;
    target.mask = null;
    target.cbCheck = null;
  }
}
