/*
 * Abstract fragment that inflates its layout from getContentViewId and then runs a fixed set-up
 * sequence in order: initBefore, findView, setView, initData, initListener. After that it
 * registers with EventBus if isEventBusRegister says so. The inflated view is kept in
 * mContentView, returned by getView, used by findViewById and cleared when the view is destroyed.
 * mActivity follows attach and detach, so isAttached tells whether there is still a host.
 * InnerHttpAppListener routes HTTP replies to onSuccess and onFail.
 */
package com.mivaza.qmyw.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mivaza.qmyw.activity.LoginActivity;
import com.mivaza.qmyw.bean.HttpRspBean;
import com.mivaza.qmyw.bean.UserInfoBean;
import com.mivaza.qmyw.helper.http.CLSHttp;
import com.mivaza.qmyw.utils.JsonUtil;
import com.mivaza.qmyw.utils.SPUtils;
import com.mivaza.qmyw.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends Fragment {

    private final static String TAG = BaseFragment.class.getSimpleName();
    /**
     * Set in onAttach and cleared in onDetach; null means no host.
     */
    protected Activity mActivity;
    /**
     * Holds the inflated layout from onCreateView until onDestroyView; null outside that span.
     */
    protected View mContentView;

    private boolean mIsEventBusRegister;

    public BaseFragment() {
    }

    /**
     * 初始化之前的操作
     */
    public void initBefore() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before inflation, so it cannot use the view yet.
        initBefore();
        // The inflater is bound to the fragment's own context for this layout.
        LayoutInflater localInflater = inflater.cloneInContext(getContext());

        // Passing the container with attachToRoot false gives the root its layout params without
        // adding it; the returned view is added by the fragment manager.
        mContentView = localInflater.inflate(getContentViewId(), container, false);
        // findView runs first so setView, initData and initListener can use the views it finds.
        findView();
        setView();
        initData();
        initListener();

        // Stored so onDestroyView unregisters only when onCreateView registered.
        mIsEventBusRegister = isEventBusRegister();
        if (mIsEventBusRegister) {
            EventBus.getDefault().register(this);
        }
        return mContentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mIsEventBusRegister) {
            EventBus.getDefault().unregister(this);
        }
        // After this, getView and findViewById return null until the next onCreateView.
        mContentView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContentView = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    /**
     * 获取整个View
     */
    @Override
    public View getView() {
        // Returns the inflated view kept here, so it is null after onDestroyView.
        return mContentView;
    }

    /**
     * 初始化数据
     */
    public void initData() {

    }

    /**
     * 是否注册EventBus
     *
     * @return
     */
    public boolean isEventBusRegister() {
        return false;
    }

    /**
     * 获取控件id
     *
     * @return
     */
    public abstract int getContentViewId();

    /**
     * 初始化View
     */
    public abstract void findView();

    /**
     * 初始化监听
     */
    public abstract void initListener();

    /**
     * 获取fragment名称
     *
     * @return
     */
    public String getTagText() {
        return getClass().getSimpleName();
    }

    /**
     * 是否连接中
     *
     * @return
     */
    public boolean isAttached() {
        return mActivity != null;
    }

    /**
     * 设置数据,初始化数据
     */
    public void setView() {

    }

    /**
     * 根据Id查找View
     *
     * @param id
     * @param <T>
     * @return
     */
    public <T extends View> T findViewById(int id) {
        // Returns null instead of throwing when there is no view; the result is cast to the
        // caller's type.
        return mContentView != null ? mContentView.findViewById(id) : null;
    }

    /**
     * 简单实现Activity的跳转
     *
     * @param dstClass
     */
    public void simpleStartActivity(Class<?> dstClass) {
        if (dstClass != null) {
            // Uses getContext, so the fragment must be attached.
            Intent intent = new Intent(getContext(), dstClass);
            startActivity(intent);
        }
    }

    /**
     * 获取EditText的text
     */
    public String getText(EditText textView) {
        // Trimmed, unlike the TextView overload; the argument's declared type picks which one
        // runs.
        return textView.getText().toString().trim();
    }

    /**
     * 获取TextView的text
     */
    public String getText(TextView textView) {
        return textView.getText().toString();
    }

    /**
     * 显示Toast
     *
     * @param msg
     */
    public void showToast(final String msg) {
        ToastUtils.showShort(msg);
    }

    /**
     * 显示长的Toast
     *
     * @param msg
     */
    public void showLongToast(final String msg) {
        ToastUtils.showLong(msg);
    }

    /**
     * 数据不为空
     */
    public boolean dataNotEmpty(List<?> data) {
        return data != null && data.size() > 0;
    }

    /**
     * 文本是否为空
     */
    public boolean textIsEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * 获取数据实体类
     */
    public UserInfoBean getUserInfo() {
        return SPUtils.getObj("user_userinfo", UserInfoBean.class);
    }

    /**
     * Behaves like the activity's listener but reports to this fragment's onSuccess and onFail.
     * With isList the data becomes a list of the given class first.
     */
    public class InnerHttpAppListener<T> extends CLSHttp.IHttpRespListener {
        private boolean isErrorToast = true;
        private boolean isList = false;
        private Class<T> valueCls;

        public InnerHttpAppListener(String apiKey) {
            this(apiKey, true);
        }

        public InnerHttpAppListener(String apiKey, boolean isErrorToast) {
            this(apiKey, String.class, isErrorToast, false);
        }

        public InnerHttpAppListener(String apiKey, Class cls) {
            this(apiKey, cls, true, false);
        }

        public InnerHttpAppListener(String apiKey, Class cls, boolean isList) {
            this(apiKey, cls, true, isList);
        }

        public InnerHttpAppListener(String apiKey, Class cls, boolean isErrorToast, boolean isList) {
            super(apiKey, cls);
            this.valueCls = cls;
            this.isErrorToast = isErrorToast;
            this.isList = isList;
        }


        @Override
        public void success(HttpRspBean response) {
            if (isList) response.setData(JsonUtil.getList(response.getData(), valueCls));
            BaseFragment.this.onSuccess(response);
        }

        @Override
        public void fail(HttpRspBean errRespBean) {
            // Code 1000 starts the login screen from the application context, which needs
            // FLAG_ACTIVITY_NEW_TASK. The toast and onFail follow either way.
            if (errRespBean != null && errRespBean.getCode() == 1000) {
                Intent intent = new Intent();
                intent.setClass(MyApplication.getAppContext(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getAppContext().startActivity(intent);
            }
            if (isErrorToast && errRespBean != null) {
                ToastUtils.showShort(errRespBean.getMsg());
            }
            BaseFragment.this.onFail(errRespBean);
        }
    }

    /**
     * onSuccess
     */
    public void onSuccess(HttpRspBean response) {
    }

    /**
     * onFail
     */
    public void onFail(HttpRspBean errRespBean) {
    }
}
