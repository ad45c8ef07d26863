/*
 * Both package lookups go through one helper that catches any failure, so callers get 0 or ""
 * instead of an exception. The SDK version comes from the gpm API module's BuildConfig.
 */
package com.bytedance.frameworks.gpm.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.bytedance.ttgame.module.gpm.api.BuildConfig;

/** The app's version code and name from the package manager, and this SDK's version. */
public class APPUtil {
    public static int getBuildVersion(Context context) {
        PackageInfo info = packageInfo(context);
        // 0 both when the lookup fails and when versionCode is 0.
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getSDKVersion() {
        return BuildConfig.VERSION_NAME;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
