/*
 * Builds the whole dialog in code, with no layout file: a vertical panel holding the spinner and a
 * text line that stays hidden until setText gives it text. Every size is a dp value multiplied by
 * the screen density. The panel draws its own rounded background, and the window's background is
 * made transparent so that only the panel shows.
 */
package com.mivaza.qmyw.widget.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Modal loading box: a spinner over an optional message on a dark rounded panel. Back cancels
 * it; a touch outside does not.
 */
public class LoadingDialog extends Dialog {

    private final TextView mText;

    public LoadingDialog(Context context) {
        super(context);
        // Window features must be requested before any content is set, so this has to come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        // For example, at density 2.0 this gives 32 px of padding, and the minimum width below
        // comes to 200 px.
        int pad = (int) (16 * density);
        panel.setPadding(pad, pad, pad, pad);
        panel.setMinimumWidth((int) (100 * density));
        GradientDrawable bg = new GradientDrawable();
        // The leading CC is the alpha byte, so the black panel is partly see-through.
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(8 * density);
        panel.setBackground(bg);

        AVLoadingIndicatorView spinner = new AVLoadingIndicatorView(context);
        spinner.setIndicatorColor(Color.WHITE);
        int size = (int) (36 * density);
        // The spinner gets a fixed 36 dp square; it draws its dots from whatever size it is given.
        panel.addView(spinner, new LinearLayout.LayoutParams(size, size));

        mText = new TextView(context);
        mText.setTextColor(Color.WHITE);
        mText.setTextSize(14);
        mText.setGravity(Gravity.CENTER);
        // The line takes no space until setText shows it, so an untitled dialog is just the
        // spinner.
        mText.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = (int) (10 * density);
        panel.addView(mText, lp);

        setContentView(panel);
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            // Without this, the dialog's default window frame would show around the rounded panel.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Shows msg under the spinner; an empty or null msg hides the text line.
     */
    public void setText(String msg) {
        mText.setText(msg);
        mText.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
    }
}
