package com.mivaza.qmyw.base;

import android.widget.AbsListView;

import com.mivaza.qmyw.common.FinalConfig;

import java.util.function.IntSupplier;

/**
 * Asks for the next page of a paged list once it is scrolled to its last row and every page so far
 * came full (rows == page * FinalConfig.PAGE_SIZE); as nextPage moves the page on, each page is asked
 * for once.
 */
public class NextPageScrollListener implements AbsListView.OnScrollListener {
    private final IntSupplier page;
    private final Runnable nextPage;

    /**
     * @param page     the last page asked for
     * @param nextPage asks for that page + 1
     */
    public NextPageScrollListener(IntSupplier page, Runnable nextPage) {
        this.page = page;
        this.nextPage = nextPage;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount
                && totalItemCount == page.getAsInt() * FinalConfig.PAGE_SIZE) {
            nextPage.run();
        }
    }
}
