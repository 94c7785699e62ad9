/*
 * Horizontal picker strip. A RecyclerView shows seven equal cells across the given width, and
 * whichever cell sits in the centre when scrolling stops is enlarged, drawn over a background
 * image and reported to the listener. The host calls setDatas, setRecyclerviewWidth and setSelect
 * before initAgeList, because initAgeList builds the adapter and reads the width and start index.
 * Blank cells pad the data so the first and last real entries can reach the centre. Positions come
 * from the scroll offset divided by the cell width, plus three to reach the middle cell.
 * DataAdapter reads the outer list, the width and its own highlight directly.
 */
package company.coquettish.onelive.android.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import company.coquettish.onelive.android.R;

public class HorizNavView extends LinearLayout {

    private RecyclerView mRecyclerView;
    /**
     * Holds the padded list: three blank cells, the caller's entries, then four blank cells. Both
     * the adapter and the select listener index into it.
     */
    private ArrayList<String>  datas = new ArrayList<String>();
    private DataAdapter mAgeAdapter;
    /**
     * Full strip width in pixels; each cell is one seventh of it. Set it before initAgeList, or
     * the cells are zero wide.
     */
    private int recyclerviewWidth;
    private Context context;
    private View rootView;

    private onSelectListener mSelectListener;
    /**
     * Index of the real entry to start on; only initAgeList reads it.
     */
    private int select;

    public HorizNavView(Context context) {
        this(context, null);
    }

    public HorizNavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        rootView  = LayoutInflater.from(context).inflate(R.layout.layout_horiz_nav, this, true);
        mRecyclerView = rootView.findViewById(R.id.recyclerView);
    }

    public void setDatas(ArrayList<String> datas){
        // This appends rather than replaces, so a second call adds another padded block. With
        // entries A and B the list becomes three blanks, A, B, four blanks, so A sits at index 3.
        this.datas.add(" "); this.datas.add(" "); this.datas.add(" ");
        this.datas.addAll(datas);
        this.datas.add(" "); this.datas.add(" "); this.datas.add(" "); this.datas.add(" ");
    }

    public void setRecyclerviewWidth(int width){
        recyclerviewWidth = width;
    }

    public void initAgeList(){
        LinearLayoutManager mLayoutManager =new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAgeAdapter = new DataAdapter(context);
        mRecyclerView.setAdapter(mAgeAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, the cell at the centre becomes the
                // highlight and the list snaps to a whole-cell offset.
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mAgeAdapter.highlightItem(getMiddlePosition());
                    mRecyclerView.scrollToPosition(getScrollPosition());
                    // The value comes from the padded list, so the index already counts the three
                    // leading blanks.
                    if(mSelectListener != null) mSelectListener.onSelect(datas.get(getMiddlePosition()));
                }
            }
        });
        // Before the first layout the scroll offset is normally zero, so getMiddlePosition() gives
        // 3 and the highlight falls on index 3 + select. With select 2 that is index 5, the third
        // real entry.
        mRecyclerView.scrollToPosition(select);
        mAgeAdapter.highlightItem(getMiddlePosition() + select);
    }

    public void setSelect(int select){
        this.select = select;
    }

    private int getMiddlePosition(){
        // The middle of seven visible cells is three cells right of the leftmost one; at scroll
        // position 0 that is index 3, the first real entry.
        return getScrollPosition()+3;
    }

    private int getScrollPosition(){
        // Divides pixels scrolled by the cell width and truncates. A width of 700 gives 100-pixel
        // cells, so an offset of 250 yields 2 and a middle position of 5.
        return (int)((double)mRecyclerView.computeHorizontalScrollOffset() / (double)mAgeAdapter.getItemStdWidth());
    }

    public void setOnSelectListener(onSelectListener listener){
        mSelectListener = listener;
    }

    public interface onSelectListener{
        void onSelect(String value);
    }

    public class DataAdapter extends RecyclerView.Adapter<DataAdapter.AgeItemViewHolder> {
        /**
         * -1 means nothing is highlighted yet, so no cell passes isSelected until highlightItem
         * runs.
         */
        private int mHighlight = -1;
        private Context context;

        public DataAdapter(Context context) {
            this.context = context;
        }

        @Override
        public AgeItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_horiz_nav, parent, false);
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            // The width is set on the inflated params in place, and the RecyclerView uses those
            // params when it adds the view, so every cell is one seventh of the strip.
            lp.width = getItemStdWidth();
            return new AgeItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(AgeItemViewHolder holder, int position) {
            Log.d("pos",position+"==");
            holder.getTextView().setText(datas.get(position));
            ViewGroup.LayoutParams lp = holder.iv_bg.getLayoutParams();
            // Makes the background a square the size of one cell.
            lp.width = getItemStdWidth();
            lp.height = getItemStdWidth();
            holder.iv_bg.setLayoutParams(lp);
            // The centre cell is large and white. Other cells are smaller, with white that grows
            // more transparent at one, two and three cells away; cells further out go back to the
            // one-away shade.
            if (isSelected(position)) {
                holder.getTextView().setTextSize(30);
                holder.getTextView().setTextColor(Color.WHITE);
                holder.iv_bg.setVisibility(View.VISIBLE);
            } else {
                holder.getTextView().setTextSize(20);
                holder.iv_bg.setVisibility(View.INVISIBLE);
                if(position == mHighlight-1 || position == mHighlight+1) {
                    holder.getTextView().setTextColor(Color.parseColor("#99ffffff"));
                } else if (position == mHighlight-2 || position == mHighlight+2) {
                    holder.getTextView().setTextColor(Color.parseColor("#33ffffff"));
                } else if (position == mHighlight-3 || position == mHighlight+3) {
                    holder.getTextView().setTextColor(Color.parseColor("#1Affffff"));
                } else {
                    holder.getTextView().setTextColor(Color.parseColor("#99ffffff"));
                }

            }
        }

        public void highlightItem(int position) {
            mHighlight = position;
            int offset=3;
            // Rebinds the seven cells from three before to three after the new centre so their
            // size and shade follow the highlight.
            for (int i=position-offset; i<=position+offset; i++) {
                notifyItemChanged(i);}
        }

        public boolean isSelected(int position) {
            return mHighlight == position;
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        public int getItemStdWidth(){
            // Integer division drops the remainder, so a 703-pixel strip still gives 100-pixel
            // cells.
            return recyclerviewWidth/7;
        }

        public class AgeItemViewHolder extends RecyclerView.ViewHolder{
            private TextView mTextView;
            private ImageView iv_bg;

            public AgeItemViewHolder(View itemView) {
                super(itemView);
                mTextView = itemView.findViewById(R.id.mTextView);
                iv_bg = itemView.findViewById(R.id.iv_bg);
                mTextView.setTag(this);
            }
            public TextView getTextView () {
                return mTextView;
            }
        }
    }
}
