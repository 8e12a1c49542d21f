// Stand-in for the NetEase IM SDK (not available here): the client entry. It keeps what init and
// toggleNotification were given and hands out the in-memory services.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.uinfo.UserService;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();
    private static SDKOptions sOptions;
    private static LoginInfo sLoginInfo;
    private static boolean sNotification;

    static {
        SERVICES.put(AuthService.class, new AuthService());
        SERVICES.put(UserService.class, new UserService());
        SERVICES.put(MsgService.class, new MsgService());
        SERVICES.put(MsgServiceObserve.class, new MsgServiceObserve());
    }

    /** loginInfo is the saved account to log in with, or null. */
    public static void init(Context context, LoginInfo loginInfo, SDKOptions options) {
        sOptions = options;
        sLoginInfo = loginInfo;
    }

    public static <T> T getService(Class<T> clazz) {
        return clazz.cast(SERVICES.get(clazz));
    }

    public static void toggleNotification(boolean on) {
        sNotification = on;
    }
}
