/*
 * Describes one button of a popup dialog: its text, normal or cancel type, optional theme, click
 * callback and the button layout. The TextView is attached later through setTextView, and after
 * that setText also updates the shown label.
 */
package com.mivaza.qmyw.dialog;

import android.widget.TextView;

import com.mivaza.qmyw.R;

public class ButtonItem {
    public String mText;
    public String textColor;
    private TextView mTextView;
    public int resourceID;
    public OnClickListener mClickListener;
    public static final int BUTTON_TYPE_NORMAL = 0;
    public static final int BUTTON_TYPE_CANCEL = 1;
    public int mButtonType = BUTTON_TYPE_NORMAL;

    /**
     * Stays -1 unless the four-argument constructor supplies a theme.
     */
    public int mTheme = -1;

    public interface OnClickListener {
        void onClick();
    }

    public ButtonItem(String text, int btnType, int theme, OnClickListener clickListener) {
        mText = text;
        mClickListener = clickListener;
        mButtonType = btnType;
        resourceID = R.layout.dialog_common_popup_button;
        mTheme = theme;
    }

    public ButtonItem(String text, int btnType, OnClickListener clickListener) {
        mText = text;
        mClickListener = clickListener;
        mButtonType = btnType;
        resourceID = R.layout.dialog_common_popup_button;
    }

    public ButtonItem(String text, OnClickListener clickListener) {
        // Defaults to the normal button type and leaves the theme at -1.
        this(text, BUTTON_TYPE_NORMAL, clickListener);
    }

    public void setText(String text) {
        mText = text;
        // Before setTextView is called, only mText changes and nothing on screen is updated.
        if (mTextView != null) {
            mTextView.setText(mText);
        }
    }

    public void setClickListener(OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    public TextView getTextView() {
        return mTextView;
    }

    public void setTextView(TextView btnTextView) {
        this.mTextView = btnTextView;
    }
}
