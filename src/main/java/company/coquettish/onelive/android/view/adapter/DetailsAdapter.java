/*
 * Binds DetailsModel rows to item_fragment_details and gives each row's background one of two
 * blues in turn. The item's own fields are not read.
 */
package company.coquettish.onelive.android.view.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.model.DetailsModel;

import java.util.List;

public class DetailsAdapter extends BaseQuickAdapter<DetailsModel,BaseViewHolder> {
    private int item_bg[]={Color.parseColor("#557FFF"),Color.parseColor("#4974F5")};
    public DetailsAdapter(@Nullable List<DetailsModel> data) {
        super(R.layout.item_fragment_details, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DetailsModel item) {
        // Layout position modulo 2 picks the color: rows 0, 2 and 4 get the first blue, and rows
        // 1, 3 and 5 get the second.
        int i = helper.getLayoutPosition() % item_bg.length;
        helper.getView(R.id.rl_details_background).setBackgroundColor(item_bg[i]);
    }

}
