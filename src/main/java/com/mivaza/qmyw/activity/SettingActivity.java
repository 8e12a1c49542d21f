/*
 * Builds the settings screen and handles its logout path. After the layout is set, views are
 * bound, the logout entry is shown only when a stored user exists, and clicks are routed by view
 * id to the about, HeiMingDan or logout actions. Logout is a two-step chain: a confirmation
 * dialog, then a POST to "/accounts/logout". Only the success callback of that POST clears the
 * stored session keys and opens the login screen. The fail callback adds nothing beyond its base
 * handling.
 */
package com.mivaza.qmyw.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaza.qmyw.R;
import com.mivaza.qmyw.base.BaseActivity;
import com.mivaza.qmyw.bean.HttpRspBean;
import com.mivaza.qmyw.dialog.ProDialog;
import com.mivaza.qmyw.helper.http.HttpAppListener;
import com.mivaza.qmyw.helper.http.HttpHelper;
import com.mivaza.qmyw.utils.SPUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvHeiMingDan, tvCacheSize, tvAboutUs, tvLogout;
    private RelativeLayout rlClearCache;

    private static final String TAG = SettingActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.setting_activity);
        initView();
        initData();
        initListener();
    }

    @Override
    public void showTitle() {
        super.showTitle();
        mTitleLayout.setLeftText("设置");
    }

    @Override
    public void initView() {
        super.initView();
        tvHeiMingDan = findViewById(R.id.tvHeiMingDan);
        tvCacheSize = findViewById(R.id.tvCacheSize);
        tvAboutUs = findViewById(R.id.tvAboutUs);
        rlClearCache = findViewById(R.id.rlClearCache);
        tvLogout = findViewById(R.id.tvLogout);
    }

    @Override
    public void initData() {
        super.initData();
        // getUserInfo() returning null means there is no user to log out, so the entry is set to
        // GONE, which also takes it out of the layout.
        tvLogout.setVisibility( getUserInfo() == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void initListener() {
        super.initListener();
        tvHeiMingDan.setOnClickListener(this);
        tvAboutUs.setOnClickListener(this);
        rlClearCache.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, so each case must match a view that initListener gave this
        // listener.
        switch (v.getId()) {
            case R.id.tvAboutUs:
                simpleStartActivity(AboutUsActivity.class);
                break;
            case R.id.tvHeiMingDan:
                simpleStartActivity(HeiMingDanActivity.class);
                break;
            case R.id.tvLogout:
                logoutDialog();
                break;
        }
    }

    private void logoutDialog() {
        // The request is sent only from the positive callback, so closing or dismissing the dialog
        // keeps the session unchanged.
        new ProDialog.Builder(this).setTitle("是否确定退出登录？").setShowClose(true).setListener(new ProDialog.DialogListener() {
            @Override
            public void positive(View v, ProDialog dialog) {
                super.positive(v, dialog);
                appLogout();
            }
        }).build().show();
    }

    private void appLogout() {
        HttpHelper.post().property().methon("/accounts/logout").buildProperty().enqueue(new HttpAppListener("appLogout") {
            @Override
            public void success(HttpRspBean data) {
                super.success(data);
                try {
                    // Pending requests are dropped before "user_cookie" and "user_userinfo" are
                    // removed. These are the same keys the welcome screen reads to choose between
                    // the login and main screens.
                    HttpHelper.getHttp().cancelAllRequset();
                    SPUtils.remove("user_cookie");
                    SPUtils.remove("user_userinfo");
                    showToast("退出成功");
                    simpleStartActivity(LoginActivity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(HttpRspBean data) {
                super.fail(data);
            }
        });
    }
}
