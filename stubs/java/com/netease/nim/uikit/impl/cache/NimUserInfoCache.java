// Stand-in for the NetEase IM UIKit (not available here): cache of user profiles fetched from
// the SDK's UserService.
package com.netease.nim.uikit.impl.cache;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NimUserInfoCache {
    private static final NimUserInfoCache instance = new NimUserInfoCache();
    private final Map<String, NimUserInfo> cache = new HashMap<>();

    public static NimUserInfoCache getInstance() {
        return instance;
    }

    /** Starts the cache afresh with the logged-in user's profile and tells the observers. */
    public void buildCache() {
        cache.clear();
        List<String> accounts = Collections.singletonList(NimUIKit.getAccount());
        fetch(accounts);
        NimUIKit.getUserInfoObservable().notifyUserInfoChanged(accounts);
    }

    public NimUserInfo getUserInfo(String account) {
        if (!cache.containsKey(account)) {
            fetch(Collections.singletonList(account));
        }
        return cache.get(account);
    }

    private void fetch(List<String> accounts) {
        NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(new RequestCallback<List<NimUserInfo>>() {
            @Override
            public void onSuccess(List<NimUserInfo> infos) {
                for (NimUserInfo info : infos) {
                    cache.put(info.getAccount(), info);
                }
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }
}
