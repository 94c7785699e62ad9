/*
 * Shows a list of statement strings, one per row, in item_rv_withdraws_statemnet.
 */
package company.coquettish.onelive.android.view.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import company.coquettish.onelive.android.R;

import java.util.ArrayList;
import java.util.List;

public class WithdrawsStatementAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private List<String> datas = new ArrayList<>();
    public WithdrawsStatementAdapter(@Nullable List<String> data) {
        super(R.layout.item_rv_withdraws_statemnet, data);
        datas = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The text is read from datas, the list passed to the constructor, at the layout position,
        // rather than from item.
        helper.setText(R.id.tv_statement,datas.get(helper.getLayoutPosition()));
    }
}
