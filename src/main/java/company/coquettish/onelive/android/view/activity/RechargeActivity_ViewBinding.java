/*
 * Looks up the six views RechargeActivity needs by id, casts each one to its field's type and
 * assigns it, and unbind clears them again.
 */
package company.coquettish.onelive.android.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import company.coquettish.onelive.android.R;

public class RechargeActivity_ViewBinding implements Unbinder {
  private RechargeActivity target;

  @UiThread
  public RechargeActivity_ViewBinding(RechargeActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing from the layout.
    target.toolbarTi = Utils.findRequiredViewAsType(source, R.id.toolbar_ti, "field 'toolbarTi'", Toolbar.class);
    target.tvDiamondsNum = Utils.findRequiredViewAsType(source, R.id.tv_diamonds_num, "field 'tvDiamondsNum'", TextView.class);
    target.tvGWallet = Utils.findRequiredViewAsType(source, R.id.tv_google_recharg_wallet, "field 'tvGWallet'", TextView.class);
    target.rclvRecharge = Utils.findRequiredViewAsType(source, R.id.rclv_recharge, "field 'rclvRecharge'", RecyclerView.class);
    target.tvWalletGive = Utils.findRequiredViewAsType(source, R.id.tv_wallet_give, "field 'tvWalletGive'", TextView.class);
    target.btn_recharge_wallet = Utils.findRequiredViewAsType(source, R.id.btn_recharge_wallet, "field 'btn_recharge_wallet'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RechargeActivity target = this.target;
    // A second unbind throws, because target is nulled on the first call before the fields are
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTi = null;
    target.tvDiamondsNum = null;
    target.tvGWallet = null;
    target.rclvRecharge = null;
    target.tvWalletGive = null;
    target.btn_recharge_wallet = null;
  }
}
