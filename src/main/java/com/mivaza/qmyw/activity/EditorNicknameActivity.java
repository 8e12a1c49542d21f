/*
 * Lets the user edit their nickname. The field starts with the cached nickname, a label shows the
 * current length out of 10, and the title bar's right action submits the text. updataUserInfo
 * rejects an empty field, then posts the nickname to "/accounts/update_info". On success the
 * returned user is cached under "user_userinfo", posted on EventBus, and a toast confirms it. The
 * TextWatcher is the only code that writes the length label.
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

/**
 * 编辑昵称
 */
public class EditorNicknameActivity extends BaseActivity {

    private static final String TAG = "EditorNicknameActivity";

    private EditText etNickname;
    private TextView tvStringLength;

    /**
     * setView runs after initView, so etNickname exists when it is filled. initListener comes
     * last and sets the counter from the prefilled text.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.editor_nickname_activity);
        initView();
        setView();
        initListener();
    }

    @Override
    public void showTitle() {
        super.showTitle();
        mTitleLayout.setLeftText("编辑昵称");
        // Shows the right-hand action with its text and icon; its click handler is attached in
        // initListener.
        mTitleLayout.showRight();
        mTitleLayout.setRigthtText("完成");
        mTitleLayout.setRightDrawable(R.drawable.wancheng_title,false);
    }

    @Override
    public void initView() {
        super.initView();
        this.etNickname = this.findViewById(R.id.etNickname);
        this.tvStringLength = this.findViewById(R.id.tvStringLength);
    }

    @Override
    public void setView() {
        super.setView();
        UserInfoBean userInfo = getUserInfo();
        // The field is prefilled only when a cached user has a non-empty nickname. Otherwise it
        // starts empty and the label reads 0/10.
        if (userInfo != null && !textIsEmpty(userInfo.getNickname())) {
            this.etNickname.setText(userInfo.getNickname());
            this.etNickname.requestFocus();
        }

    }

    @Override
    public void initListener() {
        super.initListener();
        this.etNickname.addTextChangedListener(mTextWatcher);
        // The counter starts from the prefilled text.
        mTextWatcher.afterTextChanged(etNickname.getText());
        this.mTitleLayout.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updataUserInfo();
            }
        });
    }

    private void updataUserInfo() {
        String nickname = getText(etNickname);
        // An empty field stops here with a toast, and no request is sent.
        if (textIsEmpty(nickname)) {
            showToast("请输入昵称");
            return;
        }

        HttpHelper.post()
                .property().methon("/accounts/update_info")
                .addParam("nickname", nickname)
                .buildProperty()
                .enqueue(new HttpAppListener("updataUserInfo", UserInfoBean.class) {
                    @Override
                    public void success(HttpRspBean bean) {
                        // The screen stays open after success; only the cache, the EventBus post
                        // and the toast follow.
                        super.success(bean);
                        UserInfoBean user = (UserInfoBean) bean.getData();
                        SPUtils.putObj("user_userinfo", user);
                        EventBus.getDefault().post(user);
                        EditorNicknameActivity.this.showToast("提交成功");
                    }

                    @Override
                    public void fail(HttpRspBean bean) {
                        super.fail(bean);
                    }
                });
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Writes the length over a fixed 10, so "abc" gives "3/10". The 10 is only text in
            // this label.
            tvStringLength.setText(s.length() + "/10");
        }
    };
}
