// Stand-in for the NetEase IM UIKit (not available here): user settings.
package com.netease.nim.uikit.business.preference;

public class UserPreferences {
    /** The stand-in has no setting to turn the earpiece on, so audio goes to the speaker. */
    public static boolean isEarPhoneModeEnable() {
        return false;
    }
}
