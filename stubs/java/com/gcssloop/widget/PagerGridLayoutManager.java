// Stand-in for the pager-layoutmanager library's PagerGridLayoutManager (not served here): lays
// items out in pages of rows x columns, row by row within a page, pages side by side, scrolled
// horizontally; each cell is the width / columns and height / rows. A PageListener hears the page
// count and the page shown once scrolling stops.
package com.gcssloop.widget;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class PagerGridLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 1;

    private final int mRows;
    private final int mColumns;
    private int mOffsetX;
    private int mPageCount = -1;
    private int mPageIndex = -1;
    private PageListener mPageListener;

    public interface PageListener {
        void onPageSizeChanged(int pageSize);

        void onPageSelect(int pageIndex);
    }

    /**
     * The orientation argument is ignored and pages always scroll sideways here, while the
     * library's manager also takes VERTICAL and then pages up and down.
     */
    public PagerGridLayoutManager(int rows, int columns, int orientation) {
        mRows = Math.max(1, rows);
        mColumns = Math.max(1, columns);
    }

    public void setPageListener(PageListener pageListener) {
        mPageListener = pageListener;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    int getPageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getPageSize() {
        return mRows * mColumns;
    }

    /** Distance from the current scroll offset to the start of the page (clamped to the pages there are). */
    int distanceToPage(int page) {
        int last = Math.max(0, mPageCount - 1);
        return Math.max(0, Math.min(page, last)) * getPageWidth() - mOffsetX;
    }

    /** The page whose start is nearest, or with floor=true the page the left edge is in. */
    int getPage(boolean floor) {
        int pageWidth = getPageWidth();
        if (pageWidth <= 0) {
            return 0;
        }
        return floor ? mOffsetX / pageWidth : (mOffsetX + pageWidth / 2) / pageWidth;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int width = chooseSize(widthSpec, getPaddingLeft() + getPaddingRight(), getMinimumWidth());
        int height;
        if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.EXACTLY || getItemCount() == 0) {
            height = chooseSize(heightSpec, getPaddingTop() + getPaddingBottom(), getMinimumHeight());
        } else {
            // wrap_content: rows of the first item's height
            View child = recycler.getViewForPosition(0);
            int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / mColumns;
            int cellHeight = measureCell(child, cellWidth, 0);
            recycler.recycleView(child);
            height = chooseSize(heightSpec, cellHeight * mRows + getPaddingTop() + getPaddingBottom(),
                    getMinimumHeight());
        }
        setMeasuredDimension(width, height);
    }

    /** Measures a child to fill a cell (cellHeight 0: its own height); returns the cell height used. */
    private int measureCell(View child, int cellWidth, int cellHeight) {
        Rect insets = new Rect();
        calculateItemDecorationsForChild(child, insets);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        int extraW = insets.left + insets.right + lp.leftMargin + lp.rightMargin;
        int extraH = insets.top + insets.bottom + lp.topMargin + lp.bottomMargin;
        int heightSpec = cellHeight > 0
                ? View.MeasureSpec.makeMeasureSpec(Math.max(0, cellHeight - extraH), View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        child.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, cellWidth - extraW), View.MeasureSpec.EXACTLY),
                heightSpec);
        return child.getMeasuredHeight() + extraH;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = getItemCount();
        if (count == 0) {
            removeAndRecycleAllViews(recycler);
            mOffsetX = 0;
        }
        int pageCount = (count + getPageSize() - 1) / getPageSize();
        if (pageCount != mPageCount) {
            mPageCount = pageCount;
            if (mPageListener != null) {
                mPageListener.onPageSizeChanged(pageCount);
            }
        }
        if (count == 0 || state.isPreLayout()) {
            return;
        }
        mOffsetX = Math.max(0, Math.min(mOffsetX, (pageCount - 1) * getPageWidth()));
        fill(recycler);
        notifyPageIfChanged();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int max = Math.max(0, (mPageCount - 1) * getPageWidth());
        int offset = Math.max(0, Math.min(mOffsetX + dx, max));
        int consumed = offset - mOffsetX;
        mOffsetX = offset;
        fill(recycler);
        return consumed;
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            notifyPageIfChanged();
        }
    }

    private void notifyPageIfChanged() {
        int page = getPage(false);
        if (page != mPageIndex) {
            mPageIndex = page;
            if (mPageListener != null) {
                mPageListener.onPageSelect(page);
            }
        }
    }

    /** Lays out, at the current offset, the items whose cells are in view and recycles the rest. */
    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int pageWidth = getPageWidth();
        int cellWidth = pageWidth / mColumns;
        int cellHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / mRows;
        for (int i = 0; i < getItemCount(); i++) {
            int page = i / getPageSize();
            int cell = i % getPageSize();
            int left = getPaddingLeft() + page * pageWidth + (cell % mColumns) * cellWidth - mOffsetX;
            int top = getPaddingTop() + (cell / mColumns) * cellHeight;
            if (left + cellWidth <= getPaddingLeft() || left >= getWidth() - getPaddingRight()) {
                continue;
            }
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureCell(child, cellWidth, cellHeight);
            layoutDecoratedWithMargins(child, left, top, left + cellWidth, top + cellHeight);
        }
        List<RecyclerView.ViewHolder> scrap = new ArrayList<>(recycler.getScrapList());
        for (RecyclerView.ViewHolder holder : scrap) {
            recycler.recycleView(holder.itemView);
        }
    }
}
