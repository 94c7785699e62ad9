/*
 * Binds the fragment's annotated view fields to views inside an inflated layout, and releases them
 * again. The constructor looks up each id in the source view and assigns the result to the
 * matching field of the target. The ButterKnife Utils helpers throw if a required view is absent
 * or, for the typed lookups, of the wrong class. unbind nulls every one of those fields so the
 * fragment no longer holds the views.
 */
package company.coquettish.onelive.android.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.view.widget.refushlayout.RefreshLayout;

public class RecyContentFragment_ViewBinding implements Unbinder {
    private RecyContentFragment target;

    @UiThread
    public RecyContentFragment_ViewBinding(RecyContentFragment target, View source) {
        this.target = target;

        target.recyclerView_content = Utils.findRequiredViewAsType(source, R.id.recyclerView_content, "field 'recyclerView_content'", RecyclerView.class);
        target.home_swipeLayout = Utils.findRequiredViewAsType(source, R.id.home_swipeLayout, "field 'home_swipeLayout'", RefreshLayout.class);
        target.home_list_screen = Utils.findRequiredViewAsType(source, R.id.home_list_screen, "field 'home_list_screen'", ImageView.class);
        target.home_list_view_other = Utils.findRequiredView(source, R.id.home_list_view_other, "field 'home_list_view_other'");
        target.home_list_view = Utils.findRequiredView(source, R.id.home_list_view, "field 'home_list_view'");
        target.home_list_view_female = Utils.findRequiredView(source, R.id.home_list_view_female, "field 'home_list_view_female'");
        target.home_list_view_female_text = Utils.findRequiredViewAsType(source, R.id.home_list_view_female_text, "field 'home_list_view_female_text'", TextView.class);
        target.home_list_view_male = Utils.findRequiredView(source, R.id.home_list_view_male, "field 'home_list_view_male'");
        target.home_list_view_male_text = Utils.findRequiredViewAsType(source, R.id.home_list_view_male_text, "field 'home_list_view_male_text'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RecyContentFragment target = this.target;
        // Calling unbind a second time fails here, because the target reference was already
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so the binding object keeps no link to the
        // fragment.
        this.target = null;

        target.recyclerView_content = null;
        target.home_swipeLayout = null;
        target.home_list_screen = null;
        target.home_list_view_other = null;
        target.home_list_view = null;
        target.home_list_view_female = null;
        target.home_list_view_female_text = null;
        target.home_list_view_male = null;
        target.home_list_view_male_text = null;
    }
}
