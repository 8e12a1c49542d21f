/*
 * A FrameLayout title that forwards each of the four IPagerTitleView calls, unchanged, to a
 * listener. With no listener those calls do nothing. setContentView supplies what the title shows.
 */
package com.mivaza.qmyw.widget.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.mivaza.qmyw.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A title made of any layout; its look on selection and during swipes is left to an
 * OnPagerTitleChangeListener.
 */
public class CommonPagerTitleView extends FrameLayout implements IPagerTitleView {

    private OnPagerTitleChangeListener mListener;

    public CommonPagerTitleView(Context context) {
        super(context);
    }

    /** Inflates layoutId as this title's only content, centred unless the layout says otherwise. */
    public void setContentView(int layoutId) {
        // Inflating against this view without attaching it makes the root's layout attributes into
        // FrameLayout params, which the cast below needs.
        View content = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        LayoutParams lp = (LayoutParams) content.getLayoutParams();
        // UNSPECIFIED_GRAVITY means the layout set no layout_gravity of its own.
        if (lp.gravity == LayoutParams.UNSPECIFIED_GRAVITY) {
            lp.gravity = Gravity.CENTER;
        }
        // Repeated calls replace the content rather than stacking it.
        removeAllViews();
        addView(content, lp);
    }

    public void setOnPagerTitleChangeListener(OnPagerTitleChangeListener listener) {
        // CommonNavigator.build sends the initial select and enter or deselect and leave calls
        // right after creating the titles. A listener set later misses them.
        mListener = listener;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (mListener != null) {
            mListener.onSelected(index, totalCount);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (mListener != null) {
            mListener.onDeselected(index, totalCount);
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (mListener != null) {
            mListener.onLeave(index, totalCount, leavePercent, leftToRight);
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (mListener != null) {
            mListener.onEnter(index, totalCount, enterPercent, leftToRight);
        }
    }

    /**
     * Mirrors IPagerTitleView, so the listener receives exactly the navigator's arguments.
     */
    public interface OnPagerTitleChangeListener {
        void onSelected(int index, int totalCount);

        void onDeselected(int index, int totalCount);

        void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

        void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
    }
}
