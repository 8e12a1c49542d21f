/*
 * Application subclass that, on each process start, stores itself as a static singleton, sets up
 * the HTTP config, and initialises the NIM instant messaging SDK with any saved login and
 * notification options. It then registers with WeChat sharing and starts the NIM UI kit only in
 * the main process. getInstance and getAppContext hand the singleton to the rest of the app. The
 * singleton also carries one shared RoomState that any caller can read or replace.
 */
package com.mivaza.qmyw.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.netease.nim.uikit.DemoCache;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.wrapper.NimUserInfoProvider;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.util.NIMUtil;
import com.mivaza.qmyw.R;
import com.mivaza.qmyw.activity.WelcomeActivity;
import com.mivaza.qmyw.bean.RoomState;
import com.mivaza.qmyw.bean.UserInfoBean;
import com.mivaza.qmyw.utils.SPUtils;
import com.mivaza.qmyw.utils.ShareUtils;
import com.mivaza.qmyw.utils.Utils;

import java.util.List;

public class MyApplication extends Application {
    private static final String TAG = MyApplication.class.getSimpleName();
    /**
     * Set in onCreate and null before that, which is why getInstance throws instead of returning
     * null.
     */
    private static MyApplication mApplication;
    /**
     * Room state kept for the life of the process; only getRoomState and setRoomState touch it.
     */
    private RoomState mRoomState;

    public static MyApplication getInstance() {
        if (mApplication == null) {
            throw new IllegalStateException("Application is not created.");
        }
        return mApplication;
    }

    public void onCreate() {
        super.onCreate();
        // Assigned first so that anything called later in onCreate can already use getInstance or
        // getAppContext.
        mApplication = this;
        //http
        ConfigUtil.initHttpCfg();
        // NIM init runs in every process of the app. getLoginInfo and options are both evaluated
        // here before the call.
        NIMClient.init(this, getLoginInfo(), options());
        ShareUtils.getInstance().regToWx(this);
        // The UI kit starts only in the main process; other processes get the SDK core without it.
        if (NIMUtil.isMainProcess(this)) {
            initNimUIKit();
        }

        Log.e(TAG, "channel: " + Utils.getAppMetaData("channel"));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate runs, so classes in secondary dex files can
        // load during startup.
        MultiDex.install(this);
    }

    public static Context getAppContext() {
        return getInstance().getApplicationContext();
    }


    // 如果返回值为 null，则全部使用默认参数。
    private LoginInfo getLoginInfo() {
        // Reads the saved user under key user_userinfo. Login info is built only when both accid
        // and token are non-empty, and in that case the account is also put in DemoCache.
        UserInfoBean uInfo = SPUtils.getObj("user_userinfo", UserInfoBean.class);
        if (uInfo == null || TextUtils.isEmpty(uInfo.getAccid()) || TextUtils.isEmpty(uInfo.getToken())) {
            return null;
        }
        DemoCache.setAccount(uInfo.getAccid());
        return new LoginInfo(uInfo.getAccid(), uInfo.getToken());
    }

    private SDKOptions options() {
        SDKOptions options = new SDKOptions();
        // SDK start-up is asynchronous; checkManifestConfig is turned on only in debug builds.
        options.asyncInitSDK = true;
        if (Utils.isAppDebug()) {
            options.checkManifestConfig = true;
        }
        options.disableAwake = true;

        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationEntrance = WelcomeActivity.class; // 点击通知栏跳转到该Activity
        config.notificationSmallIconId = R.mipmap.ic_launcher;
         // 通知铃声的uri字符串
        config.notificationSound = "android.resource://com.netease.nim.demo/raw/msg";
        //通知灯光的颜色
        config.ledARGB = Color.GREEN;
        //通知灯光的亮屏时间(单位毫秒)
        config.ledOnMs = 1000;
        //通知灯光的暗屏时间(单位毫秒)
        config.ledOffMs = 1500;
        options.statusBarNotificationConfig = config;

        // 配置保存图片，文件，log 等数据的目录
        String sdkPath = null;
        try {
            // The path is the external storage root + "/" + package name + "/nim". If building it
            // throws ArrayIndexOutOfBoundsException, sdkPath stays null and null goes into the
            // options.
            sdkPath = Environment.getExternalStorageDirectory() + "/" + getPackageName() + "/nim";
        }catch(ArrayIndexOutOfBoundsException e){
            e.printStackTrace();
        }
        options.sdkStorageRootPath = sdkPath;
        options.preloadAttach =true;

        // The SDK gets user info from a NimUserInfoProvider built on this application.
        options.userInfoProvider = new NimUserInfoProvider(this);
        return options;
    }

    /**
     * UIKit初始化
     */
    private void initNimUIKit() {
        // 初始化
        NimUIKit.init(this);
    }


    /**
     * 通过进程查找自己APP进程名
     *
     * @param context
     * @return 进程名
     */
    private String getProcessName(Context context) {
        // Finds the entry whose pid equals the current pid and returns its name. Returns null when
        // the list is null, no entry matches, or the matching entry has no name.
        List<ActivityManager.RunningAppProcessInfo> runningApps = ((ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo proInfo : runningApps) {
            if (proInfo.pid == android.os.Process.myPid()) {
                if (proInfo.processName != null) {
                    return proInfo.processName;
                }
            }
        }
        return null;
    }

    public RoomState getRoomState() {
        return mRoomState;
    }

    public void setRoomState(RoomState roomState) {
        this.mRoomState = roomState;
    }
}
