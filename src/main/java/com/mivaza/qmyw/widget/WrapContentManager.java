package com.mivaza.qmyw.widget;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager for the room chat list. Trimming old rows while a layout is pending can
 * leave RecyclerView with stale positions; the IndexOutOfBoundsException it then throws is
 * logged instead of crashing, and the next layout draws the list again.
 */
public class WrapContentManager extends LinearLayoutManager {

    public WrapContentManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("WrapContentManager", "layout with stale positions", e);
        }
    }
}
