// Stand-in for the Agora voice SDK's RtcEngine (the real SDK loads native libraries Robolectric can't):
// no audio; one engine until destroy() that keeps the channel and the mute states set on it and
// calls its handler back at once (join success on joinChannel, leave on leaveChannel).
package io.agora.rtc;

import android.content.Context;

public class RtcEngine {

    private static RtcEngine sInstance;

    private final IRtcEngineEventHandler handler;
    private String channelId;
    private int uid;
    private boolean localAudioMuted;
    private boolean allRemoteAudioMuted;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (sInstance == null) {
            sInstance = new RtcEngine(handler);
        }
        return sInstance;
    }

    /**
     * The engine create() made, or null after destroy(); lets a caller see the states kept.
     */
    public static synchronized RtcEngine getInstance() {
        return sInstance;
    }

    public static synchronized void destroy() {
        sInstance = null;
    }

    public static String getErrorDescription(int err) {
        return "error " + err;
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setClientRole(int role) {
        return 0;
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        channelId = channelName;
        uid = optionalUid;
        handler.onJoinChannelSuccess(channelName, optionalUid, 0);
        return 0;
    }

    public int leaveChannel() {
        if (channelId != null) {
            channelId = null;
            handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
        }
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        allRemoteAudioMuted = muted;
        return 0;
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        return 0;
    }

    /**
     * The joined channel, or null when not in one.
     */
    public String getChannelId() {
        return channelId;
    }

    public int getUid() {
        return uid;
    }

    public boolean isLocalAudioMuted() {
        return localAudioMuted;
    }

    public boolean isAllRemoteAudioMuted() {
        return allRemoteAudioMuted;
    }
}
