// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): an item touch listener that
// finds the row under a tap and reports it with its position in the adapter's data.
package com.chad.library.adapter.base.listener;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class OnItemClickListener extends RecyclerView.SimpleOnItemTouchListener {

    private RecyclerView mRecyclerView;
    private GestureDetector mGestureDetector;

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        if (mRecyclerView != recyclerView) {
            mRecyclerView = recyclerView;
            mGestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent tap) {
                    onTap(tap);
                    return false;
                }
            });
        }
        mGestureDetector.onTouchEvent(event);
        // the rows and the list keep handling the touch
        return false;
    }

    private void onTap(MotionEvent tap) {
        View child = mRecyclerView.findChildViewUnder(tap.getX(), tap.getY());
        if (child == null) {
            return;
        }
        int position = mRecyclerView.getChildAdapterPosition(child);
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (adapter instanceof BaseQuickAdapter) {
            // header, empty and footer rows are no items; data positions leave the header out
            BaseQuickAdapter quickAdapter = (BaseQuickAdapter) adapter;
            position -= quickAdapter.getHeaderLayoutCount();
            if (position >= 0 && position < quickAdapter.getData().size()) {
                onSimpleItemClick(quickAdapter, child, position);
            }
        } else if (position != RecyclerView.NO_POSITION) {
            onSimpleItemClick(null, child, position);
        }
    }
}
