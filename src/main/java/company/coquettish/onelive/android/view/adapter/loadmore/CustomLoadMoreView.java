/*
 * Gives the adapter's load-more footer its layout and the ids of the views it shows while loading,
 * after a failed load and once no more data is left.
 */
package company.coquettish.onelive.android.view.adapter.loadmore;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

import company.coquettish.onelive.android.R;

public final class CustomLoadMoreView extends LoadMoreView {
    @Override
    public int getLayoutId() {
        // The three ids returned below must belong to views inside this layout.
        return R.layout.layout_quick_view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
