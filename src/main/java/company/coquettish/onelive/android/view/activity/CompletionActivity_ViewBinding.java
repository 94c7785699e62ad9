/*
 * Binds the views of CompletionActivity. The constructor looks up each view in the given source by
 * id and assigns it, cast to the stated class, to the matching field of target. unbind clears
 * those fields again. unbind can succeed once; a second call throws because target is already
 * null.
 */
package company.coquettish.onelive.android.view.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.view.widget.HorizNavView;
import company.coquettish.onelive.android.view.widget.PickerView;

public class CompletionActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are written; set to null in unbind so that a repeated unbind is
   * detected.
   */
  private CompletionActivity target;

  /**
   * Must run on the UI thread, as marked, with source containing all twenty ids.
   */
  @UiThread
  public CompletionActivity_ViewBinding(CompletionActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view is not of the
    // given class; the quoted field name goes into that error message.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.toolbarTi = Utils.findRequiredViewAsType(source, R.id.toolbar_ti, "field 'toolbarTi'", Toolbar.class);
    target.tvCover = Utils.findRequiredViewAsType(source, R.id.tv_cover, "field 'tvCover'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvFemale = Utils.findRequiredViewAsType(source, R.id.tv_female, "field 'tvFemale'", TextView.class);
    target.viewFemale = Utils.findRequiredViewAsType(source, R.id.view_female, "field 'viewFemale'", LinearLayout.class);
    target.tvMale = Utils.findRequiredViewAsType(source, R.id.tv_male, "field 'tvMale'", TextView.class);
    target.viewMale = Utils.findRequiredViewAsType(source, R.id.view_male, "field 'viewMale'", LinearLayout.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    target.pickerView = Utils.findRequiredViewAsType(source, R.id.picker_view, "field 'pickerView'", PickerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", LinearLayout.class);
    target.civCover = Utils.findRequiredViewAsType(source, R.id.civ_cover, "field 'civCover'", RoundedImageView.class);
    target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", TextView.class);
    target.ageTips = Utils.findRequiredViewAsType(source, R.id.age_tips, "field 'ageTips'", TextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.ivAdd = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'ivAdd'", ImageView.class);
    target.tvNameTips = Utils.findRequiredViewAsType(source, R.id.tv_name_tips, "field 'tvNameTips'", TextView.class);
    target.tvGender = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'tvGender'", TextView.class);
    target.customRec = Utils.findRequiredViewAsType(source, R.id.custom_rec, "field 'customRec'", HorizNavView.class);
    target.ivEdit = Utils.findRequiredViewAsType(source, R.id.iv_edit, "field 'ivEdit'", ImageView.class);
  }

  @Override
  public void unbind() {
    CompletionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting every bound field to null drops the activity's references to its views after unbind.
    target.title = null;
    target.toolbarTi = null;
    target.tvCover = null;
    target.tvName = null;
    target.tvFemale = null;
    target.viewFemale = null;
    target.tvMale = null;
    target.viewMale = null;
    target.btnConfirm = null;
    target.pickerView = null;
    target.toolbar = null;
    target.civCover = null;
    target.tvAge = null;
    target.ageTips = null;
    target.etName = null;
    target.ivAdd = null;
    target.tvNameTips = null;
    target.tvGender = null;
    target.customRec = null;
    target.ivEdit = null;
  }
}
