package com.mivaza.qmyw.base;

import android.widget.AbsListView;

import com.mivaza.qmyw.common.FinalConfig;

/**
 * Asks for the next page of a paged list once it is scrolled to its last row and every page so far
 * came full (rows == page() * FinalConfig.PAGE_SIZE); as nextPage() moves the page on, each page is
 * asked for once.
 */
public abstract class NextPageScrollListener implements AbsListView.OnScrollListener {

    /** The last page asked for. */
    protected abstract int page();

    /** Asks for page() + 1. */
    protected abstract void nextPage();

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount
                && totalItemCount == page() * FinalConfig.PAGE_SIZE) {
            nextPage();
        }
    }
}
