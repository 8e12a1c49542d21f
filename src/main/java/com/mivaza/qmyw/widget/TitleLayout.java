/*
 * Provides a reusable title bar inflated from a layout, with a left text that by default finishes
 * the current Activity, a title, a right text and a bottom text. Callers change text, colors,
 * visibility, compound drawables and click handlers through the setters, or reach the views
 * directly through the public fields and getters.
 */
package com.mivaza.qmyw.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mivaza.qmyw.R;

public class TitleLayout extends RelativeLayout {

    public LinearLayout mTitle;
    public TextView mTextLeft, mTextRight, mTextBottom;
    private TextView mTextTitle;
    private Context mContext;

    public TitleLayout(Context context) {
        super(context);
        initView(context);
    }

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TitleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Every constructor ends here, so the views are looked up right after inflation, and all
     * setters rely on this having run.
     */
    public void initView(Context mContext) {
        this.mContext = mContext;
        LayoutInflater.from(mContext).inflate(R.layout.layout_title, this, true);
        mTitle = findViewById(R.id.ll_title);
        mTextLeft = findViewById(R.id.tv_title_left);
        mTextTitle = findViewById(R.id.text_title);
        mTextRight = findViewById(R.id.tv_title_right);
        mTextBottom = findViewById(R.id.tv_title_bottom);
        // The default back action casts the context to Activity, so the bar must be hosted by an
        // Activity; setLeftOnClickListener replaces this handler.
        mTextLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
    }

    public void hideLeft() {
        // INVISIBLE keeps the left text's space in the layout, unlike hideTitle and hideBottom,
        // which use GONE and free it.
        mTextLeft.setVisibility(INVISIBLE);
    }

    public void showLeft() {
        mTextLeft.setVisibility(VISIBLE);
    }

    public void hideTitle() {
        mTextTitle.setVisibility(GONE);
    }

    public void showTitle() {
        mTextTitle.setVisibility(VISIBLE);
    }

    public void hideRight() {
        // Like hideLeft, this keeps the right text's space.
        mTextRight.setVisibility(INVISIBLE);
    }

    public void showRight() {
        mTextRight.setVisibility(VISIBLE);
    }

    public void hideBottom() {
        mTextBottom.setVisibility(GONE);
    }

    public void showBottom() {
        mTextBottom.setVisibility(VISIBLE);
    }

    public void setTitle(String message) {
        mTextTitle.setText(message);
    }

    public TextView getTitle() {
        return  mTextTitle;
    }

    public void setTitleSize(float size) {
        mTextTitle.setTextSize(size);
    }

    public void setTitleColor(int color) {
        // color is a color resource ID resolved through the stored context, not an ARGB value; the
        // same holds for the left and right color setters.
        mTextTitle.setTextColor(mContext.getResources().getColor(color));
    }


    /////////LEFT
    public void setLeftText(String msg) {
        mTextLeft.setText(msg);
    }

    public TextView getLeftText() {
        return  mTextLeft;
    }

    public void setLeftTextColor(int color) {
        mTextLeft.setTextColor(mContext.getResources().getColor(color));
    }

    /////////RIGHT
    public void setRigthtText(String msg) {
        mTextRight.setText(msg);
    }

    public TextView getRigthtText() {
        return  mTextRight;
    }

    public void setRigthtTextColor(int color) {
        mTextRight.setTextColor(mContext.getResources().getColor(color));
    }

    /////////DRAWABLE
    public void setLeftDrawable(int id, boolean isTop) {//传入图片的资源文件ID
        // id is a drawable resource ID. Bounds are set to the drawable's minimum size because
        // setCompoundDrawables draws with the bounds already on the drawable. When isTop is true
        // the drawable goes to the left of the text, otherwise to its right.
        Drawable drawable = ContextCompat.getDrawable(mContext, id);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        if (isTop) {
            mTextLeft.setCompoundDrawables(drawable, null, null, null);
        } else {
            mTextLeft.setCompoundDrawables(null, null, drawable, null);
        }
    }

    public void hideLeftDrawable() {
        // Clears all four compound drawables, not only the one set by setLeftDrawable.
        mTextLeft.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }


    /**
     * Same placement rules as setLeftDrawable, applied to the right text.
     */
    public void setRightDrawable(int id, boolean isTop) {//传入图片的资源文件ID
        Drawable drawable = ContextCompat.getDrawable(mContext, id);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        if (isTop) {
            mTextRight.setCompoundDrawables(drawable, null, null, null);
        } else {
            mTextRight.setCompoundDrawables(null, null, drawable, null);
        }
    }

    public void hideRightDrawable() {
        mTextRight.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    /**
     * Same placement rules as setLeftDrawable, applied to the title.
     */
    public void setTitleDrawable(int id, boolean isTop) {//传入图片的资源文件ID
        Drawable drawable = ContextCompat.getDrawable(mContext, id);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        if (isTop) {
            mTextTitle.setCompoundDrawables(drawable, null, null, null);
        } else {
            mTextTitle.setCompoundDrawables(null, null, drawable, null);
        }
    }

    public void setLeftOnClickListener(View.OnClickListener listener) {
        mTextLeft.setOnClickListener(listener);
    }

    public void setRightOnClickListener(View.OnClickListener listener) {
        mTextRight.setOnClickListener(listener);
    }

    /**
     * 设置标题的背景颜色
     */
    public void setTitleBackgroundColor(int color){
        // color is passed to setBackgroundResource, so it must be a resource ID such as a color or
        // drawable, not an ARGB value.
        mTitle.setBackgroundResource(color);
    }
    /**
     * 设置标题栏的填充部分
     */
    public void setTitlePadding(int left,int ltop,int right,int bottom){
        // Values are in pixels, as View.setPadding takes them.
        mTitle.setPadding(left,ltop,right,bottom);
    }
}
