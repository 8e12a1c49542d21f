// Stand-in for the BottomBarLayout library's BottomBarLayout (not served here): a horizontal
// LinearLayout whose BottomBarItem children are tabs; exactly one is selected (the first at start),
// a tap or setCurrentItem selects another and tells the OnItemSelectedListener.
package com.chaychan.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class BottomBarLayout extends LinearLayout {
    private final List<BottomBarItem> mItems = new ArrayList<>();
    private int mCurrentItem;
    private OnItemSelectedListener mListener;

    public interface OnItemSelectedListener {
        void onItemSelected(BottomBarItem bottomBarItem, int previousPosition, int currentPosition);
    }

    public BottomBarLayout(Context context) {
        this(context, null);
    }

    public BottomBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof BottomBarItem) {
                final int position = mItems.size();
                mItems.add((BottomBarItem) child);
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setCurrentItem(position);
                    }
                });
            }
        }
        for (int i = 0; i < mItems.size(); i++) {
            mItems.get(i).setSelected(i == mCurrentItem);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    /** Selects the tab; the listener hears of it only when the selection changes. */
    public void setCurrentItem(int position) {
        if (position < 0 || position >= mItems.size() || position == mCurrentItem) {
            return;
        }
        int previous = mCurrentItem;
        mItems.get(previous).setSelected(false);
        mItems.get(position).setSelected(true);
        mCurrentItem = position;
        if (mListener != null) {
            mListener.onItemSelected(mItems.get(position), previous, position);
        }
    }
}
