/*
 * Binds recharge options. Each row shows a diamond count derived from the option's amount and
 * googlePer, the dollar price, and a selected or unselected look taken from the item's isSelect
 * flag.
 */
package company.coquettish.onelive.android.view.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.model.Recharge;
import company.coquettish.onelive.android.util.StringUtils;

import java.util.ArrayList;

public class RechargeAdapter extends BaseQuickAdapter<Recharge, BaseViewHolder> {
    private Context mContext;
    /**
     * A percentage kept as a decimal string and parsed on every bind. A value that is not a number
     * makes convert throw NumberFormatException.
     */
    private String googlePer;

    public RechargeAdapter(Context mContext, @Nullable ArrayList<Recharge> recharges, String googlePer) {
        super(R.layout.item_recharge_list, recharges);
        this.mContext = mContext;
        this.googlePer =googlePer;
    }

    @Override
    protected void convert(BaseViewHolder helper, Recharge item) {
        // The amount times googlePer / 100 is truncated toward zero by the int cast before
        // formatting. For example, "333" at "150" gives 499.5, which is shown as 499.
        helper.setText(R.id.tv_recharge_num, StringUtils.micrometerStr((int)(Float.parseFloat(item.getTopUpMoney())*(Float.parseFloat(googlePer)/100)))); // 钻石个数
        helper.setText(R.id.tv_dollar, "$"+item.getShowMoney()); // 钱

        ImageView iv_select = helper.getView(R.id.iv_select);
        View view_recharge = helper.getView(R.id.view_recharge);
        ImageView iv_diamonds = helper.getView(R.id.iv_diamonds);
        TextView tv_recharge_num = helper.getView(R.id.tv_recharge_num);
        TextView tv_dollar = helper.getView(R.id.tv_dollar);

        // Both branches set every styled view, so a recycled row never keeps the previous option's
        // selected look.
        if (item.isSelect()){
            iv_select.setVisibility(View.VISIBLE);
            view_recharge.setSelected(true);
            iv_diamonds.setImageResource(R.drawable.ico_purple_diamonds);
            tv_recharge_num.setTextColor(ContextCompat.getColor(mContext,R.color.white));
            tv_dollar.setTextColor(ContextCompat.getColor(mContext,R.color.white));
        }else {
            // INVISIBLE rather than GONE keeps the tick's space, so the row layout does not shift
            // when the selection changes.
            iv_select.setVisibility(View.INVISIBLE);
            view_recharge.setSelected(false);
            iv_diamonds.setImageResource(R.drawable.ico_gold_diamonds);
            tv_recharge_num.setTextColor(ContextCompat.getColor(mContext,R.color.text_color_m_f_9));
            tv_dollar.setTextColor(ContextCompat.getColor(mContext,R.color.text_color_m_f_9));
        }
    }
}
