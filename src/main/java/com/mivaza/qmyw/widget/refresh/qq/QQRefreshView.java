package com.mivaza.qmyw.widget.refresh.qq;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivaza.qmyw.widget.refresh.refreshlayout.OnRefreshListener;

/**
 * Pull-to-refresh wrapper around its content (the layout's children, e.g. a list). Pulling down
 * while the content is at its top shows a header and, when released past the header's height,
 * calls onRefresh; pulling up at the bottom does the same with a footer and onLoadMore. The
 * header or footer stays open until stopRefreshOrLoad.
 */
public class QQRefreshView extends FrameLayout {

    /** True from a released pull-down until stopRefreshOrLoad. */
    public boolean isRefreshing;
    private boolean mLoading;
    private OnRefreshListener mListener;
    private final TextView mHeader;
    private final TextView mFooter;
    private final int mBarHeight;
    private final int mTouchSlop;
    private float mDownY;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int mDrag;
    private float mOffset;
    private ValueAnimator mAnimator;

    public QQRefreshView(Context context) {
        this(context, null);
    }

    public QQRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBarHeight = (int) (50 * getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = addBar(Gravity.TOP);
        mFooter = addBar(Gravity.BOTTOM);
        setOffset(0);
    }

    private TextView addBar(int gravity) {
        TextView bar = new TextView(getContext());
        bar.setGravity(Gravity.CENTER);
        bar.setTextSize(13);
        bar.setTextColor(Color.parseColor("#999999"));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight, gravity));
        return bar;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /** Ends a refresh or load and closes the header or footer. */
    public void stopRefreshOrLoad() {
        isRefreshing = false;
        mLoading = false;
        animateTo(0);
    }

    private boolean isBusy() {
        return isRefreshing || mLoading || mListener == null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isBusy()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDrag = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                detectDrag(ev.getY());
                break;
        }
        return mDrag != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDrag = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDrag == 0 && !isBusy()) {
                    detectDrag(ev.getY());
                }
                if (mDrag != 0) {
                    float offset = (ev.getY() - mDownY) / 2;
                    offset = mDrag > 0 ? Math.max(0, offset) : Math.min(0, offset);
                    setOffset(Math.max(-3 * mBarHeight, Math.min(3 * mBarHeight, offset)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDrag != 0) {
                    release();
                }
                mDrag = 0;
                break;
        }
        return true;
    }

    private void detectDrag(float y) {
        float dy = y - mDownY;
        if (dy > mTouchSlop && !canContentScroll(-1)) {
            mDrag = 1;
        } else if (dy < -mTouchSlop && !canContentScroll(1)) {
            mDrag = -1;
        }
        if (mDrag != 0) {
            // The pull is measured from where the slop was passed, so the content does not jump.
            mDownY += mDrag * mTouchSlop;
        }
    }

    private void release() {
        if (mDrag > 0 && mOffset >= mBarHeight) {
            isRefreshing = true;
            mHeader.setText("正在刷新...");
            animateTo(mBarHeight);
            mListener.onRefresh();
        } else if (mDrag < 0 && -mOffset >= mBarHeight) {
            mLoading = true;
            mFooter.setText("正在加载...");
            animateTo(-mBarHeight);
            mListener.onLoadMore();
        } else {
            animateTo(0);
        }
    }

    private boolean canContentScroll(int direction) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter && canScroll(child, direction)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether v, or a shown view inside it, can still scroll in direction (-1 up, 1 down). The rows
     * of a list are not looked into: the list alone says whether it can scroll.
     */
    private static boolean canScroll(View v, int direction) {
        if (v.getVisibility() != VISIBLE) {
            return false;
        }
        if (v.canScrollVertically(direction)) {
            return true;
        }
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void animateTo(float target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(a -> setOffset((Float) a.getAnimatedValue()));
        mAnimator.start();
    }

    /** Moves the content by offset px (down if positive) with the header or footer in the gap. */
    private void setOffset(float offset) {
        mOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter) {
                child.setTranslationY(offset);
            }
        }
        mHeader.setTranslationY(offset - mBarHeight);
        mFooter.setTranslationY(offset + mBarHeight);
        if (!isRefreshing) {
            mHeader.setText(offset >= mBarHeight ? "释放立即刷新" : "下拉刷新");
        }
        if (!mLoading) {
            mFooter.setText(-offset >= mBarHeight ? "释放加载更多" : "上拉加载更多");
        }
    }
}
