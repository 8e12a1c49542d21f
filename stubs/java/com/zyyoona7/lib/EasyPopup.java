// Stand-in for the EasyPopup library (not served here): a PopupWindow built from a layout, shown
// next to an anchor view. showAtAnchorView's vertical place: 0 centred on the anchor, 1 above it,
// 2 below it, 3 top edges aligned, 4 bottom edges aligned; horizontal: 0 centred, 1 to the left,
// 2 to the right, 3 left edges aligned, 4 right edges aligned; then moved by x, y pixels.
package com.zyyoona7.lib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public class EasyPopup {
    private final Context mContext;
    private int mLayoutId;
    private boolean mFocusAndOutsideEnable;
    private View mContentView;
    private PopupWindow mPopupWindow;

    public EasyPopup(Context context) {
        mContext = context;
    }

    public EasyPopup setContentView(int layoutId) {
        mLayoutId = layoutId;
        return this;
    }

    /** Focusable, and a touch outside dismisses it. */
    public EasyPopup setFocusAndOutsideEnable(boolean enable) {
        mFocusAndOutsideEnable = enable;
        return this;
    }

    public EasyPopup createPopup() {
        mContentView = LayoutInflater.from(mContext).inflate(mLayoutId, new FrameLayout(mContext), false);
        ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
        mPopupWindow = new PopupWindow(mContentView, lp.width, lp.height, mFocusAndOutsideEnable);
        mPopupWindow.setOutsideTouchable(mFocusAndOutsideEnable);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return this;
    }

    public <T extends View> T getView(int viewId) {
        return mContentView.findViewById(viewId);
    }

    public void showAtAnchorView(View anchor, int verticalGravity, int horizontalGravity, int x, int y) {
        ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
        mContentView.measure(measureSpec(lp.width), measureSpec(lp.height));
        int width = mContentView.getMeasuredWidth();
        int height = mContentView.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        switch (verticalGravity) {
            case 1: top -= height; break;
            case 2: top += anchor.getHeight(); break;
            case 4: top += anchor.getHeight() - height; break;
            case 3: break;
            default: top += (anchor.getHeight() - height) / 2; break;
        }
        switch (horizontalGravity) {
            case 1: left -= width; break;
            case 2: left += anchor.getWidth(); break;
            case 4: left += anchor.getWidth() - width; break;
            case 3: break;
            default: left += (anchor.getWidth() - width) / 2; break;
        }
        mPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, left + x, top + y);
    }

    private static int measureSpec(int size) {
        return size >= 0 ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }
}
