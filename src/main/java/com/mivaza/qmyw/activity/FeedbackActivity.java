/*
 * Collects free-text feedback and posts it as "content" to "/common/feedback", confirming with a
 * toast on success. The submit view's click handler rejects empty input before any request is
 * made.
 */
package com.mivaza.qmyw.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaza.qmyw.R;
import com.mivaza.qmyw.base.BaseActivity;
import com.mivaza.qmyw.bean.HttpRspBean;
import com.mivaza.qmyw.helper.http.HttpAppListener;
import com.mivaza.qmyw.helper.http.HttpHelper;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private EditText etFeedback;
    private TextView tvSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.feedback_activity);
        initView();
        initData();
        initListener();
    }

    @Override
    public void showTitle() {
        super.showTitle();
        mTitleLayout.setLeftText("帮助与反馈");
    }

    @Override
    public void initView() {
        super.initView();
        etFeedback = findViewById(R.id.etFeedback);
        tvSubmit = findViewById(R.id.tvSubmit);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initListener() {
        super.initListener();
        tvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSubmit:
                String feedbackContent = getText(etFeedback);
                // Empty feedback returns early with a toast, so no request is sent.
                if (textIsEmpty(feedbackContent)) {
                    showToast("请输入意见反馈");
                    return;
                }
                submitFeedBack(feedbackContent);
                break;
        }
    }

    /**
     * There is no fail override here, so failures get only HttpAppListener's default handling; the
     * input field is not cleared on success, so another tap sends the same text again.
     */
    private void submitFeedBack(String content) {
        HttpHelper.post().property()
                .methon("/common/feedback")
                .addParam("content", content)
                .buildProperty()
                .enqueue(new HttpAppListener("submitFeedBack") {
                    @Override
                    public void success(HttpRspBean bean) {
                        super.success(bean);
                        showToast("提交成功");
                    }
                });
    }
}
