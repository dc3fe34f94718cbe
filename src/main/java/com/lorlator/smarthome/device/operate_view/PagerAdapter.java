/*
 * Serves a fixed list of ready-made views to a ViewPager, using each view itself as the page key.
 */
package com.lorlator.smarthome.device.operate_view;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {
    private List<View> viewLists;

    public PagerAdapter(List<View> lists) {
        viewLists = lists;
    }

    @Override
    public int getCount() {
        return viewLists.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Adds the stored view rather than a new one, so a view must not have another parent when
        // its page is created.
        container.addView(viewLists.get(position));
        return viewLists.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(viewLists.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
