package com.mivaza.qmyw.widget.refresh.refreshlayout;

/**
 * Callbacks of a pull-to-refresh view: pulled down at the top, or pulled up at the bottom.
 */
public interface OnRefreshListener {
    void onRefresh();

    void onLoadMore();
}
