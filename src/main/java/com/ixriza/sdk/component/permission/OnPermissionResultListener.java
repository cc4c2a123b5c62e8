/*
 * Two callbacks for a permission request's outcome, with denied permissions passed by name.
 */
package com.ixriza.sdk.component.permission;

import java.util.List;

/**
 * 权限请求结果：全部授予，或被拒绝的权限列表
 */
public interface OnPermissionResultListener {
    void onGranted();

    void onDenied(List<String> deniedPermissions);
}
