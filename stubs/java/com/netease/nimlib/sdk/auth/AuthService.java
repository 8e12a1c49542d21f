// Stand-in for the NetEase IM SDK (not available here): login. With no IM server here, a non-empty
// account and token log in, anything else fails with code 400.
package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;

public class AuthService {
    public static final int CODE_BAD_LOGIN = 400;

    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            return InvocationFuture.failure(CODE_BAD_LOGIN);
        }
        return InvocationFuture.success(info);
    }
}
