/*
 * Pager adapter base fixed to BEHAVIOR_SET_USER_VISIBLE_HINT, so subclasses only supply the pages.
 */
package com.lorlator.smarthome.base;

import androidx.fragment.app.FragmentManager;

public abstract class FragmentPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    public FragmentPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }
}
