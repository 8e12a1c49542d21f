// Stand-in for the NetEase IM SDK (not available here): where the SDK gets user profiles from.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public interface UserInfoProvider {
    NimUserInfo getUserInfo(String account);
}
