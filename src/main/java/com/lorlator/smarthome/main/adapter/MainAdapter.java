/*
 * Lazily creates one fragment per page class it is given and caches it by position, so the pager
 * gets the same instance on repeated getItem calls. resetField swaps in a new class list, removes
 * cached fragments from the FragmentManager, clears the cache and notifies the pager.
 */
package com.lorlator.smarthome.main.adapter;

import android.content.Context;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lorlator.smarthome.base.FragmentPagerAdapter;

import java.util.List;

public class MainAdapter extends FragmentPagerAdapter {

    private SparseArray<Fragment> fragments = new SparseArray<>();
    private FragmentManager fm;
    private Context context;
    private List<Class<? extends Fragment>> clazzs;

    public MainAdapter(FragmentManager fm, Context context, List<Class<? extends Fragment>> clazzs) {
        super(fm);
        this.fm = fm;
        this.context = context;
        init(clazzs);
    }

    public MainAdapter init(List<Class<? extends Fragment>> clazzs) {
        resetField(clazzs);
        return this;
    }

    public void resetField(List<Class<? extends Fragment>> clazzs) {
        this.clazzs = clazzs;
        for (int i = 0; i < fragments.size(); i++) {
            // commitAllowingStateLoss lets the removal go through even after the manager's state
            // has been saved.
            fm.beginTransaction().remove(fragments.get(i)).commitAllowingStateLoss();
        }
        if (fragments != null) {
            fragments.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = fragments.get(position);
        if (fragment == null) {
            // Builds the fragment through the manager's FragmentFactory from the class name, using
            // the context's class loader.
            fragment = fm.getFragmentFactory().instantiate(context.getClassLoader(), clazzs.get(position).getName());
            fragments.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // A null class list counts as zero pages.
        return clazzs != null ? clazzs.size() : 0;
    }
}
