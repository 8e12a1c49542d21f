/*
 * Acts as the launch screen and decides where the app starts. appActivate posts to
 * "/common/activate" only when no channel code is stored and saves the returned channel_code; on
 * every path it sends APP_ACTIVATE. That stage starts the base config fetch and the user info
 * fetch, and every outcome of the latter sends SWITCH_WELCOME. SWITCH_WELCOME waits one second and
 * sends START_ACTIVITY, which reads the stored user, opens the login, profile-input or main
 * screen, and finishes. All stages pass through the single mHandler, whose queue keeps the order
 * between network callbacks and the screen change.
 */
package com.mivaza.qmyw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.mivaza.qmyw.R;
import com.mivaza.qmyw.bean.BaseConfigBean;
import com.mivaza.qmyw.bean.HttpRspBean;
import com.mivaza.qmyw.bean.UserInfoBean;
import com.mivaza.qmyw.helper.http.HttpAppListener;
import com.mivaza.qmyw.helper.http.HttpHelper;
import com.mivaza.qmyw.utils.JsonUtil;
import com.mivaza.qmyw.utils.SPUtils;

public class WelcomeActivity extends AppCompatActivity {
    private ImageView mWelcomeimg;

    private final static String TAG = WelcomeActivity.class.getSimpleName();

    /**
     * Message codes for mHandler's stages; the flow runs APP_ACTIVATE, then SWITCH_WELCOME, then
     * START_ACTIVITY.
     */
    private final static int SWITCH_WELCOME = 1000;

    private final static int SWITCH_GUILD = 1001;

    private final static int START_ACTIVITY = 1002;

    private final static int APP_ACTIVATE = 1003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.welcome_activity);

        // Makes the status bar transparent with dark icons.
        ImmersionBar.with(this).statusBarColor(R.color.transparent).statusBarDarkFont(true).init();

        initView();
        initData();
        initListener();
    }

    /**
     * 初始化View
     */
    private void initView() {
        mWelcomeimg = findViewById(R.id.iv_welcome);
    }

    private void initData() {
        appActivate();
    }

    private void initListener() {

    }

    private void appActivate() {
        // The channel is requested only while none is stored; once a non-empty channel_code is
        // saved, later launches skip this call.
        if (TextUtils.isEmpty(SPUtils.getString("user_channel"))) {
            HttpHelper.post().property().methon("/common/activate").buildProperty().enqueue(new HttpAppListener("appActivate") {
                @Override
                public void success(HttpRspBean data) {
                    super.success(data);
                    // The next stage is queued before the channel is saved. An empty or missing
                    // channel_code is not stored, so activation is attempted again on the next
                    // launch.
                    mHandler.sendEmptyMessage(APP_ACTIVATE);
                    String channel_code = JsonUtil.getString(data.getData(), "channel_code");
                    if (!TextUtils.isEmpty(channel_code)) {
                        SPUtils.put("user_channel", channel_code);
                    }
                }

                @Override
                public void fail(HttpRspBean data) {
                    super.fail(data);
                    // Launch goes on without a channel, and activation is tried on the next one.
                    mHandler.sendEmptyMessage(APP_ACTIVATE);
                }
            });
        } else {
            mHandler.sendEmptyMessage(APP_ACTIVATE);
        }
    }

    /**
     * A Handler built without a Looper binds to the thread that creates it, here the main thread
     * during activity construction, so every stage and the final startActivity run on the UI
     * thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SWITCH_WELCOME:
                    // The one-second delay keeps the welcome screen visible before routing.
                    mHandler.sendEmptyMessageDelayed(START_ACTIVITY, 1000);
                    break;
                case START_ACTIVITY:
                    Intent intent = new Intent();
                    // Routing reads the stored user, not a network result. Null goes to login.
                    // Gender 0 goes to the input screen, with the OAuth nickname and avatar as
                    // extras. Any other gender goes to the main screen.
                    UserInfoBean bean = SPUtils.getObj("user_userinfo", UserInfoBean.class);
                    if (bean == null) {
                        intent.setClass(WelcomeActivity.this, LoginActivity.class);
                    } else {
                        if (bean.getGender() == 0) {
                            intent.setClass(WelcomeActivity.this, InputUserInfoActivity.class);
                            intent.putExtra("oauth_nickname", bean.getOauth_nickname());
                            intent.putExtra("oauth_avatar", bean.getOauth_avatar());
                        } else {
                            intent.setClass(WelcomeActivity.this, MainActivity.class);
                        }
                    }
                    startActivity(intent);
                    // Finishing takes the launch screen off the back stack, so pressing back on
                    // the next screen does not return here.
                    finish();
                    break;
                case APP_ACTIVATE:
                    // The config fetch is not waited on; only getUserInfo moves the flow to the
                    // next stage.
                    getBaseConfig();
                    getUserInfo();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen left during the delay routes nowhere.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void getBaseConfig() {
        HttpHelper.post().property().methon("/config/base").buildProperty().enqueue(new HttpAppListener("getBaseConfig", BaseConfigBean.class) {
            @Override
            public void success(HttpRspBean data) {
                super.success(data);
                // The listener was built with BaseConfigBean.class, and the data is cast to that
                // type before it is stored under "base_config".
                SPUtils.putObj("base_config", (BaseConfigBean) data.getData());
            }
        });
    }

    private void getUserInfo() {
        // Without a stored cookie no request is made, and routing goes straight to the next stage.
        if (!TextUtils.isEmpty(SPUtils.getString("user_cookie"))) {
            HttpHelper.post().property().methon("/accounts/userinfo").buildProperty().enqueue(new HttpAppListener("getUserInfo", UserInfoBean.class) {
                @Override
                public void success(HttpRspBean data) {
                    super.success(data);
                    UserInfoBean info = (UserInfoBean) data.getData();
                    Log.e(TAG, "success: " + info.getUid());
                    // The fresh user replaces the stored one before SWITCH_WELCOME is sent, so
                    // START_ACTIVITY routes on the server's copy.
                    SPUtils.putObj("user_userinfo", info);
                    mHandler.sendEmptyMessage(SWITCH_WELCOME);
                }

                @Override
                public void fail(HttpRspBean data) {
                    super.fail(data);
                    // Routing then uses the stored user, as it does without a cookie.
                    mHandler.sendEmptyMessage(SWITCH_WELCOME);
                }
            });
        } else {
            mHandler.sendEmptyMessage(SWITCH_WELCOME);
        }
    }

}
