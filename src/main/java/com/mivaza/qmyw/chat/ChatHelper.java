package com.mivaza.qmyw.chat;

import android.content.Context;
import android.os.Bundle;

import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Entry points for one-to-one chat. Every overload ends in SingleChatActivity.start with the
 * common P2P session customization.
 */
public class ChatHelper {

    /**
     * 启动单聊
     *
     * @param context
     * @param id      联系人账号
     */
    public static void startP2PChat(Context context, String id) {
        // No anchor message and no extra bundle.
        startP2PChat(context, id, null, null);
    }

    /**
     * 启动单聊
     *
     * @param context
     * @param id      联系人账号
     * @param bundle  附加数据
     */
    public static void startP2PChat(Context context, String id, Bundle bundle) {
        startP2PChat(context, id, null, bundle);
    }

    /**
     * 启动单聊
     *
     * @param context
     * @param id      联系人账号
     * @param anchor  定位消息，可为 null
     * @param bundle  附加数据
     */
    public static void startP2PChat(Context context, String id, IMMessage anchor, Bundle bundle) {
        SingleChatActivity.start(context, id, NimUIKitImpl.getCommonP2PSessionCustomization(), anchor, bundle);
    }
}
