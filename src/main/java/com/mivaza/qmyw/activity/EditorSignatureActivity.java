/*
 * Lets the user write a personal signature and submits it to "/accounts/update_info" as the
 * "profile" field. onCreate builds the views, then a text watcher keeps a live character counter
 * and the title bar's right button triggers the submit. On a successful reply the returned user
 * info is cached under "user_userinfo" and posted on the EventBus, so subscribers such as the
 * profile screen redraw.
 */
package com.mivaza.qmyw.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaza.qmyw.R;
import com.mivaza.qmyw.base.BaseActivity;
import com.mivaza.qmyw.bean.HttpRspBean;
import com.mivaza.qmyw.bean.UserInfoBean;
import com.mivaza.qmyw.helper.http.HttpAppListener;
import com.mivaza.qmyw.helper.http.HttpHelper;
import com.mivaza.qmyw.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;

public class EditorSignatureActivity extends BaseActivity {
    private EditText etSignature;
    private TextView tvStringLength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.editor_signature_activity);
        // initView must run before initListener, because initListener attaches listeners to the
        // views that initView looks up.
        initView();
        initData();
        initListener();
    }

    @Override
    public void showTitle() {
        super.showTitle();
        mTitleLayout.setLeftText("编辑个人签名");
        // The right-hand title button is made visible here; initListener later hooks the submit
        // action onto it.
        mTitleLayout.showRight();
        mTitleLayout.setRigthtText("完成");
        mTitleLayout.setRightDrawable(R.drawable.wancheng_title,false);
    }

    @Override
    public void initView() {
        super.initView();
        etSignature = findViewById(R.id.etSignature);
        tvStringLength = findViewById(R.id.tvStringLength);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initListener() {
        super.initListener();
        etSignature.addTextChangedListener(mTextWatcher);
        mTitleLayout.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updataUserInfo();
            }
        });
    }

    /**
     * Only afterTextChanged does any work; the other two callbacks are required by the interface.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The counter shows the current length over a fixed 20, e.g. seven characters display
            // "7/20"; here it is display text only.
            tvStringLength.setText(editable.length() + "/20");
        }
    };
    private void updataUserInfo() {
        final String signature = getText(etSignature);
        // An empty signature is refused with a toast and no request is sent.
        if (textIsEmpty(signature)) {
            showToast("请输入个性签名");
            return;
        }
        HttpHelper.post().property()
                .methon("/accounts/update_info")
                .addParam("profile", signature)
                .buildProperty()
                .enqueue(new HttpAppListener("updataUserInfo", UserInfoBean.class) {
                    @Override
                    public void success(HttpRspBean bean) {
                        super.success(bean);
                        UserInfoBean userInfoBean = (UserInfoBean) bean.getData();
                        // The reply is cached first, so a subscriber that reads the cached user
                        // info when the event arrives sees the new value.
                        SPUtils.putObj("user_userinfo", userInfoBean);
                        EventBus.getDefault().post(userInfoBean);
                        showToast("提交成功");
                    }

                    @Override
                    public void fail(HttpRspBean bean) {
                        super.fail(bean);
                    }
                });
    }

}
