/*
 * Binds NoticeActivity's title, toolbar_ti and notice_rootview fields to views found by ID in the
 * given source view, and unbind clears those same three fields. Each lookup is required, so a
 * missing ID fails at construction with the quoted field name in the error message.
 */
package company.coquettish.onelive.android.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.react.ReactRootView;

import company.coquettish.onelive.android.R;

public class NoticeActivity_ViewBinding implements Unbinder {
  private NoticeActivity target;

  @UiThread
  public NoticeActivity_ViewBinding(NoticeActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.toolbar_ti = Utils.findRequiredView(source, R.id.toolbar_ti, "field 'toolbar_ti'");
    target.notice_rootview = Utils.findRequiredViewAsType(source, R.id.notice_rootview, "field 'notice_rootview'", ReactRootView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoticeActivity target = this.target;
    // A second unbind call throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.toolbar_ti = null;
    target.notice_rootview = null;
  }
}
