// Stand-in for the NetEase IM UIKit (not available here): the UIKit entry.
package com.netease.nim.uikit.api;

import android.content.Context;

import com.netease.nim.uikit.DemoCache;
import com.netease.nim.uikit.api.model.contact.ContactChangedObservable;
import com.netease.nim.uikit.api.model.main.OnlineStateChangeObservable;
import com.netease.nim.uikit.api.model.user.UserInfoObservable;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.impl.cache.NimUserInfoCache;

public class NimUIKit {
    private static final UserInfoObservable userInfoObservable = new UserInfoObservable();
    private static final ContactChangedObservable contactChangedObservable = new ContactChangedObservable();
    private static final OnlineStateChangeObservable onlineStateChangeObservable = new OnlineStateChangeObservable();

    /** With a saved login (DemoCache has the account), the profile cache is built at once. */
    public static void init(Context context) {
        if (DemoCache.getAccount() != null) {
            NimUserInfoCache.getInstance().buildCache();
        }
    }

    public static void loginSuccess(String account) {
        DemoCache.setAccount(account);
    }

    public static String getAccount() {
        return DemoCache.getAccount();
    }

    /** The stand-in has no teams, so there is no team chat to open. */
    public static void startTeamSession(Context context, String teamId) {
        ToastHelper.showToast(context, "群聊暂不可用");
    }

    public static UserInfoObservable getUserInfoObservable() {
        return userInfoObservable;
    }

    public static ContactChangedObservable getContactChangedObservable() {
        return contactChangedObservable;
    }

    public static OnlineStateChangeObservable getOnlineStateChangeObservable() {
        return onlineStateChangeObservable;
    }

    public static boolean enableOnlineState() {
        return NimUIKitImpl.enableOnlineState();
    }
}
