// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): the footer a BaseQuickAdapter
// shows when given no other, a centred spinner built in code (the stand-in ships no layouts).
package com.chad.library.adapter.base.loadmore;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SimpleLoadMoreView extends LoadMoreView {

    private final int mLoadingViewId = View.generateViewId();

    @Override
    public View createView(ViewGroup parent) {
        FrameLayout layout = new FrameLayout(parent.getContext());
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ProgressBar loading = new ProgressBar(parent.getContext());
        loading.setId(mLoadingViewId);
        layout.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return layout;
    }

    @Override
    public int getLayoutId() {
        // The library's footer inflates a layout with loading, fail and end views, but here the id
        // is 0 and createView builds only a spinner.
        return 0;
    }

    @Override
    protected int getLoadingViewId() {
        return mLoadingViewId;
    }

    @Override
    protected int getLoadFailViewId() {
        return View.NO_ID;
    }

    @Override
    protected int getLoadEndViewId() {
        return View.NO_ID;
    }
}
