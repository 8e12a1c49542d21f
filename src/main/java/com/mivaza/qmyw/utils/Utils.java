/*
 * Static helpers for app-wide lookups and input checks: the stored user, manifest meta-data,
 * version and device details, the debug flag, phone and code formats, and keyboard hiding on
 * outside touches. Several helpers take no Context and read the application context from
 * MyApplication instead. The two version getters share one package lookup that yields null on
 * failure, and each maps that null to its own default.
 */
package com.mivaza.qmyw.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.mivaza.qmyw.base.MyApplication;
import com.mivaza.qmyw.bean.UserInfoBean;
import com.mivaza.qmyw.common.FinalConfig;

public class Utils {

    /** The logged-in user stored under user_userinfo, or null before login. */
    public static UserInfoBean getUserInfo() {
        return SPUtils.getObj(FinalConfig.user_userinfo, UserInfoBean.class);
    }

    /** The application meta-data value for key from the manifest, or null when it is absent. */
    public static String getAppMetaData(String key) {
        Context context = MyApplication.getAppContext();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // An app may have no meta-data at all, so a missing bundle and a missing key both give
            // null.
            Object value = metaData == null ? null : metaData.get(key);
            // Non-string values are stringified: an integer 123 comes back as "123".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags of 0 ask only for the basic fields, which include the version name and code.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** versionName, or "" when it cannot be read. */
    public static String getVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Both a failed lookup and a manifest without versionName give "".
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 marks a failed lookup.
        return info == null ? 0 : info.versionCode;
    }

    public static String getModel() {
        // Trimmed, so stray spaces around the model name are dropped.
        return Build.MODEL == null ? "" : Build.MODEL.trim();
    }

    public static String getSDKVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static String getAndroidID() {
        String id = Settings.Secure.getString(MyApplication.getAppContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // A null from settings becomes "", so callers can concatenate without checks.
        return id == null ? "" : id;
    }

    public static boolean isAppDebug() {
        // A bit test: true only when FLAG_DEBUGGABLE is set on the installed app.
        return (MyApplication.getAppContext().getApplicationInfo().flags
                & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** 11 digits starting with 1 and a second digit 3-9. */
    public static boolean isMobileNO(String mobile) {
        // matches needs the whole string to fit: "13812345678" passes, "12812345678" fails on its
        // second digit, and a 12-digit number fails on length.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    public static boolean is4number(String code) {
        // Exactly four digits 0-9: "0123" passes, while "123" and "12345" fail.
        return code != null && code.matches("\\d{4}");
    }

    /** True when v is an EditText and the touch lies outside it. */
    public static boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (!(v instanceof EditText)) {
            return false;
        }
        int[] location = new int[2];
        // The touch is compared against the view's position in the window, so the event
        // coordinates must also be window-relative. For a view at (20, 300) sized 200×50, a touch
        // at (10, 320) is outside because 10 < 20, while (120, 320) is inside.
        v.getLocationInWindow(location);
        float x = event.getX(), y = event.getY();
        return x < location[0] || x > location[0] + v.getWidth() || y < location[1] || y > location[1] + v.getHeight();
    }

    /** Returns whether the keyboard was shown and is now hidden. */
    public static boolean hideKeyboard(Context context, IBinder token) {
        // With no window token there is nothing to hide from, so it reports false.
        if (token == null) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves in place a keyboard that was opened with SHOW_FORCED.
        return imm != null && imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
