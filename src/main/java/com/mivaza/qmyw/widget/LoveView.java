/*
 * A single-line pill label that shows a heart followed by a number on a translucent pink
 * background. setLoveNumber replaces the whole text, and the count starts at 0.
 */
package com.mivaza.qmyw.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A seat's charm value: a heart and the number on a pink pill.
 */
public class LoveView extends AppCompatTextView {

    public LoveView(Context context) {
        this(context, null);
    }

    public LoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        setTextSize(10);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        // Horizontal padding only, 5 dp on each side; the height comes from the text.
        setPadding((int) (5 * density), 0, (int) (5 * density), 0);
        GradientDrawable bg = new GradientDrawable();
        // Eight hex digits put alpha first, so the pill is partly see-through.
        bg.setColor(Color.parseColor("#99FF5A8C"));
        bg.setCornerRadius(8 * density);
        setBackground(bg);
        setLoveNumber(0);
    }

    public void setLoveNumber(int number) {
        // Example: 12 shows as "♥ 12".
        setText("♥ " + number);
    }
}
