/*
 * Signs a user in either by phone and SMS code or by a WeChat authorization code, then logs the
 * same account into the NIM SDK. Requests are sent with InnerHttpAppListener tagged "getSMSCode",
 * "smsCodeLogin" or "oauthLogin", and onSuccess and onFail branch on that tag. The SMS path runs
 * in order: validated phone, code request with a 60-second countdown, code entry view, login. The
 * WeChat path starts in ShareUtils and returns the code as an EventBus BroadcastMessage handled by
 * receiverMessage. Both login tags end in the same handling: save the user and cookie, log into
 * NIM, and open either the profile form or the main screen.
 */
package com.mivaza.qmyw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.DemoCache;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.mivaza.qmyw.R;
import com.mivaza.qmyw.base.BaseActivity;
import com.mivaza.qmyw.bean.BroadcastMessage;
import com.mivaza.qmyw.bean.HttpRspBean;
import com.mivaza.qmyw.bean.UserInfoBean;
import com.mivaza.qmyw.helper.http.HttpHelper;
import com.mivaza.qmyw.utils.SPUtils;
import com.mivaza.qmyw.utils.ShareUtils;
import com.mivaza.qmyw.utils.Utils;
import com.mivaza.qmyw.widget.ClearEditText;
import com.mivaza.qmyw.widget.TimeCount;
import com.mivaza.qmyw.widget.codeview.VerificationCodeView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = LoginActivity.class.getSimpleName();

    private LinearLayout llInputPhone;
    private ClearEditText etPhone;
    private TextView tvLogin;
    private TextView tvGetCode;
    private TextView tvUserAgreement;
    private TextView tvPrivacyAgreement;
    private VerificationCodeView mCodeView;
    private LinearLayout rlWeiXin;

    /**
     * Countdown shown on tvGetCode; replaced on each code request and closed when a code request
     * or SMS login fails.
     */
    private TimeCount mTimeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.login_activity);
        initView();
        initListener();
    }

    @Override
    public void showTitle() {
        super.showTitle();
        mTitleLayout.setLeftDrawable(R.drawable.close_title_left, true);
    }

    @Override
    public boolean isEventBusRegister() {
        return true;
    }

    @Override
    public void initView() {
        super.initView();
        llInputPhone = findViewById(R.id.llInputPhone);
        etPhone = findViewById(R.id.etPhone);
        tvLogin = findViewById(R.id.tvLogin);
        tvGetCode = findViewById(R.id.tvGetCode);
        tvUserAgreement = findViewById(R.id.tvUserAgreement);
        tvPrivacyAgreement = findViewById(R.id.tvPrivacyAgreement);
        mCodeView = findViewById(R.id.vcSmsCode);
        rlWeiXin = findViewById(R.id.rlWeiXin);
    }

    @Override
    public void initListener() {
        super.initListener();
        tvLogin.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        tvUserAgreement.setOnClickListener(this);
        tvPrivacyAgreement.setOnClickListener(this);
        rlWeiXin.setOnClickListener(this);

        // Fires once all code boxes are filled; the phone is read again from etPhone, which still
        // holds the number though its row is hidden.
        mCodeView.setOnCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {
            @Override
            public void onComplete(View view, String content) {
                smsCodeLogin(getText(etPhone), content);
            }

            @Override
            public void onTextChange(View view, String content) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rlWeiXin:
                // Only starts WeChat authorization; the resulting code arrives later through
                // receiverMessage.
                ShareUtils.getInstance().wxLogin();
                break;
            case R.id.tvLogin:
            // Both buttons request a code: tvLogin for the first request, tvGetCode for a resend
            // once the code view is showing; an empty or malformed number stops before any
            // request.
            case R.id.tvGetCode:
                String phone = getText(etPhone);
                if (textIsEmpty(phone)){
                    showToast("请输入手机号");
                    return;
                }
                if (!Utils.isMobileNO(phone)){
                    showToast("请输入正确的手机号");
                    return;
                }

                getSMSCode(phone);
                break;
        }
    }

    @Override
    public void onSuccess(HttpRspBean rspBean) {
        super.onSuccess(rspBean);

        // Tags match those given to InnerHttpAppListener in the request methods; any other tag is
        // ignored here.
        switch (rspBean.getReqTag()){
            case "getSMSCode":
                // Swaps the phone row and login button for the code view and resend link, and
                // focuses the code view.
                llInputPhone.setVisibility(View.GONE);
                tvLogin.setVisibility(View.GONE);
                mCodeView.setVisibility(View.VISIBLE);
                tvGetCode.setVisibility(View.VISIBLE);
                mCodeView.requestFocus();
                break;
            case "smsCodeLogin":
            case "oauthLogin":
                UserInfoBean bean = (UserInfoBean) rspBean.getData();
                SPUtils.putObj("user_userinfo",bean);
                // The cookie comes from the response extras, not from the user bean.
                SPUtils.put("user_cookie",rspBean.getExtraByKey("cookie"));
                // loginNIM only starts the NIM login; the steps below run without waiting for its
                // callback.
                loginNIM(bean);
                EventBus.getDefault().post(bean);

                // Gender 0 opens InputUserInfoActivity with the third-party nickname and avatar as
                // extras; any other value opens MainActivity, and finish runs in both cases.
                if(bean.getGender() == 0){//性别为未设置状态要跳转补充信息页面中
                    Intent intent = new Intent(this, InputUserInfoActivity.class);
                    intent.putExtra("oauth_nickname",bean.getOauth_nickname());
                    intent.putExtra("oauth_avatar",bean.getOauth_avatar());
                    startActivity(intent);
                }else {
                    simpleStartActivity(MainActivity.class);
                }
                finish();
                break;
        }
    }

    @Override
    public void onFail(HttpRspBean rspBean) {
        super.onFail(rspBean);

        switch (rspBean.getReqTag()){
            case "getSMSCode":
            case "smsCodeLogin":
                // oauthLogin failures do not touch the countdown; only these two tags stop it.
                if (mTimeCount != null){
                    mTimeCount.close();
                }
                break;
        }
    }

    private void getSMSCode(String phone){
        // 60000 ms total with a 1000 ms tick gives 60 steps; it starts before the request, so the
        // countdown runs while the request is pending.
        mTimeCount = new TimeCount(60000, 1000, this, tvGetCode);
        mTimeCount.start();

        // action is "login"; no data class is given, so the response only switches the view.
        HttpHelper.post().property()
                .methon("/accounts/send_sms_code")
                //请求参数
                .addParam("phone",phone)
                .addParam("action","login")
                .buildProperty().enqueue(new InnerHttpAppListener<>("getSMSCode"));
    }

    private void smsCodeLogin(String phone,String code){
        // Codes failing Utils.is4number get a prompt and nothing is sent.
        if (!Utils.is4number(code)){
            showToast("请输入4位验证码");
            return;
        }

        HttpHelper.post().property()
                .methon("/accounts/sms_code_login")
                .addParam("phone",phone)
                .addParam("sms_code",code)
                .buildProperty().enqueue(new InnerHttpAppListener<>("smsCodeLogin", UserInfoBean.class));
    }

    private void oauthLogin(String oauth_code){
        // An empty code is dropped silently.
        if (textIsEmpty(oauth_code)){
            return;
        }

        HttpHelper.post().property()
                .methon("/accounts/oauth_login")
                .addParam("oauth_from","wechat")
                .addParam("code",oauth_code)
                .buildProperty().enqueue(new InnerHttpAppListener<>("oauthLogin", UserInfoBean.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverMessage(BroadcastMessage message){
        // Only send_code events are handled; their data is the WeChat authorization code.
        if (message.getEvent() == BroadcastMessage.send_code){
            oauthLogin(message.getData());
        }
    }

    private void loginNIM(UserInfoBean bean){
        // Uses the accid and token from the app server's login response as the NIM credentials.
        LoginInfo info = new LoginInfo(bean.getAccid(), bean.getToken());
        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        Log.e(TAG,"云信登录成功");

                        // On success the UI kit is told the account, the user cache is rebuilt
                        // with any exception printed, the account is cached, and notifications are
                        // enabled; failure and exception only log.
                        NimUIKit.loginSuccess(bean.getAccid());

                        try {
                            NimUserInfoCache.getInstance().buildCache();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        DemoCache.setAccount(bean.getAccid());
                        // 初始化消息提醒
                        NIMClient.toggleNotification(true);
                    }

                    @Override
                    public void onFailed(int code) {
                        Log.e(TAG,"云信登录异常 code=" + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Log.e(TAG,"云信登录异常 exception =" + exception.getMessage());
                    }
                };

        // 调用登录接口，登录
        NIMClient.getService(AuthService.class).login(info).setCallback(callback);
    }
}
