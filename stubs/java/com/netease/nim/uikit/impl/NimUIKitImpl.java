// Stand-in for the NetEase IM UIKit (not available here): UIKit settings.
package com.netease.nim.uikit.impl;

import com.netease.nim.uikit.api.model.main.OnlineStateContentProvider;
import com.netease.nim.uikit.api.model.session.SessionCustomization;

public class NimUIKitImpl {
    private static final SessionCustomization commonP2PSessionCustomization = new SessionCustomization();

    public static SessionCustomization getCommonP2PSessionCustomization() {
        return commonP2PSessionCustomization;
    }

    /** The stand-in has no presence service, so online state is off. */
    public static boolean enableOnlineState() {
        return false;
    }

    /** None is set while online state is off. */
    public static OnlineStateContentProvider getOnlineStateContentProvider() {
        return null;
    }
}
