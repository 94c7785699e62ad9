/*
 * Binds ProfileInfoNewActivity's fields to widgets found by id in an inflated layout, and clears
 * them again on unbind, using ButterKnife's Unbinder contract. It covers the same profile widgets
 * as ProfileInfoActivity's binding, plus an edit panel, a photo upload button, a photo menu and
 * edit, cancel and text controls. The constructor must run after the layout exists. unbind must
 * run at most once, after which every bound field reads null.
 */
package company.coquettish.onelive.android.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import company.coquettish.onelive.android.R;

public class ProfileInfoNewActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind. The null value doubles as the marker that
   * the bindings were already released.
   */
  private ProfileInfoNewActivity target;

  @UiThread
  public ProfileInfoNewActivity_ViewBinding(ProfileInfoNewActivity target, View source) {
    this.target = target;

    // Every lookup is required: a missing id, or a view of a type incompatible with the requested
    // class, aborts binding with an error that names the field in the quoted description.
    target.profile_viewpager = Utils.findRequiredViewAsType(source, R.id.profile_viewpager, "field 'profile_viewpager'", ViewPager.class);
    target.parent_view = Utils.findRequiredViewAsType(source, R.id.parent_view, "field 'parent_view'", LinearLayout.class);
    // This id and the edit, upload and photo-menu ids below are extra to the older profile
    // binding. The layout given to this activity has to declare all of them as well as the shared
    // ones.
    target.profile_edit_view = Utils.findRequiredViewAsType(source, R.id.profile_edit_view, "field 'profile_edit_view'", LinearLayout.class);
    target.profile_return = Utils.findRequiredViewAsType(source, R.id.profile_return, "field 'profile_return'", ImageView.class);
    target.profile_more = Utils.findRequiredViewAsType(source, R.id.profile_more, "field 'profile_more'", ImageView.class);
    target.profile_upload_photos = Utils.findRequiredViewAsType(source, R.id.profile_upload_photos, "field 'profile_upload_photos'", ImageView.class);
    target.profile_name = Utils.findRequiredViewAsType(source, R.id.profile_name, "field 'profile_name'", TextView.class);
    target.profile_sex = Utils.findRequiredViewAsType(source, R.id.profile_sex, "field 'profile_sex'", ImageView.class);
    target.profile_explain = Utils.findRequiredViewAsType(source, R.id.profile_explain, "field 'profile_explain'", ImageView.class);
    target.profile_age = Utils.findRequiredViewAsType(source, R.id.profile_age, "field 'profile_age'", TextView.class);
    target.profile_city = Utils.findRequiredViewAsType(source, R.id.profile_city, "field 'profile_city'", TextView.class);
    target.profile_showid = Utils.findRequiredViewAsType(source, R.id.profile_showid, "field 'profile_showid'", TextView.class);
    target.profile_sign = Utils.findRequiredViewAsType(source, R.id.profile_sign, "field 'profile_sign'", TextView.class);
    target.profile_status = Utils.findRequiredViewAsType(source, R.id.profile_status, "field 'profile_status'", TextView.class);
    target.profile_status_bg = Utils.findRequiredViewAsType(source, R.id.profile_status_bg, "field 'profile_status_bg'", LinearLayout.class);
    target.profile_like_num = Utils.findRequiredViewAsType(source, R.id.profile_like_num, "field 'profile_like_num'", TextView.class);
    target.profile_unlike_num = Utils.findRequiredViewAsType(source, R.id.profile_unlike_num, "field 'profile_unlike_num'", TextView.class);
    target.profile_like_blacklist = Utils.findRequiredViewAsType(source, R.id.profile_like_blacklist, "field 'profile_like_blacklist'", TextView.class);
    target.profile_like_cancel = Utils.findRequiredViewAsType(source, R.id.profile_like_cancel, "field 'profile_like_cancel'", TextView.class);
    // These two menu views are bound without a type argument, so the matching fields are treated
    // only as plain View.
    target.profile_menu = Utils.findRequiredView(source, R.id.profile_menu, "field 'profile_menu'");
    target.profile_photos_menu = Utils.findRequiredView(source, R.id.profile_photos_menu, "field 'profile_photos_menu'");
    target.profile_edit_img = Utils.findRequiredViewAsType(source, R.id.profile_edit_img, "field 'profile_edit_img'", TextView.class);
    target.profile_edit_img_cancel = Utils.findRequiredViewAsType(source, R.id.profile_edit_img_cancel, "field 'profile_edit_img_cancel'", TextView.class);
    target.profile_edit_text = Utils.findRequiredViewAsType(source, R.id.profile_edit_text, "field 'profile_edit_text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets this.target be nulled first. A second unbind then throws instead of
    // silently nulling fields twice.
    ProfileInfoNewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears all 24 fields in the same order the constructor set them. Any field added to the
    // constructor needs a matching line here.
    target.profile_viewpager = null;
    target.parent_view = null;
    target.profile_edit_view = null;
    target.profile_return = null;
    target.profile_more = null;
    target.profile_upload_photos = null;
    target.profile_name = null;
    target.profile_sex = null;
    target.profile_explain = null;
    target.profile_age = null;
    target.profile_city = null;
    target.profile_showid = null;
    target.profile_sign = null;
    target.profile_status = null;
    target.profile_status_bg = null;
    target.profile_like_num = null;
    target.profile_unlike_num = null;
    target.profile_like_blacklist = null;
    target.profile_like_cancel = null;
    target.profile_menu = null;
    target.profile_photos_menu = null;
    target.profile_edit_img = null;
    target.profile_edit_img_cancel = null;
    target.profile_edit_text = null;
  }
}
