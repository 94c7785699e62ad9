/*
 * Binds the views of CompletionMoreActivity. The constructor looks up each id in source and
 * assigns the view, cast to the stated class, to the matching field of target, and unbind sets
 * those fields to null. A second unbind throws IllegalStateException because target has already
 * been cleared.
 */
package company.coquettish.onelive.android.view.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;

import company.coquettish.onelive.android.R;

public class CompletionMoreActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind and null afterwards.
   */
  private CompletionMoreActivity target;

  @UiThread
  public CompletionMoreActivity_ViewBinding(CompletionMoreActivity target, View source) {
    this.target = target;

    // tv_loading is looked up as a Button, so the layout must declare a Button or a subclass
    // there; findRequiredViewAsType throws otherwise, or when an id is absent.
    target.tvLoading = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'tvLoading'", Button.class);
    target.pic = Utils.findRequiredViewAsType(source, R.id.pic, "field 'pic'", RoundedImageView.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    target.rclvAddPic = Utils.findRequiredViewAsType(source, R.id.rclv_add_pic, "field 'rclvAddPic'", RecyclerView.class);
    target.ivName = Utils.findRequiredViewAsType(source, R.id.iv_name, "field 'ivName'", ImageView.class);
    target.tvNameTitle = Utils.findRequiredViewAsType(source, R.id.tv_name_title, "field 'tvNameTitle'", TextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.ivIntro = Utils.findRequiredViewAsType(source, R.id.iv_intro, "field 'ivIntro'", ImageView.class);
    target.tvIntroTitle = Utils.findRequiredViewAsType(source, R.id.tv_intro_title, "field 'tvIntroTitle'", TextView.class);
    target.etIntro = Utils.findRequiredViewAsType(source, R.id.et_intro, "field 'etIntro'", EditText.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    target.ivLoading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'ivLoading'", ImageView.class);
  }

  @Override
  public void unbind() {
    CompletionMoreActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to these twelve views.
    target.tvLoading = null;
    target.pic = null;
    target.ivDelete = null;
    target.rclvAddPic = null;
    target.ivName = null;
    target.tvNameTitle = null;
    target.etName = null;
    target.ivIntro = null;
    target.tvIntroTitle = null;
    target.etIntro = null;
    target.btnConfirm = null;
    target.ivLoading = null;
  }
}
