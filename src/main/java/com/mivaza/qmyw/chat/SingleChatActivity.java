/*
 * Hosts a one-to-one chat screen that wraps a MessageFragment for the contact named in the launch
 * intent and keeps the title bar in step with that contact's name and online state. start packs
 * the contact id, session customization and optional anchor message into the intent; initData and
 * onNewIntent each build a fresh fragment from those extras. initData registers the SDK observers
 * and onDestroy removes them. The observers read the sessionId field when events arrive, so they
 * follow the contact after onNewIntent switches it. While the screen is resumed, a proximity
 * sensor routes voice playback to the earpiece.
 */
package com.mivaza.qmyw.chat;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.contact.ContactChangedObserver;
import com.netease.nim.uikit.api.model.main.OnlineStateChangeObserver;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.user.UserInfoObserver;
import com.netease.nim.uikit.business.preference.UserPreferences;
import com.netease.nim.uikit.business.session.audio.MessageAudioControl;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.mivaza.qmyw.R;
import com.mivaza.qmyw.base.BaseActivity;
import com.mivaza.qmyw.utils.Utils;

import java.util.List;
import java.util.Set;

public class SingleChatActivity extends BaseActivity {

    private SessionCustomization customization;
    private IMMessage anchor;
    /**
     * Starts non-null and is replaced by the "account" extra in getIntentData; the observers and
     * the title updates read this field.
     */
    private String sessionId = "";
    private MessageFragment messageFragment;

    /**
     * True only between onResume and onPause; showCommandMessage drops notifications while it is
     * false.
     */
    private boolean isResume = false;
    private boolean enableSensor = true;

    /**
     * Builds the launch intent. The anchor is added only when non-null, so getIntentData reads
     * null for it otherwise. The caller's extras bundle travels nested under "argbundle".
     */
    public static void start(Context context, String contactId, SessionCustomization customization, IMMessage anchor, Bundle extras) {
        Intent intent = new Intent();
        intent.putExtra("account", contactId);
        intent.putExtra("customization", customization);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        intent.putExtra("argbundle", extras);
        intent.setClass(context, SingleChatActivity.class);
        // If an instance is already in the task, the activities above it are finished and that
        // instance is reused rather than a second one created; onNewIntent moves it to this contact.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.single_chat_activity);
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first because getIntentData and getSubFragment read getIntent();
        // without it they would still see the previous contact's extras.
        setIntent(intent);
        getIntentData();
        // A new fragment replaces the old one in the container. The observers registered in
        // initData stay in place, because they read sessionId at event time.
        messageFragment = (MessageFragment) switchContent(getSubFragment());
        requestBuddyInfo();
        displayOnlineState();
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        Intent intent = getIntent();
        sessionId = intent.getStringExtra("account");
        customization = (SessionCustomization) intent.getSerializableExtra("customization");
        Bundle bundle = intent.getExtras();
        anchor = (IMMessage) bundle.getSerializable("anchor");
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void initData() {
        super.initData();
        // Runs on first creation. onNewIntent repeats the fragment, title and online-state setup,
        // but not the sensor setup or observer registration.
        messageFragment = (MessageFragment) switchContent(getSubFragment());
        if (enableSensor) {
            initSensor();
        }

        requestBuddyInfo();
        displayOnlineState();
        registerObservers(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
        // Both fields stay null when sensor setup was skipped or the device has no proximity
        // sensor, and listening is then skipped. The listener is active only while the screen is
        // resumed.
        if (sensorManager != null && proximitySensor != null) {
            sensorManager.registerListener(sensorEventListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isResume = false;
        if (sensorManager != null && proximitySensor != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance at the back key; the activity handles it normally
        // only when the fragment returns false.
        if (messageFragment != null && messageFragment.onBackPressed()) {
            // 尝试让MessageFragment消化掉
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors registerObservers(true) in initData so the SDK no longer holds these listeners
        // after the activity is destroyed.
        registerObservers(false);
    }

    public MessageFragment getSubFragment() {
        Bundle extras = getIntent().getExtras();
        // Adds the session type to the launch extras and passes them to the fragment as its
        // arguments. The fragment therefore receives account, customization, anchor and argbundle
        // as start packed them, plus type P2P.
        extras.putSerializable("type", SessionTypeEnum.P2P);

        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(extras);
        fragment.setContainerId(R.id.chat_container);
        return fragment;
    }

    /**
     * 请求用户信息数据。需要通知栏、标题栏等显示用户信息时使用。
     */
    private void requestBuddyInfo() {
        mTitleLayout.setLeftText(UserInfoHelper.getUserTitleName(sessionId, SessionTypeEnum.P2P));
    }

    /**
     * 更新在线状态（仅限于标题栏副标题）
     */
    private void displayOnlineState() {
        if (!NimUIKitImpl.enableOnlineState()) {
            return;
        }
        // Reached only when online state is enabled; otherwise the title keeps whatever it already
        // showed.
        String detailContent = NimUIKitImpl.getOnlineStateContentProvider().getDetailDisplay(sessionId);
        mTitleLayout.setTitle(detailContent);
    }

    /**
     * One method both adds (true) and removes (false) every listener, which keeps the two calls
     * symmetric. The online-state listener is touched only when that feature is enabled.
     */
    private void registerObservers(boolean register) {
        // 监听自定义通知
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(commandObserver, register);
        // 监听个人信息变化通知，以更新标题栏
        NimUIKit.getUserInfoObservable().registerObserver(userInfoObserver, register);
        // 注册通讯录数据变化监听
        NimUIKit.getContactChangedObservable().registerObserver(friendDataChangedObserver, register);
        // 注册在线状态变化监听
        if (NimUIKit.enableOnlineState()) {
            NimUIKit.getOnlineStateChangeObservable().registerOnlineStateChangeListeners(onlineStateChangeObserver, register);
        }
    }

    private Observer<CustomNotification> commandObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification message) {
            // Only custom notifications for this P2P contact reach showCommandMessage.
            if (!sessionId.equals(message.getSessionId()) || message.getSessionType() != SessionTypeEnum.P2P) {
                return;
            }

            showCommandMessage(message);
        }
    };

    /**
     * 用户信息变更
     */
    private UserInfoObserver userInfoObserver = new UserInfoObserver() {
        @Override
        public void onUserInfoChanged(List<String> accounts) {
            // The change list may name other users; the title is refreshed only when the list
            // includes the current contact.
            if (!accounts.contains(sessionId)) {
                return;
            }

            requestBuddyInfo();
        }
    };

    /**
     * 好友变动
     */
    private ContactChangedObserver friendDataChangedObserver = new ContactChangedObserver() {
        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {
            // Unlike the other observers, contact changes refresh the title without checking which
            // accounts changed.
            mTitleLayout.setLeftText(UserInfoHelper.getUserTitleName(sessionId, SessionTypeEnum.P2P));
        }

        @Override
        public void onDeletedFriends(List<String> accounts) {
            mTitleLayout.setLeftText(UserInfoHelper.getUserTitleName(sessionId, SessionTypeEnum.P2P));
        }

        @Override
        public void onAddUserToBlackList(List<String> account) {
            mTitleLayout.setLeftText(UserInfoHelper.getUserTitleName(sessionId, SessionTypeEnum.P2P));
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> account) {
            mTitleLayout.setLeftText(UserInfoHelper.getUserTitleName(sessionId, SessionTypeEnum.P2P));
        }
    };

    /**
     * 在线状态变化
     */
    private OnlineStateChangeObserver onlineStateChangeObserver = new OnlineStateChangeObserver() {
        @Override
        public void onlineStateChange(Set<String> accounts) {
            // 只处理当前会话的账号
            if (!accounts.contains(sessionId)) {
                return;
            }

            displayOnlineState();
        }

    };

    protected void showCommandMessage(CustomNotification message) {
        if (!isResume) {
            return;
        }

        String content = message.getContent();
        try {
            // The content is parsed as JSON and its "id" read as an int. {"id":1} shows a long
            // typing toast, and any other id, such as {"id":3}, shows the raw content in a short
            // toast. Content that fails to parse throws, the exception is swallowed and nothing is
            // shown.
            JSONObject json = JSON.parseObject(content);
            int id = json.getIntValue("id");
            if (id == 1) {
                // 正在输入
                ToastHelper.showToastLong(this, "对方正在输入...");
            } else {
                ToastHelper.showToast(this, "command: " + content);
            }
        } catch (Exception ignored) {
        }
    }

    public TFragment switchContent(TFragment fragment) {
        return switchContent(fragment, false);
    }

    protected TFragment switchContent(TFragment fragment, boolean addBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment currently occupies the container, so the previous chat
        // fragment is discarded when onNewIntent swaps contacts.
        transaction.replace(fragment.getContainerId(), fragment);
        if (addBackStack) {
            transaction.addToBackStack(null);
        }
        try {
            // commitAllowingStateLoss lets the swap run even after the activity state has been
            // saved. Any commit exception is ignored, and the fragment is still returned.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
        }
        return fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to both the fragment and the customization so that either can
        // handle them.
        if (messageFragment != null) {
            messageFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (customization != null) {
            customization.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    // 近距离传感器
    private SensorManager sensorManager;
    private Sensor proximitySensor;

    private void initSensor() {
        /**
         * 注册传感器
         */
        sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        if (sensorManager != null) {
            // getDefaultSensor returns null when the device lacks a proximity sensor, which then
            // turns off listening in onResume.
            proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        }
    }

    private SensorEventListener sensorEventListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // A reading of 0 means the phone is held close, so audio goes to the earpiece. Any
            // other value, such as 5.0, restores the user's saved earpiece preference rather than
            // forcing the speaker.
            if (0 == event.values[0]) {
                // 贴近手机，听筒听声音
                MessageAudioControl.getInstance(SingleChatActivity.this).setEarPhoneModeEnable(true);
            } else {
                // 远离手机，扬声器
                MessageAudioControl.getInstance(SingleChatActivity.this).setEarPhoneModeEnable(UserPreferences.isEarPhoneModeEnable());
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a touch-down is checked. When Utils.isShouldHideKeyboard reports so and
        // hideKeyboard returns true, the event is consumed so that tap does not also reach the
        // views below; otherwise dispatch continues normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN){
            View v = getCurrentFocus();

            // 如果不是落在 EditText区 域，则需要关闭输入法
            if (Utils.isShouldHideKeyboard(v, ev)) {
                if(Utils.hideKeyboard(SingleChatActivity.this, v.getWindowToken())){
                    return true;
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }
}
