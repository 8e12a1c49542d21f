package com.mivaza.qmyw.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps items horizontalSpacing px apart side by side and verticalSpacing px apart top to bottom,
 * half of each gap on either side of an item. Without includeEdge the first and last items of a
 * plain LinearLayoutManager list get no gap toward the list's ends.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int mHorizontalSpacing;
    private final int mVerticalSpacing;
    private final boolean mIncludeEdge;

    public GridSpacingItemDecoration(int horizontalSpacing, int verticalSpacing, boolean includeEdge) {
        mHorizontalSpacing = horizontalSpacing;
        mVerticalSpacing = verticalSpacing;
        mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int h = mHorizontalSpacing / 2;
        int v = mVerticalSpacing / 2;
        outRect.set(h, v, h, v);
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (mIncludeEdge || !(lm instanceof LinearLayoutManager) || lm instanceof GridLayoutManager) {
            return;
        }
        boolean horizontal = ((LinearLayoutManager) lm).getOrientation() == RecyclerView.HORIZONTAL;
        int position = parent.getChildAdapterPosition(view);
        if (position == 0) {
            if (horizontal) outRect.left = 0; else outRect.top = 0;
        }
        if (position == state.getItemCount() - 1) {
            if (horizontal) outRect.right = 0; else outRect.bottom = 0;
        }
    }
}
