/*
 * A row of round page dots: initIndicator creates the dots and setSelectedPage recolours them so
 * the dot at the chosen index stands out.
 */
package com.mivaza.qmyw.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of page dots; the selected page's dot is pink, the others grey.
 */
public class PageIndicatorView extends LinearLayout {

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Replaces the dots with count new ones and selects the first.
     */
    public void initIndicator(int count) {
        removeAllViews();
        // 6 dp: at density 3 each dot is 18 px wide with 9 px margins, which leaves an 18 px gap
        // between neighbours.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = lp.rightMargin = size / 2;
            addView(dot, lp);
        }
        // With a count of 0 there are no dots, and this call does nothing.
        setSelectedPage(0);
    }

    public void setSelectedPage(int index) {
        // An index outside the dots is ignored, and the previous colours stay.
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            // Every dot gets a new oval on each call, so the dots never share one drawable's
            // state.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.parseColor(i == index ? "#FF5A8C" : "#CCCCCC"));
            getChildAt(i).setBackground(dot);
        }
    }
}
