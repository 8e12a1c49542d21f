// Stand-in for the RView library's RBaseHelper (not served here): sets the colour a view's
// background shows in its normal state, keeping the shape (corners, stroke) of a shape background.
package com.ruffian.library.widget.helper;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class RBaseHelper<T extends View> {
    protected final T mView;

    public RBaseHelper(T view) {
        mView = view;
    }

    public RBaseHelper setBackgroundColorNormal(int color) {
        Drawable background = mView.getBackground();
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background.mutate()).setColor(color);
        } else {
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(color);
            mView.setBackground(shape);
        }
        return this;
    }
}
