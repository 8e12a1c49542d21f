// Stand-in for the NetEase IM SDK (not available here): start-up options, kept as given.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

public class SDKOptions {
    public boolean asyncInitSDK;
    public boolean checkManifestConfig;
    public boolean disableAwake;
    public boolean preloadAttach;
    public String sdkStorageRootPath;
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public UserInfoProvider userInfoProvider;
}
