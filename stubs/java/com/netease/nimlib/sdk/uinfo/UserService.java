// Stand-in for the NetEase IM SDK (not available here): user profiles. With no IM server holding
// profiles, a user's name is the account id itself.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserService {
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        List<NimUserInfo> infos = new ArrayList<>();
        for (String account : accounts) {
            infos.add(new NimUserInfo(account, account));
        }
        return InvocationFuture.success(infos);
    }
}
