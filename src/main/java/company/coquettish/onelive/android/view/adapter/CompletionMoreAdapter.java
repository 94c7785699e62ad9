/*
 * Shows the picked images as rows, followed by one extra "add" slot while there is still room.
 * setImageData rebuilds the list and decides whether that trailing placeholder exists, which it
 * records in isAdded. onBindViewHolder draws the last row as the add button, or as a spinner while
 * loading, and draws every other row as a Glide thumbnail with a delete icon. Delete and add taps
 * go to the two listeners, each with the row position captured at bind time.
 */
package company.coquettish.onelive.android.view.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.glide.GlideApp;
import company.coquettish.onelive.android.model.ImageItem;
import company.coquettish.onelive.android.util.DataUtil;
import company.coquettish.onelive.android.view.widget.RoundImageView;

import java.util.ArrayList;

public class CompletionMoreAdapter extends RecyclerView.Adapter<CompletionMoreAdapter.MoreAddViewHolder> {

    private Context mContext;

    private ArrayList<ImageItem> list  = new ArrayList<>();

    private int clickPosition;

    private LayoutInflater mInflater;

    private OnRecyclerViewItemClickListener listener;
    private OnItemDeleteListener deleteListener;

    private int maxImageCount;
    private boolean loading = false;
    /**
     * True when the list ends with a blank placeholder item that stands for the add button rather
     * than a real image.
     */
    private boolean isAdded;

    public CompletionMoreAdapter(Context context, int maxImageCount) {
        this.mContext = context;
        this.mInflater  = LayoutInflater.from(mContext);
        this.maxImageCount = maxImageCount;
        setImageData(new ArrayList<>());
    }

    //设置监听
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.deleteListener = listener;
    }

    @Override
    public MoreAddViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_add_img, parent, false);
        MoreAddViewHolder holder = new MoreAddViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MoreAddViewHolder holder, final int position) {

        final ImageItem item = list.get(position);

        // The placeholder can only be last because setImageData appends it after the real items.
        // The isAdded check keeps the last real image of a full list from being drawn as the add
        // button.
        if (isAdded && position == getItemCount()-1) {
            holder.roundImg.setVisibility(View.GONE);
            holder.ivDelete.setVisibility(View.GONE);
            holder.ivAdd.setVisibility(View.VISIBLE);
            clickPosition = -1;
            // loading is only read here and in the click handler. setLoading does not refresh the
            // list, so the spinner appears or stops only when this row is bound again.
            if (loading) {
                holder.ivAdd.setImageResource(R.drawable.add_loading);
                AnimationDrawable spinner = (AnimationDrawable) holder.ivAdd.getDrawable();
                spinner.start();
            } else {
                holder.ivAdd.setImageResource(R.mipmap.add_ic_photo);
            }
        } else {
            GlideApp.with(mContext)
                    .load(item.getPath())
                    .thumbnail(0.1f)
                    .into(holder.roundImg);
            clickPosition = position;
            holder.ivAdd.setVisibility(View.GONE);
            holder.roundImg.setVisibility(View.VISIBLE);
            holder.ivDelete.setVisibility(View.VISIBLE);
        }


        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onDeleteListner(position);
                }
            }
        });

        // This is registered for every row, not just the add slot. Taps are ignored while loading,
        // and listener must be set before the first tap reaches here.
        holder.viewAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loading && null != list){
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setLoading(Boolean loading) {
        this.loading = loading;
    }

    public void setImageData(ArrayList<ImageItem> data) {
        list.clear();
        DataUtil.addAllIfNotNull(list, data);
        // Example with maxImageCount 9: three images give four rows ending in a placeholder, and
        // nine images give nine rows with no add slot. The constructor's empty list yields a
        // single placeholder whenever maxImageCount is above zero.
        if (getItemCount() < maxImageCount) {
            list.add(new ImageItem());
            isAdded = true;
        } else {
            isAdded = false;
        }
        // A full refresh rebinds every row, so each captured click position and the add slot match
        // the new list.
        notifyDataSetChanged();
    }

    public boolean isAdded() {
        return isAdded;
    }

    class MoreAddViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_add)
        ImageView ivAdd;

        @BindView(R.id.round_img)
        RoundImageView roundImg;

        @BindView(R.id.iv_delete)
        ImageView ivDelete;

        LinearLayout viewAdd;

        public MoreAddViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            viewAdd = itemView.findViewById(R.id.view_add);
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemDeleteListener {
        void onDeleteListner(int position);
    }
}
