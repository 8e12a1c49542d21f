/*
 * Dialog whose content is any layout passed to the constructor. The layout is inflated and set
 * directly rather than through binLayout, which returns 0 here.
 */
package com.mivaza.qmyw.dialog;

import android.content.Context;
import android.view.LayoutInflater;

public class OnlyShowDialog extends BaseDialog {

    private Context mContext;

    private int mLyaoutResID;

    public OnlyShowDialog(Context context, int layoutResId) {
        super(context);
        mContext = context;
        mLyaoutResID = layoutResId;
        setMineView(mLyaoutResID);
    }

    @Override
    protected int binLayout() {
        return 0;
    }

    @Override
    protected void initView(Context context) {
        
    }

    public void setMineView(int layoutResId) {
        // Inflated with no parent, so the root view's layout_ attributes are not applied.
        mContentView = LayoutInflater.from(mContext).inflate(layoutResId, null);
        setContentView(mContentView);
    }
}
