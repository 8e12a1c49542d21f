/*
 * Supplies the tab titles for a navigator from a list of TabInfo. getTitleView builds one
 * CommonPagerTitleView per position from layout_img_indicator, with a small image under the text
 * whose size and margins are given in dp. It also wires page callbacks that fade the text colour,
 * toggle bold text and size, and show or hide that image as the pager scrolls. Image geometry and
 * the drawable are read when a title is built, while colours and text size are read again inside
 * the callbacks, so those setters also reach existing titles at their next callback. Taps are
 * reported with the title's position through OnItemSelectListener.
 */
package com.mivaza.qmyw.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mivaza.qmyw.R;
import com.mivaza.qmyw.bean.TabInfo;
import com.mivaza.qmyw.utils.DensityUtil;
import com.mivaza.qmyw.widget.magicindicator.buildins.ArgbEvaluatorHolder;
import com.mivaza.qmyw.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.mivaza.qmyw.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.mivaza.qmyw.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.mivaza.qmyw.widget.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import java.util.List;

public class HomeIndicatorAdapter extends CommonNavigatorAdapter {

    private CommonPagerTitleView.OnPagerTitleChangeListener mOnPagerTitleChangeListener;
    private List<TabInfo> mTitleList;
    private OnItemSelectListener mOnItemSelectListener;
    private Context mContext;
    /**
     * These are colour resource ids, not colour values; they are resolved through mContext each
     * time a scroll callback runs.
     */
    private int normalColorId=R.color.color_CCCCCC;
    private int selectColorId=R.color.color_333333;
    /**
     * Drawable shown in the image under each title; a new value from setDefaultDrawableId applies
     * only to titles built after the call.
     */
    private int mDefaultDrawableId = R.drawable.user_me_id_copy_shape;


    /**
     * Image size and margins are in dp and are converted with DensityUtil.dp2px each time a title
     * is built.
     */
    private float mImageIndicatorWidth = 10;
    private float mImageIndicatorHeight = 4;
    private float mImageIndicatorMarginTop = 3;
    private float mImageIndicatorMarginBottom = 2;
    /**
     * Text size of the selected title, applied through setTextSize(float), which treats it as sp.
     * Deselected titles use size minus 5, so the default 23 drops to 18.
     */
    private float size=23;


    public int getDefaultDrawableId() {
        return mDefaultDrawableId;
    }

    public void setDefaultDrawableId(int defaultDrawableId) {
        mDefaultDrawableId = defaultDrawableId;
    }

    public float getImageIndicatorWidth() {
        return mImageIndicatorWidth;
    }

    public void setImageIndicatorWidth(float imageIndicatorWidth) {
        mImageIndicatorWidth = imageIndicatorWidth;
    }

    public float getImageIndicatorHeight() {
        return mImageIndicatorHeight;
    }

    public void setImageIndicatorHeight(float imageIndicatorHeight) {
        mImageIndicatorHeight = imageIndicatorHeight;
    }

    public float getImageIndicatorMarginTop() {
        return mImageIndicatorMarginTop;
    }

    public void setImageIndicatorMarginTop(float imageIndicatorMarginTop) {
        mImageIndicatorMarginTop = imageIndicatorMarginTop;
    }

    public float getImageIndicatorMarginBottom() {
        return mImageIndicatorMarginBottom;
    }

    public void setImageIndicatorMarginBottom(float imageIndicatorMarginBottom) {
        mImageIndicatorMarginBottom = imageIndicatorMarginBottom;
    }

    /**
     * Stores the int in the float field. Titles use it when they are built and again at their next
     * select or deselect.
     */
    public void setSize(int size) {
        this.size = size;
    }

    public void setNormalColorId(int normalColorId) {
        this.normalColorId = normalColorId;
    }

    public void setSelectColorId(int selectColorId) {
        this.selectColorId = selectColorId;
    }

    public HomeIndicatorAdapter(Context context, List<TabInfo> mTitleList) {
        mContext = context;
        this.mTitleList = mTitleList;

    }

    @Override
    public int getCount() {
        // A null list counts as zero tabs.
        return mTitleList == null ? 0 : mTitleList.size();
    }

    @Override
    public IPagerTitleView getTitleView(final Context context, final int position) {
        final TabInfo tabInfo = mTitleList.get(position);

        CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
        // load custom layout
        commonPagerTitleView.setContentView(R.layout.layout_img_indicator);
        final ImageView iv_indicator = commonPagerTitleView.findViewById(R.id.home_indicator_iv);
        final TextView tv_indicator = commonPagerTitleView.findViewById(R.id.home_indicator);
        // Each title starts at the full selected size and shrinks only when onDeselected is called
        // for it.
        tv_indicator.setTextSize(size);
        iv_indicator.setImageDrawable(context.getResources().getDrawable(mDefaultDrawableId));
        tv_indicator.setText(tabInfo.getName());


        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = DensityUtil.dp2px(context, mImageIndicatorWidth);
        layoutParams.height = DensityUtil.dp2px(context, mImageIndicatorHeight);
        layoutParams.topMargin = DensityUtil.dp2px(context, mImageIndicatorMarginTop);
        layoutParams.bottomMargin = DensityUtil.dp2px(context, mImageIndicatorMarginBottom);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        iv_indicator.setLayoutParams(layoutParams);
        commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
            // Select and deselect switch bold text and full or reduced size, then forward to
            // mOnPagerTitleChangeListener when it is non-null.
            @Override
            public void onSelected(int index, int totalCount) {
                tv_indicator.getPaint().setFakeBoldText(true);
                tv_indicator.setTextSize(size);
                if (mOnPagerTitleChangeListener != null) {
                    mOnPagerTitleChangeListener.onSelected(index, totalCount);
                }
            }

            @Override
            public void onDeselected(int index, int totalCount) {
                tv_indicator.getPaint().setFakeBoldText(false);
                tv_indicator.setTextSize(size-5);
                if (mOnPagerTitleChangeListener != null) {
                    mOnPagerTitleChangeListener.onDeselected(index, totalCount);
                }
            }

            @Override
            public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                // The colour is blended through ArgbEvaluatorHolder between the selected and
                // normal colours by leavePercent. Past 0.75 the title switches to the normal
                // colour state list, drops bold and hides the image, so a nearly finished swipe
                // already looks deselected.
                int currentColor = ArgbEvaluatorHolder.eval(leavePercent, ContextCompat.getColor(mContext,selectColorId), ContextCompat.getColor(mContext,normalColorId));
                tv_indicator.setTextColor(currentColor);
                if (leavePercent >0.75) {
                    tv_indicator.getPaint().setFakeBoldText(false);
                    iv_indicator.setVisibility(View.INVISIBLE);
                    tv_indicator.setTextColor( ContextCompat.getColorStateList(mContext,normalColorId));
                }
                if (mOnPagerTitleChangeListener != null) {
                    mOnPagerTitleChangeListener.onDeselected(index, totalCount);
                }
            }

            @Override
            public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                // This mirrors onLeave: the colour is blended from normal towards selected, and
                // beyond 0.75 the title turns bold, shows its image and takes the selected colour
                // state list.
                int currentColor = ArgbEvaluatorHolder.eval(enterPercent, ContextCompat.getColor(mContext,normalColorId), ContextCompat.getColor(mContext,selectColorId));
                tv_indicator.setTextColor(currentColor);
                if (enterPercent>0.75){
                    tv_indicator.getPaint().setFakeBoldText(true);
                    iv_indicator.setVisibility(View.VISIBLE);
                    tv_indicator.setTextColor( ContextCompat.getColorStateList(mContext,selectColorId));
                }
                if (mOnPagerTitleChangeListener != null) {
                    mOnPagerTitleChangeListener.onSelected(index, totalCount);
                }
            }



        });
        commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports only the position captured when this view was built; the adapter itself
                // does not switch pages.
                if (mOnItemSelectListener != null) {
                    mOnItemSelectListener.onItemSelect(position);
                }
            }
        });

        return commonPagerTitleView;
    }

    /**
     * No shared indicator is drawn, so the image under each title acts as the indicator.
     */
    @Override
    public IPagerIndicator getIndicator(Context context) {
        return null;
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        mOnItemSelectListener = onItemSelectListener;
    }

    /**
     * Receives the tapped title's position from the click handler set in getTitleView.
     */
    public interface OnItemSelectListener {
        void onItemSelect(int position);
    }
}
