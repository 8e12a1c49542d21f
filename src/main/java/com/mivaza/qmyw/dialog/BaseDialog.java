/*
 * Abstract dialog that, while it is being constructed, inflates the layout from binLayout as its
 * content and then calls initView, so both hooks run before any subclass field initializers or
 * constructor body.
 */
package com.mivaza.qmyw.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaza.qmyw.R;
import com.mivaza.qmyw.utils.ToastUtils;

public abstract class BaseDialog extends Dialog {
    protected View mContentView;
    public Context mContext;

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        initData(context);
    }

    public BaseDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
        initData(context);
    }

    private void initData(Context context) {
        mContext = context;
        // A zero layout id leaves mContentView null, and findViewById below then fails, so
        // subclasses that look up views need a real layout.
        if (binLayout() != 0) {
            mContentView = LayoutInflater.from(context).inflate(binLayout(), null);
            setContentView(mContentView);
        }
        initView(context);
    }


    /**
     * 在布局视图中查找控件
     */
    @Override
    public <T extends View> T findViewById(int id) {
        return mContentView.findViewById(id);
    }


    /**
     * 子类必须实现的方法
     *
     * @return 布局资源id
     */
    protected abstract int binLayout();

    public void showToast(String message) {
        ToastUtils.showShort(message);
    }

    /**
     * The EditText overload trims surrounding whitespace; the TextView overload returns the text
     * unchanged.
     */
    public String getText(EditText editText){
        return editText.getText().toString().trim();
    }
    public String getText(TextView textView){
        return textView.getText().toString();
    }



    /**
     * 子类必须实现的方法
     */
    protected abstract void initView(Context context);

}
