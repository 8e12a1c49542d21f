// Stand-in for the NetEase IM UIKit (not available here): display names.
package com.netease.nim.uikit.business.uinfo;

import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class UserInfoHelper {
    /** The user's name, or the account itself when no profile is known. */
    public static String getUserTitleName(String account, SessionTypeEnum sessionType) {
        NimUserInfo info = NimUserInfoCache.getInstance().getUserInfo(account);
        return info != null && info.getName() != null ? info.getName() : account;
    }
}
