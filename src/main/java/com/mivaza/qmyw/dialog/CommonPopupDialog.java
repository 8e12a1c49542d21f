/*
 * Builds a bottom dialog entirely in code. The constructor stacks two rounded white blocks: the
 * first holds the optional title and one inflated row per item, with one-pixel lines between them,
 * and the second holds cancel. onStart then makes the window transparent, full width and
 * bottom-aligned. ButtonItem is reached through resourceID, mText, textColor, mClickListener and
 * setTextView.
 */
package com.mivaza.qmyw.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A list of buttons pinned to the bottom of the screen, with an optional title above them and a
 * cancel button below. Tapping a button dismisses the dialog and then runs the button's action.
 * Each item's TextView is inflated from its resourceID and handed to it through setTextView, so a
 * later ButtonItem.setText shows at once.
 */
public class CommonPopupDialog extends Dialog {

    /** hideCancel: leave out the cancel button. */
    public CommonPopupDialog(Context context, String title, List<ButtonItem> items, String cancelText, boolean hideCancel) {
        super(context);
        // Must run before setContentView, since requesting a window feature after the content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // 10 dp of padding around both blocks. For example, dp(10) at density 2 is 20.5, cut to 20
        // px.
        int pad = dp(10);
        root.setPadding(pad, pad, pad, pad);

        LinearLayout list = block(context);
        root.addView(list);
        // TextUtils.isEmpty treats null and "" alike, so either one leaves out the title row.
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = row(context, title, 13, Color.GRAY);
            // This 44 dp floor replaces the 50 dp that row() set, so the title row can be shorter
            // than the cancel row.
            tvTitle.setMinHeight(dp(44));
            list.addView(tvTitle);
        }
        for (final ButtonItem item : items) {
            // A divider goes before every row except the first one in the block, whether that
            // first row is the title or an item. So no line sits above the first row or below the
            // last.
            if (list.getChildCount() > 0) {
                list.addView(divider(context));
            }
            // Inflated against the list without attaching, so the layout's params come out as
            // LinearLayout params. The layout's root must be a TextView, or the cast throws
            // ClassCastException.
            TextView tv = (TextView) LayoutInflater.from(context).inflate(item.resourceID, list, false);
            tv.setText(item.mText);
            if (!TextUtils.isEmpty(item.textColor)) {
                // Color.parseColor throws IllegalArgumentException on a string it cannot read, so
                // textColor must be a valid form such as #FF0000.
                tv.setTextColor(Color.parseColor(item.textColor));
            }
            tv.setOnClickListener(v -> {
                // The dialog starts closing before the action runs. A null listener only closes
                // it.
                dismiss();
                if (item.mClickListener != null) {
                    item.mClickListener.onClick();
                }
            });
            item.setTextView(tv);
            list.addView(tv);
        }
        // An empty or null cancelText also leaves out the cancel block, even when hideCancel is
        // false.
        if (!hideCancel && !TextUtils.isEmpty(cancelText)) {
            // block() already gave this view LinearLayout.LayoutParams, which is why the cast
            // below is valid. The 8 dp top margin it sets separates the two blocks.
            LinearLayout cancelBlock = block(context);
            ((LinearLayout.LayoutParams) cancelBlock.getLayoutParams()).topMargin = dp(8);
            TextView tvCancel = row(context, cancelText, 16, Color.parseColor("#999999"));
            tvCancel.setOnClickListener(v -> dismiss());
            cancelBlock.addView(tvCancel);
            root.addView(cancelBlock);
        }
        setContentView(root);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        // With no window yet, the style steps are skipped and the window keeps its defaults.
        if (window == null) return;
        // A transparent window background lets the rounded corners of the white blocks show, with
        // no frame drawn behind them.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Full width with content height, then bottom gravity, pins the dialog's blocks along the
        // bottom edge of the screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    private LinearLayout block(Context context) {
        LinearLayout block = new LinearLayout(context);
        block.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(10));
        block.setBackground(bg);
        block.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return block;
    }

    private TextView row(Context context, String text, int sp, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        tv.setMinHeight(dp(50));
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return tv;
    }

    private View divider(Context context) {
        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#EEEEEE"));
        // The height is 1 px, not dp, so the line stays a hairline at every density.
        line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return line;
    }

    /**
     * Rounds dp to whole pixels. For example, 10 dp at density 2.75 is 27.5, plus 0.5 gives 28 px.
     */
    private int dp(float value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
