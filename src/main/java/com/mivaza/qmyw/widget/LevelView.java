/*
 * A horizontal pair of rounded text badges for two level numbers, built in code rather than from a
 * layout. Both badges come from one builder that takes only the fill colour. setLevel rewrites
 * both texts together, and both start at level 0.
 */
package com.mivaza.qmyw.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Two badges side by side: the wealth (asset) level in gold and the charm level in pink.
 */
public class LevelView extends LinearLayout {

    private final TextView mAsset;
    private final TextView mCharm;

    public LevelView(Context context) {
        this(context, null);
    }

    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mAsset = addBadge("#F5A623");
        mCharm = addBadge("#FF5A8C");
        setLevel(0, 0);
    }

    private TextView addBadge(String color) {
        // Sizes below are in dp converted with the display density: at density 3 the side padding
        // is 18 px and the corner radius 24 px.
        float density = getResources().getDisplayMetrics().density;
        TextView badge = new TextView(getContext());
        badge.setTextSize(10);
        badge.setTextColor(Color.WHITE);
        badge.setGravity(Gravity.CENTER);
        badge.setPadding((int) (6 * density), (int) (1 * density), (int) (6 * density), (int) (1 * density));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor(color));
        bg.setCornerRadius(8 * density);
        badge.setBackground(bg);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Every badge, including the last, gets a 4 dp gap after it.
        lp.rightMargin = (int) (4 * density);
        addView(badge, lp);
        return badge;
    }

    public void setLevel(int assetLevel, int charmLevel) {
        // Texts are rebuilt on every call; a level of 12 shows as Lv.12 after the label.
        mAsset.setText("财富Lv." + assetLevel);
        mCharm.setText("魅力Lv." + charmLevel);
    }
}
