/*
 * Adds fixed pixel spacing around RecyclerView items laid out by a LinearLayoutManager, with an
 * extra trailing gap after the last item.
 */
package com.mivaza.qmyw.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int leftRight;
    private int topBottom;

    public SpacesItemDecoration(int leftRight, int topBottom) {
        this.leftRight = leftRight;
        this.topBottom = topBottom;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The cast requires a LinearLayoutManager or a subclass of it on the list.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        if (layoutManager == null){return;}
        // Vertical: each item gets topBottom above it and leftRight on both sides, and the last
        // item also gets topBottom below; with (0, 16), three rows get 16 px above each and 16 px
        // under the third.
        if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL){
            if (parent.getChildAdapterPosition(view) == (layoutManager.getItemCount() -1)){
                outRect.bottom = topBottom;
            }
            //每个item上方预留出空间
            outRect.top = topBottom;
            //每个item左右预留出空间
            outRect.left = outRect.right = leftRight;

        }else {
            // Horizontal: each item gets leftRight on its left and topBottom above and below, and
            // the last item also gets leftRight on its right.
            if (parent.getChildAdapterPosition(view) == (layoutManager.getItemCount() -1)){
                outRect.right = leftRight;
            }
            outRect.top = outRect.bottom = topBottom;
            outRect.left = leftRight;

        }
    }
}
