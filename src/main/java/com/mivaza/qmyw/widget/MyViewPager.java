/*
 * Lets a screen hand over its fragment manager and page list, then builds or refreshes the pager
 * in one call. The first updateFragments creates an adapter that reads the stored list each time
 * it is asked. Later calls only notify that adapter, so the manager must be set before the first
 * call, while a replaced list is picked up on refresh.
 */
package com.mivaza.qmyw.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * ViewPager that holds a fixed list of fragments. Set the manager and the list, then call
 * updateFragments to (re)build the pages.
 */
public class MyViewPager extends ViewPager {

    private FragmentManager mFragmentManager;
    private List<Fragment> mFragments;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public void setFragments(List<Fragment> fragments) {
        mFragments = fragments;
    }

    public void updateFragments() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
            return;
        }
        // Only the visible page's fragment is resumed; the others stop at started.
        setAdapter(new FragmentPagerAdapter(mFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                // A list that was never set gives an empty pager rather than an error.
                return mFragments == null ? 0 : mFragments.size();
            }
        });
    }
}
