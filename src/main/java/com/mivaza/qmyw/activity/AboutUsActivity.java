/*
 * Shows an about screen with the app version and a name and number pair read from the
 * BaseConfigBean stored under "base_config". onCreate sets a transparent status bar, inflates the
 * layout, then calls initView, initData and initListener in that order: initData writes into the
 * views that initView looks up, and onClick reads the mBaseConfig that initData loads. Tapping one
 * of five text rows opens WebViewOnlyShowActivity with a title and a URL taken from that config.
 * Tapping tv_copy copies the number to the clipboard instead.
 */
package com.mivaza.qmyw.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.mivaza.qmyw.R;
import com.mivaza.qmyw.base.BaseActivity;
import com.mivaza.qmyw.bean.BaseConfigBean;
import com.mivaza.qmyw.utils.SPUtils;
import com.mivaza.qmyw.utils.ToastUtils;
import com.mivaza.qmyw.utils.Utils;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "AboutUsActivity";

    private TextView tv_version_name;
    private TextView tv_user_xy;
    private TextView tv_privacy_xy;
    private TextView tv_zhibo_xy;
    private TextView tv_guifan_xy;
    private TextView tv_recharge_xy;
    private TextView tv_gzh;
    private TextView tv_copy;


    /**
     * Loaded once in initData and read again on every click, so the URLs and number opened or
     * copied are the ones cached when the screen opened.
     */
    private BaseConfigBean mBaseConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives a transparent status bar with dark icons; fitsSystemWindows keeps the content laid
        // out below the bar.
        ImmersionBar.with(this)
                .statusBarColor(R.color.transparent)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .init();
        setBaseContentView(R.layout.about_us_activity);
        initView();
        initData();
        initListener();
    }

    @Override
    public void showTitle() {
        super.showTitle();
        mTitleLayout.setLeftText("关于我们");
        mTitleLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void initView() {
        super.initView();

        this.tv_version_name = this.findViewById(R.id.tv_version_name);
        this.tv_user_xy = this.findViewById(R.id.tv_user_xy);
        this.tv_privacy_xy = this.findViewById(R.id.tv_privacy_xy);
        this.tv_zhibo_xy = this.findViewById(R.id.tv_zhibo_xy);
        this.tv_guifan_xy = this.findViewById(R.id.tv_guifan_xy);
        this.tv_recharge_xy = this.findViewById(R.id.tv_recharge_xy);
        this.tv_gzh = this.findViewById(R.id.tv_gzh);
        this.tv_copy = this.findViewById(R.id.tv_copy);
    }

    @Override
    public void initData() {
        super.initData();
        this.tv_version_name.setText("Version " + Utils.getVersion(this));

        // The label is built as name then number in parentheses, so a name "Foo" and a number
        // "123" give "Foo(123)".
        mBaseConfig = SPUtils.getObj("base_config", BaseConfigBean.class);
        this.tv_gzh.setText(
                mBaseConfig.getWxgzh_name() + "(" + mBaseConfig.getWxgzh_number() + ")"
        );
    }

    @Override
    public void initListener() {
        super.initListener();
        this.tv_user_xy.setOnClickListener(this);
        this.tv_privacy_xy.setOnClickListener(this);
        this.tv_zhibo_xy.setOnClickListener(this);
        this.tv_guifan_xy.setOnClickListener(this);
        this.tv_recharge_xy.setOnClickListener(this);
        this.tv_copy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // The intent is built before the switch, so each agreement case only adds its title and
        // url extras and the shared startActivity below launches it.
        Intent intent = new Intent(this, WebViewOnlyShowActivity.class);

        switch (v.getId()) {
            case R.id.tv_user_xy:
                intent.putExtra("title", "用户协议");
                intent.putExtra("url", mBaseConfig.getXy_user());
                break;
            case R.id.tv_privacy_xy:
                intent.putExtra("title", "隐私政策");
                intent.putExtra("url", mBaseConfig.getXy_privacy());
                break;
            case R.id.tv_zhibo_xy:
                intent.putExtra("title", "直播协议");
                intent.putExtra("url", mBaseConfig.getXy_zhibo());
                break;
            case R.id.tv_guifan_xy:
                intent.putExtra("title", "社区规定");
                intent.putExtra("url", mBaseConfig.getXy_guifan());
                break;
            case R.id.tv_recharge_xy:
                intent.putExtra("title", "充值协议");
                intent.putExtra("url", mBaseConfig.getXy_recharge());
                break;
            // This case returns early so no page opens. Only the number goes to the clipboard, not
            // the name shown beside it.
            case R.id.tv_copy: {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label", mBaseConfig.getWxgzh_number());
                clipboard.setPrimaryClip(clip);
                ToastUtils.showShort("复制成功");
                return;
            }
            // An unmatched id breaks out of the switch and still reaches startActivity, with no
            // title or url extras.
            default:
                break;
        }

        startActivity(intent);

    }

}
