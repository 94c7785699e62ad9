/*
 * Looks up the camera holder's preview frame and camera button in the item view when it is
 * constructed; unbind clears both fields and the stored target. unbind can run once only: a second
 * call finds target null and throws IllegalStateException.
 */
package company.coquettish.onelive.android.view.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import company.coquettish.onelive.android.R;

public class ChoosePhotoAdapter$ImageCameraHolder_ViewBinding implements Unbinder {
  private ChoosePhotoAdapter.ImageCameraHolder target;

  @UiThread
  public ChoosePhotoAdapter$ImageCameraHolder_ViewBinding(ChoosePhotoAdapter.ImageCameraHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted string names the field in that error.
    target.ivCamera = Utils.findRequiredViewAsType(source, R.id.iv_camera, "field 'ivCamera'", ImageView.class);
    target.cameraPreview = Utils.findRequiredViewAsType(source, R.id.preview_view, "field 'cameraPreview'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChoosePhotoAdapter.ImageCameraHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCamera = null;
    target.cameraPreview = null;
  }
}
