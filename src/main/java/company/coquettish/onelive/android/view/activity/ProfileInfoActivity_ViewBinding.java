/*
 * Connects ProfileInfoActivity's view fields to the widgets of an already inflated layout, and
 * later lets go of them, following ButterKnife's Unbinder contract. The constructor looks up each
 * widget by its resource id under source and writes it straight into the activity, so those
 * activity fields must be reachable from this package. unbind walks the same list and sets every
 * field back to null. Each binding may be unbound only once.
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

public class ProfileInfoActivity_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can reach the activity again. It is cleared on the first unbind, which is
   * how a second call is detected.
   */
  private ProfileInfoActivity target;

  @UiThread
  public ProfileInfoActivity_ViewBinding(ProfileInfoActivity target, View source) {
    this.target = target;

    // Each lookup searches source for the id and casts the match to the given class. If the view
    // is missing, it fails with an exception that quotes the description string. A layout without
    // any one of these ids therefore cannot be bound.
    target.profile_viewpager = Utils.findRequiredViewAsType(source, R.id.profile_viewpager, "field 'profile_viewpager'", ViewPager.class);
    target.parent_view = Utils.findRequiredViewAsType(source, R.id.parent_view, "field 'parent_view'", LinearLayout.class);
    target.profile_return = Utils.findRequiredViewAsType(source, R.id.profile_return, "field 'profile_return'", ImageView.class);
    target.profile_more = Utils.findRequiredViewAsType(source, R.id.profile_more, "field 'profile_more'", ImageView.class);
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
    // Fetched without a cast, so the activity's profile_menu field may be declared as any View
    // type.
    target.profile_menu = Utils.findRequiredView(source, R.id.profile_menu, "field 'profile_menu'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading into a local and clearing this.target before touching any fields makes a repeated
    // unbind hit the exception below rather than redo the work on an already cleared activity.
    ProfileInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the view tree be collected. From here on every bound field is
    // null, so the activity must not use them after unbinding.
    target.profile_viewpager = null;
    target.parent_view = null;
    target.profile_return = null;
    target.profile_more = null;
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
  }
}
