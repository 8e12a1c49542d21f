package com.mivaza.qmyw.helper.permissions;

/**
 * @Description 权限回调接口
 */
public interface PermissionsInterface {
    /**
     * 权限回调接口
     */
    interface OnPermissionsResult{
        /**
         * 权限请求结果回调
         * @param code  请求权限码
         * @param permission    所操作的权限
         * @param state PermissionsUtils.ALLOW 同意   PermissionsUtils.NOTALLOW 拒绝   PermissionsUtils.REFUSED 拒绝并不再询问
         */
        void PermissionResult(int code, String permission, int state);
    }
}
