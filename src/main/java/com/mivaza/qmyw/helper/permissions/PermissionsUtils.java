/*
 * Wraps RxPermissions so that a Fragment or FragmentActivity can request runtime permissions and
 * receive each outcome as one of three int states through a single OnPermissionsResult callback. A
 * constructor binds the RxPermissions instance and the context once. The request methods then
 * subscribe to RxPermissions and map every emitted Permission to ALLOW, NOTALLOW or REFUSED. When
 * the helper is built with openSetting, a REFUSED result also shows a prepared dialog whose
 * positive button opens the app's system settings page through toAppSetting. The static check
 * methods read the current grant state without prompting and need no instance.
 */
package com.mivaza.qmyw.helper.permissions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 权限请求管理器
 */
public class PermissionsUtils <T> {
    private String TAG = "PermissionsUtils";

    //是否打开设置请求
    private boolean openSetting = false;
    //回调接口
    private PermissionsInterface.OnPermissionsResult onPermissionsResult;
    //RxPermissions请求对象
    private RxPermissions rxPermissions;
    //提示弹窗
    private AlertDialog permissionDialog;
    /**
     * Set from the activity itself or from the fragment's getContext(), so it is null when the
     * fragment is not attached or the host type is unsupported; the settings dialog is only built
     * when it is set.
     */
    private Context mContext;

    //权限被拒绝并不再提示
    public static final int REFUSED = 0;
    //权限被允许
    public static final int ALLOW = 1;
    //权限被拒绝
    public static final int NOTALLOW = 2;

    /**
     * 构造函数
     *
     * @param t                      Fragment/FragmentActivity实例，用于请求RxPermissions对象
     * @param onPermissionsResult    权限请求结果回调接口
     */
    public PermissionsUtils(T t, PermissionsInterface.OnPermissionsResult onPermissionsResult) {
        initPermissions(t, onPermissionsResult);
    }

    /**
     * 构造函数
     *
     * @param t                      Fragment/FragmentActivity实例，用于请求RxPermissions对象
     * @param onPermissionsResult    权限请求结果回调接口
     * @param openSetting            权限拒绝并选择不再提示状态下，是否弹出前往设置页面设置提示框
     * @param message                关于弹出前往设置页面设置提示框的提示语信息
     */
    public PermissionsUtils(T t, PermissionsInterface.OnPermissionsResult onPermissionsResult, boolean openSetting, String message) {
        // The dialog is built once here and reused for every later REFUSED result; if no context
        // was obtained, none is built and REFUSED results show nothing.
        this.openSetting = openSetting;
        initPermissions(t ,onPermissionsResult);
        if (openSetting && this.mContext != null) {
            permissionDialog = new AlertDialog.Builder(this.mContext)
                    .setTitle("需要权限")
                    .setMessage(message == null ? "我们需要相关权限，才能实现功能，点击前往，将转到应用的设置界面，请开启应用的相关权限。" : message)
                    .setPositiveButton("前往", (dialog, which) -> toAppSetting(this.mContext))
                    .setNegativeButton("取消", null).create();
        }
    }
    /**
     * 初始化权限对象
     * @param t                     请求权限实例对象
     * @param onPermissionsResult   权限请求结果回调接口
     */
    private void initPermissions(T t, PermissionsInterface.OnPermissionsResult onPermissionsResult) {
        // Both fields are only filled while still null, so a value already set is kept; from the
        // constructors they are always null at this point.
        if (this.onPermissionsResult == null) {
            this.onPermissionsResult = onPermissionsResult;
        }
        if (this.rxPermissions == null) {
            // FragmentActivity is tested first. Any other type leaves rxPermissions and mContext
            // null, and the request methods then have no RxPermissions to call, so T must be one
            // of these two types.
            if (t instanceof FragmentActivity) {
                FragmentActivity activity = (FragmentActivity) t;
                this.rxPermissions = new RxPermissions(activity);
                this.mContext = activity;
            } else if (t instanceof Fragment) {
                Fragment fragment = (Fragment) t;
                this.rxPermissions = new RxPermissions(fragment);
                this.mContext = fragment.getContext();
            } else {
                Log.e(TAG, "初始化RxPermissions错误！");
            }
        }
    }

    /**
     * 判断某项权限是否已同意
     * @param context 上下文
     * @param permission 要判断的权限字符串
     * @return true 已同意  false 权限被拒绝/不再提醒
     */
    public static boolean checkPermission(Context context, String permission) {
        // Only PERMISSION_GRANTED counts, so a permission that was never requested reads as false
        // just like a denied one, and no prompt is shown.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 判断多项权限是否已同意
     * @param context 上下文
     * @param permissions 要判断的权限字符串组数
     * @return 权限未被通过的数组
     */
    public static List<String> checkMorePermissions(Context context, String[] permissions) {
        // Each permission not yet granted is added in array order, duplicates included; an empty
        // array gives an empty list, and an empty result means all were granted.
        List<String> noPermission = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            String p = permissions[i];
            if (!checkPermission(context, p)) {
                noPermission.add(p);
            }
        }
        return noPermission;
    }

    /**
     * 请求单个权限
     * @param code          请求权限码
     * @param permission    权限字符串
     */
    public void requestOnePermission(final int code, String permission) {
        // requestEach emits one Permission for the string, either after the system prompt or at
        // once if the permission is already granted. Granted maps to ALLOW. Denied with a
        // rationale still allowed maps to NOTALLOW, meaning the user can be asked again. Denied
        // without a rationale maps to REFUSED, the don't-ask-again case.
        this.rxPermissions.requestEach(permission)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            if (onPermissionsResult != null) {
                                onPermissionsResult.PermissionResult(code, permission.name, ALLOW);
                            }
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            if (onPermissionsResult != null) {
                                onPermissionsResult.PermissionResult(code, permission.name, NOTALLOW);
                            }
                        } else {
                            if (onPermissionsResult != null) {
                                onPermissionsResult.PermissionResult(code, permission.name, REFUSED);
                            }
                            // The dialog is shown after the callback, so the caller sees REFUSED
                            // before the prompt appears. A helper built without a context has none.
                            if (openSetting && permissionDialog != null) {
                                permissionDialog.show();
                            }
                        }
                    }
                });
    }

    /**
     * 请求多组权限，并单个判断结果状态
     * @param code      请求权限码
     * @param permissions  权限字符串数组
     */
    public void requestPermissionsAllStatus(final int code,String ... permissions) {
        // Each string in the array gets its own Permission and its own callback with the same
        // code, so the listener runs once per permission; with openSetting, the dialog may be
        // asked to show for every refused one.
        this.rxPermissions.requestEach(permissions)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            if (onPermissionsResult != null) {
                                onPermissionsResult.PermissionResult(code, permission.name, ALLOW);
                            }
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            if (onPermissionsResult != null) {
                                onPermissionsResult.PermissionResult(code, permission.name, NOTALLOW);
                            }
                        } else {
                            if (onPermissionsResult != null) {
                                onPermissionsResult.PermissionResult(code, permission.name, REFUSED);
                            }
                            if (openSetting && permissionDialog != null) {
                                permissionDialog.show();
                            }
                        }
                    }
                });
    }

    /**
     * 请求多组权限，并综合判断结果状态
     * @param code      请求权限码
     * @param permissions  权限字符串数组
     */
    public void requestPermissionsOneStatus(final int code, String ... permissions) {
        // requestEachCombined emits a single Permission for the whole group. It is granted only
        // when all are granted; otherwise it maps to NOTALLOW if any still allows a rationale,
        // else REFUSED, so the callback runs once.
        this.rxPermissions.requestEachCombined(permissions)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            if (onPermissionsResult != null) {
                                onPermissionsResult.PermissionResult(code, permission.name, ALLOW);
                            }
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            if (onPermissionsResult != null) {
                                onPermissionsResult.PermissionResult(code, permission.name, NOTALLOW);
                            }
                        } else {
                            if (onPermissionsResult != null) {
                                onPermissionsResult.PermissionResult(code, permission.name, REFUSED);
                            }
                            if (openSetting && permissionDialog != null) {
                                permissionDialog.show();
                            }
                        }
                    }
                });
    }

    /**
     * 前往系统应用权限设置
     *
     * @param context 上下文
     */
    public static void toAppSetting(Context context) {
        Intent intent = new Intent();
        // NEW_TASK lets the settings activity start even when the context is not an Activity, such
        // as an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // From Gingerbread on, the standard app-details action with a package: URI opens this
        // app's page; the older branch targets the settings app's InstalledAppDetails class
        // directly and passes the package name as an extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }

        context.startActivity(intent);
    }
}
