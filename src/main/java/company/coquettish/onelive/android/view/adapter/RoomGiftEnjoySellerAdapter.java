/*
 * Binds gifts with their price, their icon and an "x" count. The count comes from an array that
 * runs parallel to the data list.
 */
package company.coquettish.onelive.android.view.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.glide.GlideApp;
import company.coquettish.onelive.android.model.ChatEnjoy;

import java.util.List;

public class RoomGiftEnjoySellerAdapter extends BaseQuickAdapter<ChatEnjoy, BaseViewHolder> {
    private Context mContext;
    /**
     * The constructor argument replaces this nine-zero default.
     */
    private int[] sellerNums = new int[]{0,0,0,0,0,0,0,0,0};
    public RoomGiftEnjoySellerAdapter(Context mContext, @Nullable List<ChatEnjoy> chatEnjoys,int[] sellerNums) {
        super(R.layout.item_room_gift_enjoy_seller, chatEnjoys);
        this.mContext = mContext;
        this.sellerNums = sellerNums;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatEnjoy item) {
        helper.setText(R.id.tv_gift_price,item.getMoney()+"");
        // The row position indexes sellerNums, so the array needs an entry for every row. For
        // example, sellerNums[2] = 4 shows "x4" on the third row.
        helper.setText(R.id.tv_counts,"x"+sellerNums[helper.getLayoutPosition()]);
        ImageView icon_gift_seller = helper.getView(R.id.icon_gift_seller);
        GlideApp.with(mContext).load(item.getPicSmallUrl()).into(icon_gift_seller);
    }
}
