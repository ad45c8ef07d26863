/*
 * Permission outcome: granted, or denied with the name of the permission.
 */
package com.bytedance.ttgame.module.share.api.callback;

/**
 * 请求权限的结果回调
 */
public interface TTRequestPermissionCallback {
    void onGranted();
    void onDenied(String permission);
}
