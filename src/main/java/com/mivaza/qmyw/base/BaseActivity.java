/*
 * Wraps every screen's content in a shared frame: a hidden title bar on top, a content area below
 * it, a centred spinner and a full-size failure view whose tap calls redoData and so netLoadData.
 * The frame is built in onCreate, so subclasses put their layout in through setBaseContentView
 * after super.onCreate. showProgress, closeProgress and errorProgress switch which part is visible
 * and record it in status. A delayed message turns a load that is still showing after the timeout
 * into the failure view. EventBus registration and InnerHttpAppListener, which routes HTTP replies
 * to onSuccess and onFail, are shared by all subclasses.
 */
package com.mivaza.qmyw.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.mivaza.qmyw.R;
import com.mivaza.qmyw.activity.LoginActivity;
import com.mivaza.qmyw.bean.HttpRspBean;
import com.mivaza.qmyw.bean.UserInfoBean;
import com.mivaza.qmyw.helper.http.CLSHttp;
import com.mivaza.qmyw.utils.JsonUtil;
import com.mivaza.qmyw.utils.NetworkUtil;
import com.mivaza.qmyw.utils.SPUtils;
import com.mivaza.qmyw.utils.ToastUtils;
import com.mivaza.qmyw.widget.TitleLayout;
import com.mivaza.qmyw.widget.loading.AVLoadingIndicatorView;
import com.mivaza.qmyw.widget.loading.LoadingDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BaseActivity extends AppCompatActivity {
    /**
     * Load state read by showProgress and the timeout handler: DEFAULT before any load, SHOW while
     * loading, CLOSE once content is shown, ERROR once the failure view is up.
     */
    public static enum Status {
        DEFAULT, SHOW, CLOSE, ERROR
    };
    private Status status = Status.DEFAULT;                 // 数据加载状态
    protected LayoutInflater mInflater = null;              // 布局控制器
    protected RelativeLayout mBaseLayout = null;            // 布局
    protected LoadingDialog loadingDialog = null;           // loading框
    protected TitleLayout mTitleLayout = null;              // 抬头布局
    protected RelativeLayout mContentLayout;                // 内容布局
    protected AVLoadingIndicatorView mLoadingProgress;      // 加载框
    protected View mLoadingFailed;                          // 加载失败布局

    /**
     * Serves both as the message code and as the delay in milliseconds, so the timeout arrives 25
     * seconds after showProgress.
     */
    private static final int TIMEOUT = 25000;               // 超时
    private boolean mIsEventBusRegister;

    /**
     * Reacts only to TIMEOUT and hands a still-running load to errorProgress.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TIMEOUT:
                    if (status == Status.SHOW) {
                        errorProgress();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .init();
        mInflater = LayoutInflater.from(this);
        mBaseLayout = new RelativeLayout(this);
        mContentLayout = new RelativeLayout(this);
        // title
        mTitleLayout = new TitleLayout(this);
        // The generated id lets the content and failure views be placed BELOW the title through
        // RelativeLayout rules.
        mTitleLayout.setId(View.generateViewId());
        mTitleLayout.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mBaseLayout.addView(mTitleLayout, params);

        // content
        RelativeLayout.LayoutParams baseparams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        baseparams.addRule(RelativeLayout.BELOW, mTitleLayout.getId());
        mBaseLayout.addView(mContentLayout, baseparams);
        // loading
        mLoadingProgress = new AVLoadingIndicatorView(this);
        // The spinner is 36dp square, centred over the whole frame, and hidden until showProgress.
        mLoadingProgress.setVisibility(View.GONE);
        mLoadingProgress.setIndicator("BallSpinFadeLoaderIndicator");
        mLoadingProgress.setIndicatorColor(Color.parseColor("#2d2d2d"));
        RelativeLayout.LayoutParams indicatorparams = new RelativeLayout.LayoutParams(dp2px(this, 36), dp2px(this, 36));
        indicatorparams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mBaseLayout.addView(mLoadingProgress, indicatorparams);
        // failed
        mLoadingFailed = mInflater.inflate(R.layout.layout_loading_failed, null, false);
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutparams.addRule(RelativeLayout.BELOW, mTitleLayout.getId());
        mLoadingFailed.setVisibility(View.GONE);
        mBaseLayout.addView(mLoadingFailed, layoutparams);
        RelativeLayout reload = mLoadingFailed.findViewById(R.id.layout_loading_failed);
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redoData();
            }
        });
        //loading dialog
        loadingDialog = new LoadingDialog(this);
        // The frame becomes the window content; subclass layouts go inside mContentLayout.
        setContentView(mBaseLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // eventbus
        mIsEventBusRegister = isEventBusRegister();
        if (mIsEventBusRegister) {
            EventBus.getDefault().register(this);
        }

        // Only warns; creation continues without a network.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showLongToast("网络未连接，请打开网络再使用");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mIsEventBusRegister) {
            EventBus.getDefault().unregister(this);
        }
        // Dismisses a still-open loading dialog and drops any pending timeout, so the handler no
        // longer touches this activity after destruction.
        closeLoading();
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    /**
     * 设置View
     *
     * @param view
     */
    public void setBaseContentView(View view) {
        // Replaces any earlier content, so only one subclass view sits in the content area at a
        // time.
        mContentLayout.removeAllViews();
        mContentLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置View
     *
     * @param layout
     */
    public void setBaseContentView(int layout) {
        setBaseContentView(mInflater.inflate(layout, null));
    }

    /**
     * 获取标头
     *
     * @return base title
     */
    public TitleLayout getTitleLayout() {
        // Getting the title also makes it visible, so even a caller that only reads it shows the
        // bar.
        mTitleLayout.setVisibility(View.VISIBLE);
        return mTitleLayout;
    }

    public void showTitle() {
        mTitleLayout.setVisibility(View.VISIBLE);
        mTitleLayout.setBackgroundColor(Color.WHITE);
        // Resets the title to a white bar with empty text and no right-hand action; subclasses set
        // their own text afterwards.
        mTitleLayout.setTitle("");
        mTitleLayout.hideRight();
    }

    /**
     * 隐藏标头
     */
    public void hideTitle() {
        mTitleLayout.setVisibility(View.GONE);
    }

    /**
     * 设置数据
     */
    public void setView() {

    }

    /**
     * 初始化视图
     */
    public void initView() {
        // Intent data is read before the title is shown, so subclasses can use extras when filling
        // it.
        getIntentData();

        // 显示标题
        showTitle();
    }

    /**
     * 获取Intent数据
     */
    public void getIntentData() {

    }

    /**
     * 初始化数据
     */
    public void initData() {

    }

    /**
     * 初始化点击事件
     */
    public void initListener() {

    }

    /**
     * 网络加载数据
     */
    public void netLoadData() {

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
     * 显示加载动画 loading
     */
    public void showLoading(final String msg) {
        // When the dialog is already up only its text changes, so repeated calls don't open a
        // second dialog.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
            loadingDialog.setText(msg);
        } else {
            loadingDialog.setText(msg);
        }
    }

    /**
     * 隐藏加载动画 loading
     */
    public void closeLoading() {
        if (loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }

    /**
     * 显示错误
     */
    public void errorProgress() {
        // Hides both content and spinner so only the title and failure view remain. Status ERROR
        // makes later showProgress calls skip the spinner.
        mContentLayout.setVisibility(View.GONE);
        mLoadingProgress.setVisibility(View.GONE);
        mLoadingFailed.setVisibility(View.VISIBLE);
        status = Status.ERROR;
    }

    /**
     * 显示加载动画 ||轮盘 loading
     */
    public void showProgress() {
        // Only a load starting from DEFAULT hides the content, shows the spinner and arms the
        // timeout. Once the status is CLOSE or ERROR the call just records SHOW and returns.
        if (status == Status.CLOSE || status == Status.ERROR) {
            status = Status.SHOW;
            return;
        }
        mContentLayout.setVisibility(View.GONE);
        mLoadingFailed.setVisibility(View.GONE);
        mLoadingProgress.setVisibility(View.VISIBLE);
        status = Status.SHOW;
        // closeProgress does not remove this message, but a new load restarts it. When it arrives,
        // it acts only if the status is SHOW at that moment.
        mHandler.removeMessages(TIMEOUT);
        mHandler.sendEmptyMessageDelayed(TIMEOUT, TIMEOUT);
    }

    /**
     * 隐藏加载动画 ||轮盘 loading
     */
    public void closeProgress() {
        // Shows the content and hides both spinner and failure view, whatever was visible before.
        mLoadingProgress.setVisibility(View.GONE);
        mContentLayout.setVisibility(View.VISIBLE);
        mLoadingFailed.setVisibility(View.GONE);
        status = Status.CLOSE;
    }

    /**
     * 重新加载数据
     */
    public void redoData() {
        netLoadData();
    }

    /**
     * 简单开启意图
     */
    public void simpleStartActivity(Class<?> dstClass) {
        // A null target is ignored.
        if (dstClass != null) {
            Intent intent = new Intent(BaseActivity.this, dstClass);
            startActivity(intent);
        }
    }

    /**
     * 获取EditText的text
     */
    public String getText(EditText textView) {
        // Trimmed, unlike the TextView overload. EditText extends TextView, so which overload runs
        // depends on the argument's declared type.
        return textView.getText().toString().trim();
    }

    /**
     * 获取TextView的text
     */
    public String getText(TextView textView) {
        return textView.getText().toString();
    }

    /**
     * 给EditText设置text
     */
    public void setEditText(EditText editText, String con) {
        // A null field or empty text leaves the field's current text unchanged.
        if (editText != null && !textIsEmpty(con)) {
            editText.setText(con);
        }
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
        // Reads the user object stored under the "user_userinfo" key. What a missing entry yields
        // depends on SPUtils.
        return SPUtils.getObj("user_userinfo", UserInfoBean.class);
    }

    /**
     * Adapts CLSHttp callbacks to this activity's onSuccess and onFail. Without a class the value
     * type is String. With isList the reply data is turned into a list of that class before
     * onSuccess sees it. Errors show a short toast unless isErrorToast is false.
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
            BaseActivity.this.onSuccess(response);
        }

        @Override
        public void fail(HttpRspBean errRespBean) {
            // Code 1000 opens the login screen. Starting it from the application context needs
            // FLAG_ACTIVITY_NEW_TASK because that context is not an activity. onFail still runs
            // afterwards, even for a null reply.
            if (errRespBean != null && errRespBean.getCode() == 1000) {
                Intent intent = new Intent();
                intent.setClass(MyApplication.getAppContext(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getAppContext().startActivity(intent);
            }
            // A null reply shows no toast.
            if (isErrorToast && errRespBean != null) {
                ToastUtils.showShort(errRespBean.getMsg());
            }
            BaseActivity.this.onFail(errRespBean);
        }
    }

    public void showImageToast(CharSequence text, int duration) {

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

    /**
     * dp 2 px
     */
    public static int dp2px(Context context, float dip) {
        // Scales by screen density and truncates: 36dp gives 72px at density 2.0 and 54px at 1.5.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, displayMetrics);
    }

    public void refreshData() {

    }

    public void loadMoreData() {

    }
}
