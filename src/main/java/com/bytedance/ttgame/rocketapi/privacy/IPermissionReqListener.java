/*
 * Receives a permission request's outcome with its permissions and grant results, and separately
 * the privacy verification flags.
 */
package com.bytedance.ttgame.rocketapi.privacy;

public interface IPermissionReqListener {
    void onPermissionRequest(boolean isAllGranted, String[] permissions, int[] grantResults);

    void onPrivacyResult(boolean isNeedVerify, boolean isVerify);
}
