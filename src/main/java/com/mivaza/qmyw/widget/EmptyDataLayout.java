/*
 * A vertical layout that centres one grey hint text, which has a built-in default that callers can
 * replace.
 */
package com.mivaza.qmyw.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Centred hint shown in place of an empty list. The callers switch its visibility.
 */
public class EmptyDataLayout extends LinearLayout {

    private final TextView mHint;

    public EmptyDataLayout(Context context) {
        this(context, null);
    }

    public EmptyDataLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mHint = new TextView(context);
        // The size is in sp, so it scales with the user's font setting.
        mHint.setTextSize(14);
        mHint.setTextColor(Color.parseColor("#999999"));
        mHint.setGravity(Gravity.CENTER);
        mHint.setText("暂无数据");
        addView(mHint, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setHintText(String text) {
        // Overrides the default text for this instance only.
        mHint.setText(text);
    }
}
