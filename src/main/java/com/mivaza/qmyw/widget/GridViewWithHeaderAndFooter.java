/*
 * A GridView that puts full-width header rows above the caller's items by wrapping the caller's
 * adapter. Each header fills one whole row of cells: the first cell is the header inside a wrapper
 * that measures to the grid's width, and the rest are spacers that copy its height. The wrapper
 * adapter shifts every position by the header cell count, headers times columns, and item clicks
 * have the same shift removed. Headers may be added before or after setAdapter; adding one
 * afterwards refreshes the grid.
 */
package com.mivaza.qmyw.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView that shows header views above its items, each across the full width. A header takes
 * one row: its first cell spans the grid and the other cells of the row are empty spacers. Item
 * clicks report the position in the caller's own adapter; header rows are not clickable.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    /**
     * Holds the wrappers, not the caller's views, in display order from the top.
     */
    private final List<View> mHeaders = new ArrayList<>();
    private HeaderAdapter mAdapter;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addHeaderView(View view) {
        // The view must not already have a parent, or adding it to the wrapper throws.
        FrameLayout container = new FullWidthLayout(getContext());
        // A header inflated without a parent has no params: it fills the width and wraps its height.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT));
        mHeaders.add(container);
        // Before an adapter is set there is nothing to refresh; the new header is counted once one
        // is set.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Null clears both the wrapper and the grid's adapter.
        mAdapter = adapter == null ? null : new HeaderAdapter(adapter);
        super.setAdapter(mAdapter);
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(listener == null ? null : (parent, view, position, id) -> {
            // Example: 2 headers in 3 columns take 6 cells, so grid position 7 reaches the
            // listener as item 1. Header cells give a negative value and are dropped.
            int itemPosition = position - headerCells();
            if (itemPosition >= 0) {
                listener.onItemClick(parent, view, itemPosition, id);
            }
        });
    }

    private int columns() {
        // Values below 1 count as one column, so position / columns() and position % columns()
        // never divide by zero.
        return Math.max(1, getNumColumns());
    }

    private int headerCells() {
        return mHeaders.size() * columns();
    }

    /** First cell of a header row: measured as wide as the grid's content area. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int gridWidth = GridViewWithHeaderAndFooter.this.getMeasuredWidth();
            // This is the content width: a 1080 px grid with 16 px padding on each side measures
            // the header at 1048 px.
            int width = gridWidth - GridViewWithHeaderAndFooter.this.getPaddingLeft()
                    - GridViewWithHeaderAndFooter.this.getPaddingRight();
            // Before the grid has been measured its width is 0, so the spec passed in is used
            // unchanged.
            if (gridWidth > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** Empty cell beside a header, as tall as that header so the next row starts below it. */
    private static class Spacer extends View {
        View header;

        Spacer(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Uses the header's last measured height, so the spacer matches once the header is
            // measured; with no header bound it is 0 tall.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header == null ? 0 : header.getMeasuredHeight());
        }
    }

    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter mInner;

        HeaderAdapter(ListAdapter inner) {
            mInner = inner;
            // Changes in the caller's adapter are forwarded, so the grid refreshes without the
            // caller knowing about the wrapper.
            inner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            // Example: 2 headers, 3 columns and 10 items give 6 + 10 = 16 cells.
            return headerCells() + mInner.getCount();
        }

        @Override
        public Object getItem(int position) {
            int p = position - headerCells();
            // Header cells have no data item, so they give null here and -1 in getItemId.
            return p < 0 ? null : mInner.getItem(p);
        }

        @Override
        public long getItemId(int position) {
            int p = position - headerCells();
            return p < 0 ? -1 : mInner.getItemId(p);
        }

        @Override
        public boolean hasStableIds() {
            return mInner.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Any header makes this false, because header cells are never enabled.
            return mHeaders.isEmpty() && mInner.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            int p = position - headerCells();
            return p >= 0 && mInner.isEnabled(p);
        }

        @Override
        public int getViewTypeCount() {
            // Type 0 is a header cell and type 1 a spacer; the caller's types are moved up by 2.
            return mInner.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int p = position - headerCells();
            if (p >= 0) {
                int type = mInner.getItemViewType(p);
                // Negative types such as IGNORE_ITEM_VIEW_TYPE pass through unchanged, so those
                // views are still never recycled.
                return type < 0 ? type : type + 2;
            }
            return position % columns() == 0 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int p = position - headerCells();
            if (p >= 0) {
                return mInner.getView(p, convertView, parent);
            }
            // Example with 3 columns: position 4 is in row 1, so it belongs to header 1, and 4 % 3
            // = 1 makes it a spacer.
            View header = mHeaders.get(position / columns());
            if (position % columns() == 0) {
                // The header's own wrapper is returned every time; convertView is not used for it.
                return header;
            }
            Spacer spacer = convertView instanceof Spacer ? (Spacer) convertView : new Spacer(parent.getContext());
            // A recycled spacer may have served another header, so it is rebound to this row's
            // header.
            spacer.header = header;
            return spacer;
        }
    }
}
