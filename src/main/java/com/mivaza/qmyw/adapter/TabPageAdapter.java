/*
 * Feeds a ViewPager one page per fragment of the caller's list, which is kept by reference, so
 * page i is fragments.get(i) and the page count follows the list size.
 */
package com.mivaza.qmyw.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/** One page per fragment of the given list, in list order. */
public class TabPageAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public TabPageAdapter(FragmentManager fm, List<Fragment> fragments) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the page on screen reach resumed; the
        // other pages stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so the pager shows nothing instead of failing.
        return fragments == null ? 0 : fragments.size();
    }
}
