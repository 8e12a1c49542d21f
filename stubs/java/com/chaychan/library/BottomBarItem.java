// Stand-in for the BottomBarLayout library's BottomBarItem (not served here): one tab, a vertical
// LinearLayout with the android:icon drawable above the android:text label. Selecting the item
// selects both, so a state_selected <selector> icon (and android:textColor list, if given) switch.
package com.chaychan.library;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomBarItem extends LinearLayout {
    public BottomBarItem(Context context) {
        this(context, null);
    }

    public BottomBarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        ImageView icon = new ImageView(context);
        TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        text.setPadding(0, (int) (2 * density), 0, 0);
        // sorted attribute ids, as obtainStyledAttributes needs
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.icon, android.R.attr.textColor, android.R.attr.text});
        icon.setImageDrawable(a.getDrawable(0));
        ColorStateList colors = a.getColorStateList(1);
        text.setTextColor(colors != null ? colors : new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{Color.parseColor("#7F72FF"), Color.parseColor("#999999")}));
        text.setText(a.getText(2));
        a.recycle();
        int iconSize = (int) (24 * density);
        addView(icon, new LayoutParams(iconSize, iconSize));
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
