/*
 * Binds BillInfo rows to item_rexyle and sets each card_title to the same fixed text. No BillInfo
 * field is read, so every row looks alike.
 */
package company.coquettish.onelive.android.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.model.BillInfo;

import java.util.List;

public class PullToRefreshAdapter extends BaseQuickAdapter<BillInfo, BaseViewHolder>{

    public PullToRefreshAdapter(List<BillInfo> billInfos) {
        super(R.layout.item_rexyle,billInfos);

    }

    @Override
    protected void convert(BaseViewHolder helper, BillInfo item) {

        helper.setText(R.id.card_title, "Hoteis in Rio de Janeiro");
    }
}
