/*
 * Every view is rebuilt from the adapter by build() whenever the adapter, the adjust mode or the
 * adapter's data changes, and build() also resets the per-title state. onPageScrolled turns the
 * pager offset into an on-screen fraction for each title and calls a title only when its fraction
 * changes. onPageSelected moves the selection and, when scrolling, centres the chosen title. The
 * indicator receives every page event unchanged.
 */
package com.mivaza.qmyw.widget.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.mivaza.qmyw.widget.magicindicator.abs.IPagerNavigator;
import com.mivaza.qmyw.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.mivaza.qmyw.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.mivaza.qmyw.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A row of titles from a CommonNavigatorAdapter, plus its indicator if it gives one. In adjust
 * mode the titles share the width equally; otherwise they keep their own width and the row
 * scrolls to show the selected one. Titles hear of selection and of how far each swipe has
 * moved onto (onEnter) or off (onLeave) their page.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {

    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;
    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private IPagerIndicator mIndicator;
    /**
     * Index of the selected title; build() keeps it but clamps it to the new count.
     */
    private int mSelected;
    /** How far each title's page is on screen (1 = fully), as last reported to the title. */
    private float[] mEnterPercent = new float[0];
    /**
     * Last position plus offset, compared with the next one to tell the swipe direction.
     */
    private float mLastScroll;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            build();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
        build();
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (mAdapter != null) {
            // The old adapter must no longer trigger rebuilds of this navigator.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        build();
    }

    private void build() {
        removeAllViews();
        mScrollView = null;
        mIndicator = null;
        // With no adapter or zero items, no titles are added, mSelected clamps to 0 and
        // mEnterPercent is empty, so later page events touch no title.
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        FrameLayout content = new FrameLayout(getContext());
        if (mAdjustMode) {
            // Adjust mode has no scroll view, so mScrollView stays null and onPageSelected does
            // not scroll.
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            mScrollView = new HorizontalScrollView(getContext());
            mScrollView.setHorizontalScrollBarEnabled(false);
            // When the titles are narrower than the row, the content is stretched to fill it.
            mScrollView.setFillViewport(true);
            mScrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mTitleContainer = new LinearLayout(getContext());
        content.addView(mTitleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        for (int i = 0; i < count; i++) {
            // The adapter's title must also be a View; otherwise this cast throws.
            View title = (View) mAdapter.getTitleView(getContext(), i);
            LinearLayout.LayoutParams lp = mAdjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            mTitleContainer.addView(title, lp);
        }
        if (mAdapter != null) {
            mIndicator = mAdapter.getIndicator(getContext());
            if (mIndicator instanceof View) {
                // It is added after the title container, so it is drawn over the titles.
                content.addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
        // Every title starts in its settled state: the selected one fully entered, the rest left.
        mSelected = Math.max(0, Math.min(mSelected, count - 1));
        mLastScroll = mSelected;
        mEnterPercent = new float[count];
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = title(i);
            if (i == mSelected) {
                title.onSelected(i, count);
                title.onEnter(i, count, 1f, false);
                mEnterPercent[i] = 1f;
            } else {
                title.onDeselected(i, count);
                title.onLeave(i, count, 1f, false);
            }
        }
    }

    private IPagerTitleView title(int index) {
        // Relies on the titles being the only children of mTitleContainer, in adapter order.
        return (IPagerTitleView) mTitleContainer.getChildAt(index);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int count = mEnterPercent.length;
        // Example: position 2 and offset 0.3 give title 2 an enter of 0.7 and title 3 an enter of
        // 0.3. If they were at 1 and 0, title 2 gets onLeave(0.3) and title 3 gets onEnter(0.3),
        // and leftToRight is true because 2.3 is greater than 2.0.
        float scroll = position + positionOffset;
        boolean leftToRight = scroll > mLastScroll;
        mLastScroll = scroll;
        for (int i = 0; i < count; i++) {
            // On the last page position + 1 equals count, which the loop never reaches, so no
            // index overflows.
            float enter = i == position ? 1f - positionOffset : i == position + 1 ? positionOffset : 0f;
            if (enter > mEnterPercent[i]) {
                title(i).onEnter(i, count, enter, leftToRight);
            } else if (enter < mEnterPercent[i]) {
                title(i).onLeave(i, count, 1f - enter, leftToRight);
            }
            // An unchanged fraction sends no call, so a still pager does not repeat events.
            mEnterPercent[i] = enter;
        }
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        int count = mEnterPercent.length;
        // An out-of-range or repeated position leaves the titles alone, but the indicator below is
        // still told.
        if (position >= 0 && position < count && position != mSelected) {
            title(mSelected).onDeselected(mSelected, count);
            title(position).onSelected(position, count);
            mSelected = position;
            if (mScrollView != null) {
                View title = (View) title(position);
                // This centres the title. Example: left 300, width 100 and a view 400 wide give
                // 300 - 150 = 150.
                mScrollView.smoothScrollTo(title.getLeft() - (mScrollView.getWidth() - title.getWidth()) / 2, 0);
            }
        }
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mIndicator != null) {
            // Titles never see scroll state; only the indicator does.
            mIndicator.onPageScrollStateChanged(state);
        }
    }
}
