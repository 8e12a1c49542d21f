/*
 * A code-entry widget whose display and input are separate views. A transparent EditText spans the
 * whole widget on top of a row of boxes, so taps anywhere land on it. Each text change redraws
 * every box from the current text and then notifies the listener.
 */
package com.mivaza.qmyw.widget.codeview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of digit boxes (android:maxLength of them, 4 by default) over one transparent EditText
 * that takes the input. Every change reports onTextChange; filling the last box reports
 * onComplete once.
 */
public class VerificationCodeView extends FrameLayout {

    private final TextView[] mBoxes;
    private final EditText mEditText;
    private OnCodeFinishListener mListener;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxLength});
        // A maxLength of 0 or less still yields one box.
        int length = Math.max(1, a.getInt(0, 4));
        // Recycled right after its one value is read, as TypedArray requires.
        a.recycle();
        float density = getResources().getDisplayMetrics().density;

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        mBoxes = new TextView[length];
        for (int i = 0; i < length; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(22);
            box.setTextColor(Color.parseColor("#333333"));
            // Boxes are 48 dp squares with 6 dp on each side: at density 2 that is 96 px with 12
            // px margins.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (48 * density), (int) (48 * density));
            lp.leftMargin = lp.rightMargin = (int) (6 * density);
            row.addView(box, lp);
            mBoxes[i] = box;
        }
        // Added first, so the EditText added later is drawn over it and receives the touches.
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mEditText = new EditText(context);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The cap equals the box count, so the content never exceeds mBoxes.length and the charAt
        // calls in updateBoxes stay in range.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        mEditText.setBackground(null);
        // Only the boxes show the digits; the field's own text, cursor and long-press menu are
        // hidden or turned off.
        mEditText.setTextColor(Color.TRANSPARENT);
        mEditText.setCursorVisible(false);
        mEditText.setLongClickable(false);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                updateBoxes(content);
                if (mListener != null) {
                    // onTextChange comes first, including for deletions; with no listener the
                    // boxes still update.
                    mListener.onTextChange(VerificationCodeView.this, content);
                    // A full-length text also triggers onComplete, right after onTextChange in the
                    // same change.
                    if (content.length() == mBoxes.length) {
                        mListener.onComplete(VerificationCodeView.this, content);
                    }
                }
            }
        });
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Draws the empty state: every box is blank and box 0 is framed as next.
        updateBoxes("");
    }

    private void updateBoxes(String content) {
        for (int i = 0; i < mBoxes.length; i++) {
            // Example: with "27" and four boxes, box 0 shows 2, box 1 shows 7 and box 2 gets the
            // next-digit frame; once all four are filled, no box does.
            mBoxes[i].setText(i < content.length() ? String.valueOf(content.charAt(i)) : "");
            GradientDrawable bg = new GradientDrawable();
            // Each call builds new drawables; the corner radius is 6 dp, while the stroke width
            // below is 2 raw pixels.
            bg.setCornerRadius(6 * getResources().getDisplayMetrics().density);
            bg.setColor(Color.WHITE);
            // The box awaiting the next digit gets a blue frame, the others a grey one.
            bg.setStroke(2, Color.parseColor(i == content.length() ? "#3F8CFF" : "#CCCCCC"));
            mBoxes[i].setBackground(bg);
        }
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        mListener = listener;
    }

    public interface OnCodeFinishListener {
        void onTextChange(View view, String content);

        /**
         * Receives the full code, whose length equals the box count.
         */
        void onComplete(View view, String content);
    }
}
