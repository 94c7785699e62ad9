/*
 * Connects the fragment's seven annotated fields to views in the inflated layout and releases them
 * later. The constructor looks up each id in the source view and casts it to the field's type. A
 * missing required view makes the lookup fail, and the quoted field description appears in the
 * error. unbind sets every field back to null and works only once.
 */
package company.coquettish.onelive.android.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.react.ReactRootView;

import company.coquettish.onelive.android.R;

public class MenuLeftFragment_ViewBinding implements Unbinder {
  private MenuLeftFragment target;

  @UiThread
  public MenuLeftFragment_ViewBinding(MenuLeftFragment target, View source) {
    this.target = target;

    target.left_rootview = Utils.findRequiredViewAsType(source, R.id.left_rootview, "field 'left_rootview'", ReactRootView.class);
    target.btn_online = Utils.findRequiredViewAsType(source, R.id.online_on_off, "field 'btn_online'", FrameLayout.class);
    target.btn_online_off = Utils.findRequiredViewAsType(source, R.id.notroubleon, "field 'btn_online_off'", TextView.class);
    target.btn_online_on = Utils.findRequiredViewAsType(source, R.id.notroubleoff, "field 'btn_online_on'", TextView.class);
    target.online_tip = Utils.findRequiredViewAsType(source, R.id.online_tip, "field 'online_tip'", TextView.class);
    target.btn_notiy = Utils.findRequiredViewAsType(source, R.id.btn_notiy, "field 'btn_notiy'", FrameLayout.class);
    target.notiy_point = Utils.findRequiredViewAsType(source, R.id.notiy_point, "field 'notiy_point'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MenuLeftFragment target = this.target;
    // Clearing target first makes a second unbind call throw instead of silently repeating the
    // work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding the views after unbinding.
    target.left_rootview = null;
    target.btn_online = null;
    target.btn_online_off = null;
    target.btn_online_on = null;
    target.online_tip = null;
    target.btn_notiy = null;
    target.notiy_point = null;
  }
}
