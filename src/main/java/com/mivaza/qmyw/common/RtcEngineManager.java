/*
 * Wraps a single Agora RtcEngine behind a lazily created singleton. initializeEngine must run
 * first: it builds the engine from the app ID in the stored base config, then sets a
 * live-broadcast profile and the broadcaster role. joinChannel and the mute switches then act on
 * that engine. leaveChannel leaves the channel, destroys the engine and clears the reference, so
 * initializeEngine is needed again before the next join. No event callback changes the manager's
 * state.
 */
package com.mivaza.qmyw.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mivaza.qmyw.bean.BaseConfigBean;
import com.mivaza.qmyw.utils.SPUtils;
import com.mivaza.qmyw.utils.ToastUtils;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

/**
 * RTC音视频
 */
public class RtcEngineManager {
    private final String TAG = "RtcEngineManager";
    /**
     * Null until initializeEngine succeeds, and null again after leaveChannel; the role and mute
     * methods skip their work while it is null.
     */
    private RtcEngine mRtcEngine;

    /**
     * 创建单例
     */
    private static volatile RtcEngineManager instance;

    private RtcEngineManager() {
    }

    public static RtcEngineManager getInstance() {
        if (instance == null) {
            synchronized (RtcEngineManager.class) {
                if (instance == null) {
                    instance = new RtcEngineManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化RTC引擎
     *
     * @param context
     */
    public void initializeEngine(Context context) {
        if (mRtcEngine == null) {
            // The Agora app ID comes from the config stored under base_config; if that lookup
            // yields null, the NullPointerException is caught below and rethrown like any other
            // creation error.
            BaseConfigBean baseConfigBean = SPUtils.getObj(FinalConfig.base_config, BaseConfigBean.class);
            try {
                // 初始化声网引擎并填写声网 AppID
                mRtcEngine = RtcEngine.create(context, baseConfigBean.getAgora_appid(), mRtcEventHandler);
                // 设置channel profile为直播
                mRtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
            } catch (Exception e) {
                e.printStackTrace();
                // Creation failures end here: the cause's stack trace is folded into the message
                // of an unchecked exception that propagates to the caller.
                throw new RuntimeException("需要检查rtc sdk init致命错误\n" + Log.getStackTraceString(e));
            }
        }
        // Runs even when the engine already existed, so every call resets the role to broadcaster.
        setClientRole(false);
    }

    /**
     * Every callback either logs through TAG or does nothing.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
            // 当加入频道成功时调用此回调
            Log.e(TAG, "成功加入频道 uid: " + uid);
        }

        @Override
        public void onUserOffline(final int uid, int reason) {
            // 远端主播离开频道或掉线时调用此回调
            Log.e(TAG, "远端主播离开频道或掉线时 uid: " + uid);
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            // 远端主播的声音状态
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            // 客户端已经成功退出频道
        }

        @Override
        public void onError(int err) {
            // 链接错误信息
            Log.e(TAG, "onError: " + err + "  " + RtcEngine.getErrorDescription(err));
        }

        @Override
        public void onWarning(int warn) {
            // 警告
            Log.e(TAG, "onWarning: " + warn);
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            // 重新加入频道
            Log.e(TAG, "onRejoinChannelSuccess: " + channel + " " + uid + " " + elapsed);
        }
    };

    /**
     * 设置角色为主播（参数未使用）
     *
     * @param isAnchor 是主播
     */
    public void setClientRole(boolean isAnchor) {
        if (mRtcEngine != null) {
            // 设置用户角色
            mRtcEngine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
        }
    }


    /**
     * 加入频道
     *
     * @param token
     * @param channelId
     * @param uid
     */
    public void joinChannel(String token, String channelId, int uid) {
        // A null or empty token or channel shows a toast and joins nothing; joining needs an
        // engine created by initializeEngine.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(channelId)) {
            // 加入频道
            mRtcEngine.joinChannel(token, channelId, "Extra Optional Data", uid);
        } else {
            ToastUtils.showShort("token或频道号为空");
        }
    }

    /**
     * 设置是否静音所有远端音频
     *
     * @param isAnchor
     */
    public void switchSound(boolean isAnchor) {
        if (mRtcEngine != null) {
            // True mutes every remote stream at once and false restores them; the switchMicro(int,
            // boolean) overload acts on a single uid.
            mRtcEngine.muteAllRemoteAudioStreams(isAnchor);
        }
    }

    /**
     * 设置收听某位主播声音
     *
     * @param uid
     * @param isMute mute置为true就是静音【他人的麦】
     */
    public void switchMicro(int uid, boolean isMute) {
        if (mRtcEngine != null) {
            mRtcEngine.muteRemoteAudioStream(uid, isMute);
        }
    }

    /**
     * 设置是否静音【我的麦】
     * 开麦 mute=false
     * 关麦 mute=true
     *
     * @param mute
     */
    public void switchMicro(boolean mute) {
        if (mRtcEngine != null) {
            mRtcEngine.muteLocalAudioStream(mute);
        }
    }


    /**
     * 离开频道   删除引擎
     */
    public void leaveChannel() {
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
            // Dropping the reference makes the next initializeEngine create a fresh engine instead
            // of reusing the destroyed one.
            mRtcEngine = null;
        }
        // 销毁引擎
        RtcEngine.destroy();
    }
}
