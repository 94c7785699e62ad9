/*
 * Feeds a ViewPager from a list of ready-made page views. instantiateItem adds the view at the
 * asked position to the container and returns that same view as the page key, which
 * isViewFromObject matches by identity and destroyItem removes. setImgViews swaps the list, and
 * POSITION_NONE makes the pager drop and re-add every page on a data change.
 */
package company.coquettish.onelive.android.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 资料页图片翻页适配器
 */
public class ProfileViewPagerAdapter extends PagerAdapter {

    private List<View> views;

    public ProfileViewPagerAdapter(List<View> views, Context context) {
        this.views = views;
    }

    public void setImgViews(List<View> views) {
        // The pager sees the new list only after notifyDataSetChanged is called on this adapter;
        // this method does not call it.
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    // 图片整体替换后让 ViewPager 重建每一页
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
