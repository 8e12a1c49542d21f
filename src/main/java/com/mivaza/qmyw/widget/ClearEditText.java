/*
 * A text field that shows a clear icon at its end edge and empties itself when that icon is
 * tapped. The constructor picks the icon once. After that, a text watcher and focus changes both
 * call one update method, which puts the icon in the end slot or removes it and leaves the other
 * compound drawables as they were. Touch handling checks the end edge only while the icon is in
 * place.
 */
package com.mivaza.qmyw.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * EditText with a clear icon at its end, shown while it has focus and text. Tapping the icon
 * empties the field. An android:drawableRight/End from the layout is used as the icon.
 */
public class ClearEditText extends AppCompatEditText {

    private Drawable mClearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Drawable[] drawables = getCompoundDrawablesRelative();
        // Index 2 is the end slot in relative order and the right slot in absolute order, so
        // either layout attribute is found.
        mClearDrawable = drawables[2] != null ? drawables[2] : getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
            // The fallback is sized from the text: a 40 px text size gives a 48 px square.
            int size = (int) (getTextSize() * 1.2f);
            mClearDrawable.setBounds(0, 0, size, size);
        } else if (mClearDrawable.getBounds().isEmpty()) {
            mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
        // Runs once here, so a field that starts with text but without focus shows no icon.
        updateClearIcon();
    }

    private void updateClearIcon() {
        Drawable[] d = getCompoundDrawablesRelative();
        boolean show = hasFocus() && length() > 0;
        // Relative order is start, top, end, bottom; only the end slot changes.
        setCompoundDrawablesRelative(d[0], d[1], show ? mClearDrawable : null, d[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawablesRelative()[2] != null) {
            // The icon sits at the end edge: the right side, or the left in RTL.
            int iconArea = getCompoundPaddingEnd();
            boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
            // The compound padding covers the icon width plus the end padding. For example, with
            // LTR, width 600 and an area of 80, a release at x 530 clears the field, while one at
            // x 500 falls through to normal editing.
            boolean onIcon = rtl ? event.getX() < iconArea : event.getX() > getWidth() - iconArea;
            if (onIcon) {
                // Clearing fires afterTextChanged, which removes the icon; returning true consumes
                // the release, so the normal text handling never sees it.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
