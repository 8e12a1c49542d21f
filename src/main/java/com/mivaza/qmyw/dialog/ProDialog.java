/*
 * Configurable prompt dialog with a title, body, confirm and cancel buttons, an optional
 * don't-show-again toggle, a close view and an optional custom view. Builder collects the options
 * with defaults, and build passes it to the constructor. initData then shows or hides each view
 * and sets its text. The dialog keeps the builder, because click handling, back handling, dismiss
 * and show all read their behaviour from it. Button taps go to a DialogListener, whose default
 * methods just dismiss.
 */
package com.mivaza.qmyw.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ruffian.library.widget.RTextView;
import com.mivaza.qmyw.R;

public class ProDialog extends BaseDialog implements View.OnClickListener {
    private TextView tvTitle;
    private TextView tvContent;
    private RTextView tvCancel;
    private RTextView tvEnter;
    private RTextView tvTip;
    private View vClose;
    private LinearLayout llCustomViewGroup;
    /**
     * Options this dialog was built from. onClick, dismiss, onBackPressed and show all read them.
     */
    private ProDialog.Builder builder;

    public ProDialog(Context context) {
        super(context);
    }

    public ProDialog(Builder builder) {
        this(builder.context);
        this.builder = builder;
        // Runs after this(builder.context) returns, so it needs the views looked up in initView to
        // exist by then.
        initData(builder);
    }

    @Override
    protected void initView(Context context) {
        tvTitle = findViewById(R.id.tvTitle);
        tvContent = findViewById(R.id.tvContent);
        tvCancel = findViewById(R.id.tvCancel);
        tvEnter = findViewById(R.id.tvEnter);
        tvTip = findViewById(R.id.tvTip);
        vClose = findViewById(R.id.vClose);
        llCustomViewGroup = findViewById(R.id.llCustomViewGroup);
    }

    private void initData(Builder builder) {
        // Title and body are hidden when empty. Their Builder defaults are empty strings, so they
        // only appear when set.
        if (!TextUtils.isEmpty(builder.title)) {
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(builder.contentStr)) {
            tvContent.setVisibility(View.VISIBLE);
        } else {
            tvContent.setVisibility(View.GONE);
        }
        // Cancel hides when its text is empty or setHideNegative(true) was called. The default
        // labels are non-empty, so both buttons show unless changed.
        if (TextUtils.isEmpty(builder.cancelStr) || builder.isHideCancel) {
            tvCancel.setVisibility(View.GONE);
        } else {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(builder.cancelStr);
        }
        if (!TextUtils.isEmpty(builder.enterStr)) {
            tvEnter.setVisibility(View.VISIBLE);
            tvEnter.setText(builder.enterStr);
        } else {
            tvEnter.setVisibility(View.GONE);
        }
        if (builder.isShowTip) {
            tvTip.setVisibility(View.VISIBLE);
        } else {
            tvTip.setVisibility(View.GONE);
        }
        if (builder.isShowClose) {
            vClose.setVisibility(View.VISIBLE);
        } else {
            vClose.setVisibility(View.GONE);
        }
        if (builder.vCustom != null) {
            llCustomViewGroup.setVisibility(View.VISIBLE);
            // Added at full width and content height. These params replace any the view had, which
            // matters for views inflated without a parent.
            llCustomViewGroup.addView(builder.vCustom, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            llCustomViewGroup.setVisibility(View.GONE);
        }
        // The cast needs the content view's parent to be a LinearLayout. The gravity set here
        // positions the text view inside that parent.
        LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams) tvContent.getLayoutParams();
        contentLayoutParams.gravity = builder.gravity;
        tvContent.setLayoutParams(contentLayoutParams);
        // Texts are set even on hidden views, so hiding a view never depends on its text.
        tvTitle.setText(builder.title);
        tvContent.setText(builder.contentStr);
        tvTip.setText(builder.checkTipStr);
        tvEnter.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvTip.setOnClickListener(this);
        vClose.setOnClickListener(this);
    }

    /**
     * Each tap on the tip flips its selected state, so this is true after an odd number of taps.
     */
    public boolean isSelectedTip() {
        return tvTip.isSelected();
    }

    @Override
    public void dismiss() {
        // The dismiss listener runs before the dialog closes, on every call to this method,
        // including calls from the default DialogListener.
        if (builder.dismissListener != null) {
            builder.dismissListener.onDismiss(this);
        }
        super.dismiss();
    }

    public static void show(Context context, CharSequence content, final DialogListener listener) {
        // The fixed prompt text becomes the title and content becomes the body text, with the tip
        // hidden.
        show(context, "提示", content, false, listener);
    }

    /**
     * content is used as the title and tip as the body text. isShowTip controls the toggle, whose
     * label keeps the builder default.
     */
    public static void show(Context context, CharSequence content, CharSequence tip, final boolean isShowTip, final DialogListener listener) {
        new Builder(context)
                .setTitle(content)
                .setContentTxt(tip)
                .setListener(listener)
                .setShowTip(isShowTip)
                .build().show();
    }

    @Override
    public void onClick(View v) {
        if (v == tvTip) {
            tvTip.setSelected(!tvTip.isSelected());
            // The listener receives the state after the flip.
            if (builder.listener != null) {
                builder.listener.tipCheck(tvTip.isSelected());
            }
        } else if (v == tvEnter) {
            // With a listener set, closing is up to it. The base DialogListener dismisses, but an
            // override that skips super leaves the dialog open.
            if (builder.listener != null) {
                builder.listener.positive(tvEnter, this);
            } else {
                dismiss();
            }
        } else if (v == tvCancel) {
            if (builder.listener != null) {
                builder.listener.negative(tvCancel, this);
            } else {
                dismiss();
            }
        } else if (v == vClose) {
            // The close view always dismisses and never notifies the listener.
            dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // The outside-touch flag also controls the back key: when it is false, back presses are
        // ignored.
        if (!builder.isCanceledOnTouchOutside){
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void show() {
        super.show();
        // Applied on every show, so the builder's current flag overrides any earlier setting.
        setCanceledOnTouchOutside(builder.isCanceledOnTouchOutside);
        setCancelable(true);
        Window window = getWindow();
        // Centers the window and sizes it from the builder: 270dp wide and content height unless
        // changed.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = builder.width;
        layoutParams.height = builder.height;
        window.setAttributes(layoutParams);
    }

    public static int dp2px(Context context, float dp) {
        // Example: at a density of 2.0, 270dp becomes 540px. Any fractional part is dropped by the
        // int cast.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @Override
    protected int binLayout() {
        return R.layout.dialog_frame_pro;
    }

    /**
     * Collects options with defaults: empty title and body, preset confirm, cancel and tip labels,
     * centered content, cancel on outside touch enabled, and tip and close hidden. Every setter
     * returns the builder for chaining.
     */
    public static class Builder {
        CharSequence title = "";
        CharSequence contentStr = "";
        CharSequence enterStr = "确定";
        CharSequence cancelStr = "取消";
        CharSequence checkTipStr = "不再提示";
        Context context;
        int gravity = Gravity.CENTER;
        boolean isHideCancel = false;
        boolean isShowTip = false;
        boolean isShowClose = false;
        ProDialog.DialogListener listener;
        boolean isCanceledOnTouchOutside = true;
        View vCustom;
        DialogInterface.OnDismissListener dismissListener;
        int width;
        int height;

        public Builder(Context context) {
            this.context = context;
            // The default width is worked out from the context's display density when the builder
            // is created.
            width = dp2px(context, 270);
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        public ProDialog.Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public ProDialog.Builder setContentTxt(CharSequence content) {
            this.contentStr = content;
            return this;
        }

        public ProDialog.Builder setPositivieTxt(CharSequence contentStr) {
            this.enterStr = contentStr;
            return this;
        }

        public ProDialog.Builder setNegativeTxt(CharSequence cancelStr) {
            this.cancelStr = cancelStr;

            return this;
        }

        public ProDialog.Builder setHideNegative(boolean isHideNe) {
            this.isHideCancel = isHideNe;
            return this;
        }

        public ProDialog.Builder setShowClose(boolean showClose) {
            isShowClose = showClose;
            return this;
        }

        public ProDialog.Builder setShowTip(boolean showTip) {
            isShowTip = showTip;
            return this;
        }


        public ProDialog.Builder setCheckTipStr(CharSequence checkTipStr) {
            this.checkTipStr = checkTipStr;
            return this;
        }

        public ProDialog.Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public ProDialog.Builder setListener(ProDialog.DialogListener listener) {
            this.listener = listener;
            return this;
        }

        public ProDialog.Builder setDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public ProDialog.Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            isCanceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }


        public ProDialog.Builder setCustomView(int customResId) {
            // Inflated with no parent, so the root's layout params are dropped and initData
            // supplies its own.
            this.vCustom = LayoutInflater.from(context).inflate(customResId, null);
            return this;
        }

        public ProDialog.Builder setCustomView(View view) {
            this.vCustom = view;
            return this;
        }

        public ProDialog.Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public ProDialog.Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public ProDialog build() {
            // The new dialog keeps a reference to this builder. Later setter calls therefore
            // change how an already built dialog handles clicks, back presses and show.
            return new ProDialog(this);
        }
    }


    /**
     * Base listener with default behaviour: positive and negative dismiss the dialog, and tipCheck
     * does nothing. Subclasses override only what they need.
     */
    public static class DialogListener {
        public void positive(View v, ProDialog dialog) {
            dialog.dismiss();
        }

        public void negative(View v, ProDialog dialog) {
            dialog.dismiss();
        }

        public void tipCheck(boolean check) {

        }
    }
}
