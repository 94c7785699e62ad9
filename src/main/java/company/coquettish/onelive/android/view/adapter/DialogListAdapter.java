/*
 * Fills a dialog's list from two parallel arrays: text labels and drawable resource ids. The label
 * array alone sets the row count, and each row takes the label and the icon at its own index.
 */
package company.coquettish.onelive.android.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import company.coquettish.onelive.android.R;

public class DialogListAdapter extends RecyclerView.Adapter<DialogListAdapter.DialogHolder> {

    private Context mContext;
    private LayoutInflater inflater;
    private CharSequence items[];
    /**
     * Optional. When it is non-empty it needs at least as many entries as items, because it is
     * indexed by the same position.
     */
    private int itemIcons[];

    public DialogListAdapter(Context context, CharSequence items[], int itemIcons[]){
        this.mContext = context;
        this.items = items;
        this.itemIcons = itemIcons;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public DialogHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_dialong_listitem, parent, false);
        DialogHolder holder = new DialogHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(DialogHolder holder, int position) {
        if (items != null && items.length > 0) {
            holder.tv_itemContent.setText(items[position]);
        }
        // With a null or empty icon array no icon is ever set, so rows keep the image from the row
        // layout.
        if (itemIcons != null && itemIcons.length > 0) {
            holder.iv_itemImg.setImageResource(itemIcons[position]);
        }
    }

    @Override
    public int getItemCount() {
        // A null label array yields no rows, so onBindViewHolder is never reached with it.
        return items == null ? 0 : items.length;
    }

    public static class DialogHolder extends RecyclerView.ViewHolder {
        private ImageView iv_itemImg;
        private TextView tv_itemContent;

        public DialogHolder(View itemView) {
            super(itemView);
            iv_itemImg = itemView.findViewById(R.id.iv_itemImg);
            tv_itemContent = itemView.findViewById(R.id.tv_itemContent);
        }
    }
}
