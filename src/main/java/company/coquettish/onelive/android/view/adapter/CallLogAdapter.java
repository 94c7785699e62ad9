/*
 * Fills each call-log row with the caller's avatar, name, repeat count, call-direction icon and
 * call-kind icon, and colours rows in a repeating six-colour cycle. Tapping a row passes the
 * position, minus header rows, to an optional ItemClickListener. Tapping the avatar opens the
 * profile screen for the entry's target id and records an analytics event. Row taps are reported
 * only after setOnItemClickListener has been called; before that they do nothing.
 */
package company.coquettish.onelive.android.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.glide.GlideApp;
import company.coquettish.onelive.android.model.CallLogInfo;
import company.coquettish.onelive.android.model.HomeUser;
import company.coquettish.onelive.android.util.StringUtils;
import company.coquettish.onelive.android.util.TalkingdataEvent;
import company.coquettish.onelive.android.view.activity.ProfileInfoNewActivity;
import company.coquettish.onelive.android.view.widget.CircleImageView;

import java.util.List;

public class CallLogAdapter extends BaseQuickAdapter<CallLogInfo, BaseViewHolder> {

    /**
     * Given in the constructor and used for image loading and for starting the profile activity.
     */
    private Context mContext;

    /**
     * Row background colours; a row uses index layoutPosition % 6, so layout position 7 gets
     * "#66AAF8".
     */
    private String[] color = {"#7F79F3", "#66AAF8", "#51DBBA", "#EFDF48", "#EFC748", "#EFA948"};

    private ItemClickListener listener;
    public CallLogAdapter(Context mContext, @Nullable List<CallLogInfo> data) {
        super(R.layout.list_item_call_log, data);
        this.mContext = mContext;
    }
    /**
     * Callback for row taps; the position it receives leaves out header rows.
     */
    public interface ItemClickListener {
        void OnItemClick(int position);
    }
    public void setOnItemClickListener(ItemClickListener listener){
        this.listener=listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper,final CallLogInfo item) {
        CircleImageView avator = helper.getView(R.id.call_log_img);
        GlideApp.with(mContext).load(item.getHeadUrl())
                .error(R.drawable.homepage_avatar_h)
                .placeholder(R.drawable.homepage_avatar_h)
                .fallback(R.drawable.homepage_avatar_h)
                .thumbnail(0.1f)
                .into(avator);
        // 设置名字
        TextView name = helper.getView(R.id.call_log_name);
        name.setText(item.getNickName());
        // 拨打次数
        TextView callNum = helper.getView(R.id.call_log_num);
        // A count of 0 or 1 hides the label with INVISIBLE, which keeps its space in the layout; a
        // count of 3 shows "(3)".
        if (item.getItemCount() <= 1) {
            callNum.setVisibility(View.INVISIBLE);
        } else {
            callNum.setVisibility(View.VISIBLE);
            callNum.setText("(" + item.getItemCount() + ")");
        }
        // 通话类型图标与条目背景色
        ImageView imgStatus = helper.getView(R.id.call_log_im_status);
        View viewRoot = helper.getView(R.id.call_log_linear);
        // layoutPosition includes header rows, so the colour cycle counts from the top of the
        // list, not from the first data item.
        viewRoot.setBackgroundColor(Color.parseColor(color[helper.getLayoutPosition() % 6]));
        viewRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    // The position is read at click time, not bind time, and the header count is
                    // subtracted; with one header, the row at layout position 3 reports 2.
                    listener.OnItemClick(helper.getLayoutPosition() - getHeaderLayoutCount());
                }

            }
        });
        // 设置呼入与呼出状态
        ImageView ivCall = helper.getView(R.id.call_log_im_call);
        // Flags 0 to 3 pick the dialing, answered, missed and rejected icons; any other value
        // leaves whatever image the reused view already had.
        switch (item.getCallFlag()) {
            case 0:
                ivCall.setImageResource(R.drawable.live_call_log_dialing);
                break;
            case 1:
                ivCall.setImageResource(R.drawable.live_call_log_answer);
                break;
            case 2:
                ivCall.setImageResource(R.drawable.live_call_log_missed);
                break;
            case 3:
                ivCall.setImageResource(R.drawable.live_call_log_reject);
                break;
        }
        // Status 1, 2 and 3 pick the voice, video and dynamic icons; other values likewise leave
        // the previous image in place.
        switch (item.getStatus()) {
            case 1:
                imgStatus.setImageResource(R.drawable.call_log_voice);
                break;
            case 2:
                imgStatus.setImageResource(R.drawable.call_log_video);
                break;
            case 3:
                imgStatus.setImageResource(R.drawable.call_log_dynamic);
                break;
        }

        avator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProfileInfoNewActivity.class);
                HomeUser homeUser = new HomeUser();
                // A blank target id leaves homeUser.id at its default; a non-numeric id makes
                // Integer.valueOf throw NumberFormatException.
                if (!StringUtils.isBlank(item.getTargetId())){
                    homeUser.id = Integer.valueOf(item.getTargetId());
                }
                intent.putExtra("user", homeUser);
                mContext.startActivity(intent);
                //统计通话记录回拨
                TalkingdataEvent.event("call_log_call_back");

            }
        });
    }
}
