// Stand-in for the pager-layoutmanager library's PagerGridSnapHelper (not served here): with a
// PagerGridLayoutManager, a drag settles on the nearest page and a fling turns one page.
package com.gcssloop.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

public class PagerGridSnapHelper extends SnapHelper {
    private RecyclerView mRecyclerView;

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) throws IllegalStateException {
        mRecyclerView = recyclerView;
        super.attachToRecyclerView(recyclerView);
    }

    @Override
    public boolean onFling(int velocityX, int velocityY) {
        RecyclerView.LayoutManager lm = mRecyclerView == null ? null : mRecyclerView.getLayoutManager();
        if (!(lm instanceof PagerGridLayoutManager) || Math.abs(velocityX) < mRecyclerView.getMinFlingVelocity()) {
            return false;
        }
        PagerGridLayoutManager manager = (PagerGridLayoutManager) lm;
        int page = manager.getPage(true) + (velocityX > 0 ? 1 : 0);
        mRecyclerView.smoothScrollBy(manager.distanceToPage(page), 0);
        return true;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        return layoutManager instanceof PagerGridLayoutManager ? layoutManager.getChildAt(0) : null;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        return new int[]{manager.distanceToPage(manager.getPage(false)), 0};
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        // Always NO_POSITION here, where the library's helper works out a target page from the
        // fling; in this stub flings are handled by the onFling override.
        return RecyclerView.NO_POSITION;
    }
}
