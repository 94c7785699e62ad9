/*
 * Binds gift choices, each with a price text, a small icon loaded with Glide, and a selected
 * state. The selected state changes both the row's drawable state and the price color.
 */
package company.coquettish.onelive.android.view.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.glide.GlideApp;
import company.coquettish.onelive.android.model.ChatEnjoy;

import java.util.List;

public class RoomGiftEnjoyAdapter extends BaseQuickAdapter<ChatEnjoy, BaseViewHolder> {
    private Context mContext;
    public RoomGiftEnjoyAdapter(Context mContext, @Nullable List<ChatEnjoy> chatEnjoys) {
        super(R.layout.item_room_dialog_gift, chatEnjoys);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatEnjoy item) {
        TextView tv_gift_price = helper.getView(R.id.tv_gift_price);
        // Appending "" turns the money value into text, so the CharSequence setText is used rather
        // than one that treats an int as a resource id.
        tv_gift_price.setText(item.getMoney()+"");
        ImageView gift_icon = helper.getView(R.id.gift_icon);
        GlideApp.with(mContext).load(item.getPicSmallUrl()).into(gift_icon);

        // Selection is read from the model on each bind, and both branches reset it, so recycled
        // rows follow the current item.
        if (item.isSelected()){
            helper.itemView.setSelected(true);
            tv_gift_price.setTextColor(ContextCompat.getColor(mContext,R.color.white));
        }else {
            helper.itemView.setSelected(false);
            tv_gift_price.setTextColor(ContextCompat.getColor(mContext,R.color.one_dollar));
        }
    }
}
