package com.bytedance.frameworks.gpm.util;

import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

/** The phone's make, model, system and screen, from Build and the display. */
public class DeviceUtil {
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOS() {
        return "Android";
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /** Width x height in pixels, e.g. "1080x1920". */
    public static String getResolution() {
        // Read from the system resources, so no Context is needed.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }
}
