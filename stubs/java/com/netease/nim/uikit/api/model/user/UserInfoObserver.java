// Stand-in for the NetEase IM UIKit (not available here): user profile listener.
package com.netease.nim.uikit.api.model.user;

import java.util.List;

public interface UserInfoObserver {
    void onUserInfoChanged(List<String> accounts);
}
